/*
 * Robolectric tests of the goods details screen and the photo viewer against the in-process
 * server. A details screen is opened with a goods id extra, optionally with type plan, and is
 * ready once its title text is filled. The tests then choose variants and quantities in the spec
 * popup, add to the cart or buy, toggle the favourite, share and open the banner photos. They read
 * the server's carts and favors tables to see what was recorded.
 */
package com.evbetor.rzp.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.PhotoActivity;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;
import com.evbetor.rzp.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsActityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Waits for a non-empty title, the sign that the details request has been answered.
     */
    private static CommodityDetailsActity open(Intent intent) {
        CommodityDetailsActity activity = Robolectric.buildActivity(CommodityDetailsActity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.text(activity.findViewById(R.id.tv_tilte)).length() > 0);
        return activity;
    }

    private static Intent goods(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActity.class).putExtra("id", id);
    }

    /**
     * Total quantity over all cart records for the variant id, so repeated adds count whether they
     * go to one line or to separate lines.
     */
    private static int inCart(String gdId) {
        return TestServer.table("carts").stream().filter(c -> ((JSONObject) c).getString("gdId").equals(gdId))
                .mapToInt(c -> ((JSONObject) c).getIntValue("num")).sum();
    }

    @Test
    public void theSpecPopupPicksAVariantAndQuantityForTheCart() {
        TestServer.signIn();
        CommodityDetailsActity activity = open(goods("5"));
        assertEquals("大理石餐桌", TestServer.text(activity.findViewById(R.id.tv_tilte)));
        assertEquals("¥3299.00", TestServer.text(activity.findViewById(R.id.tv_price)));
        assertEquals("CZ-140", TestServer.text(activity.findViewById(R.id.tv_model)));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linear_text)).getChildCount());
        activity.findViewById(R.id.rela_spec).performClick();
        Dialog popup = TestServer.popup(R.id.flv_layout);
        TagFlowLayout sizes = popup.findViewById(R.id.flv_layout);
        // Picks the second size, variant 52; two presses of plus then raise the quantity from 1 to
        // 3.
        sizes.getChildAt(1).performClick();
        popup.findViewById(R.id.tv_right_add).performClick();
        popup.findViewById(R.id.tv_right_add).performClick();
        // The popup's price follows the chosen variant: 3599.00 against the 3299.00 of the first.
        assertEquals("¥3599.00", TestServer.text(popup.findViewById(R.id.tv_commodfy_pic)));
        popup.findViewById(R.id.tv_add_cart).performClick();
        TestServer.waitFor(() -> inCart("52") == 3);
        // Idles once more so the popup's add finishes before the page's own button is pressed.
        TestServer.waitFor(() -> true);
        // The page's add-to-cart reuses the popup's variant and quantity, adding 3 more for a
        // total of 6.
        activity.findViewById(R.id.tv_add_cart).performClick();
        TestServer.waitFor(() -> inCart("52") == 6);
        activity.findViewById(R.id.tv_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("52", buy.getStringExtra("gdId"));
        // Buying passes the chosen variant and quantity as string extras, with 商品 marking a goods
        // purchase rather than one from the cart.
        assertEquals("3", buy.getStringExtra("num"));
        assertEquals("商品", buy.getStringExtra("isGoods"));
    }

    private static JSONObject goodsRecord(String id) {
        return (JSONObject) TestServer.table("goods").stream().filter(g -> ((JSONObject) g).getString("id").equals(id)).findFirst().get();
    }

    @Test
    public void variantSpecsWithANumberOrNoValueShow() {
        // Gives the first variant a numeric spec value, 200, and the second no specs at all.
        goodsRecord("1").getJSONArray("detail").getJSONObject(0).put("specs", JSONObject.parseObject("{\"长度\":200}"));
        goodsRecord("1").getJSONArray("detail").getJSONObject(1).put("specs", new JSONObject());
        CommodityDetailsActity activity = open(goods("1"));
        assertEquals("200", TestServer.text(activity.findViewById(R.id.tv_spec)));
        activity.findViewById(R.id.rela_spec).performClick();
        ((ViewGroup) TestServer.popup(R.id.flv_layout).findViewById(R.id.flv_layout)).getChildAt(1).performClick();
        // Choosing the second size updates the page itself: its price, and an empty spec line.
        assertEquals("¥3199.00", TestServer.text(activity.findViewById(R.id.tv_price)));
        assertEquals("", TestServer.text(activity.findViewById(R.id.tv_spec)));
    }

    @Test
    public void aChoiceThatNoVariantCarriesOrdersNothing() {
        JSONObject table = goodsRecord("5");
        // Adds a colour with two choices, but both variants carry 白色, so 黑色 matches no variant.
        table.getJSONObject("specs").put("颜色", Arrays.asList("白色", "黑色"));
        table.getJSONArray("detail").getJSONObject(0).getJSONObject("specs").put("颜色", "白色");
        table.getJSONArray("detail").getJSONObject(1).getJSONObject("specs").put("颜色", "白色");
        TestServer.signIn();
        CommodityDetailsActity activity = open(goods("5"));
        activity.findViewById(R.id.rela_spec).performClick();
        ViewGroup rows = TestServer.popup(R.id.ll_contens).findViewById(R.id.ll_contens);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Picks 黑色, the second colour, in the popup row titled 颜色.
            if ("颜色".equals(TestServer.text(rows.getChildAt(i).findViewById(R.id.tv_title)))) {
                ((ViewGroup) rows.getChildAt(i).findViewById(R.id.flv_layout)).getChildAt(1).performClick();
            }
        }
        // Both buttons are taken from the popup's own view tree through its root.
        rows.getRootView().findViewById(R.id.tv_buy).performClick();
        rows.getRootView().findViewById(R.id.tv_add_cart).performClick();
        TestServer.waitFor(() -> true);
        // With no matching variant, buying starts nothing and the cart gains nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, inCart("51"));
    }

    @Test
    public void signingInReloadsThePageOnceAndTheFavouriteToggles() {
        CommodityDetailsActity activity = open(goods("1"));
        // Signed out, the page shows the plain favourite label.
        assertEquals("收藏", TestServer.text(activity.findViewById(R.id.tv_collect)));
        TestServer.signIn();
        // Sign-in alone, with no action on the page, reloads it, and the server's favourite for
        // goods 1 then shows.
        TestServer.waitFor(() -> "已收藏".equals(TestServer.text(activity.findViewById(R.id.tv_collect))));
        // These counts match a single load, so the reload has not added its text and image views a
        // second time.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linear_text)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.linear_imge)).getChildCount());
        activity.findViewById(R.id.rl_collect).performClick();
        TestServer.waitFor(() -> "收藏".equals(TestServer.text(activity.findViewById(R.id.tv_collect))));
        // Toggling off removes the server's favourite record for goods 1.
        assertTrue(TestServer.table("favors").stream().noneMatch(f -> ((JSONObject) f).getString("targetId").equals("1")
                && ((JSONObject) f).getString("type").equals("goods")));
    }

    @Test
    public void fromAPlanTheVariantIsLookedUpAndSignedOutTheCartAsksToSignIn() {
        // With type plan, the id 62 is found as a variant and its goods are shown.
        CommodityDetailsActity activity = open(goods("62").putExtra("type", "plan"));
        assertEquals("橡木餐桌", TestServer.text(activity.findViewById(R.id.tv_tilte)));
        activity.findViewById(R.id.tv_add_cart).performClick();
        // Signed out, add to cart shows the sign-in popup and no cart line is made.
        assertEquals("去登录", TestServer.text(TestServer.popup(R.id.tv_login).findViewById(R.id.tv_login)));
        assertEquals(0, inCart("62"));
    }

    @Test
    public void shareGoesToWeChatAndTheBannerOpensThePhotos() {
        // Registers the WeChat package so the share path finds WeChat installed.
        TestServer.installWeChat();
        CommodityDetailsActity activity = open(goods("1"));
        activity.findViewById(R.id.rl_share).performClick();
        // peek leaves the intent queued for the getNextStartedActivity call after it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WXEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_banner).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The banner opens the viewer with the goods' two images as a serializable list.
        assertEquals(2, ((List<?>) photos.getSerializableExtra(PhotoActivity.IMAGE)).size());
    }

    @Test
    public void thePhotoViewerCountsItsPagesAndClosesOnATap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra(PhotoActivity.IMAGE, (Serializable) Arrays.asList("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png"))
                .putExtra(PhotoActivity.TILTE, (Serializable) Arrays.asList("客厅", "卧室", "餐厅")).putExtra(PhotoActivity.CURRENT, 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // CURRENT 1 is zero-based: the pager text counts from one, showing 2/3, and the second
        // title shows.
        assertEquals("2/3", TestServer.text(activity.findViewById(R.id.tv_pager)));
        assertEquals("卧室", TestServer.text(activity.findViewById(R.id.tv_title)));
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(2);
        TestServer.waitFor(() -> "3/3".equals(TestServer.text(activity.findViewById(R.id.tv_pager))));
        assertEquals("餐厅", TestServer.text(activity.findViewById(R.id.tv_title)));
        TestServer.first(activity.findViewById(R.id.vp_content), com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.class).performClick();
        // A tap on the page's image closes the viewer.
        assertTrue(activity.isFinishing());
    }
}
