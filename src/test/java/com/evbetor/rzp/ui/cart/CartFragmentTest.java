/*
 * Robolectric tests of the cart tab in the main screen against the in-process server, whose carts
 * table starts with two lines. Signed-in tests fetch the lines and choose them one by one or all
 * at once through the checkbox. They then check the count and total text, the checkout intent, and
 * the quantity changes and deletions the server records. Signed out, the cart shows a sign-in
 * popup instead.
 */
package com.evbetor.rzp.ui.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.goods.ConfirmOrderActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Builds a fresh main screen, switches to tab 2 and waits for the cart view; the cart fragment
     * is the third in the fragment manager.
     */
    private RecyclerView openCart() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(2).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.checkbox) != null);
        return activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.rv_list);
    }

    /**
     * Returns the quantity of the cart record with this id on the server, or 0 when there is none,
     * as after a delete.
     */
    private static int line(String id) {
        for (Object o : TestServer.table("carts")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getIntValue("num");
            }
        }
        return 0;
    }

    private String total() {
        return TestServer.text(activity.findViewById(R.id.tv_total_price));
    }

    @Test
    public void chosenLinesAreCountedAndTotalledAndGoToCheckout() {
        TestServer.signIn();
        RecyclerView list = openCart();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 alone gives 共2件 at 798.00元. Choosing all adds row 0, bringing 共3件 and 3797.00元, so
        // row 0 is one item at 2999.00.
        TestServer.row(list, 1).findViewById(R.id.rela_select).performClick();
        assertEquals("共2件", TestServer.text(activity.findViewById(R.id.ll_is_show).findViewById(R.id.tv_count)));
        assertEquals("798.00元", total());
        activity.findViewById(R.id.checkbox).performClick();
        assertEquals("共3件", TestServer.text(activity.findViewById(R.id.ll_is_show).findViewById(R.id.tv_count)));
        assertEquals("3797.00元", total());
        activity.findViewById(R.id.tv_settlement).performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("购物车", checkout.getStringExtra("isGoods"));
        // Both chosen cart ids, in row order, go to checkout as a JSON array string.
        assertEquals("[\"1\",\"2\"]", checkout.getStringExtra("cartIds"));
    }

    @Test
    public void plusAndMinusChangeALineByOne() {
        TestServer.signIn();
        RecyclerView list = openCart();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Choosing all first makes the total follow row 0's quantity.
        activity.findViewById(R.id.checkbox).performClick();
        TestServer.row(list, 0).findViewById(R.id.tv_right_add).performClick();
        TestServer.waitFor(() -> line("1") == 2);
        // One more of row 0 adds 2999.00: 3797.00 + 2999.00 = 6796.00元.
        TestServer.waitFor(() -> "6796.00元".equals(total()));
        TestServer.row(list, 0).findViewById(R.id.tv_left_subtract).performClick();
        TestServer.waitFor(() -> line("1") == 1);
        TestServer.waitFor(() -> "3797.00元".equals(total()));
        assertEquals("1", TestServer.text(TestServer.row(list, 0).findViewById(R.id.tv_count)));
    }

    @Test
    public void deletingTheChosenLinesEmptiesThemAndZeroesTheTotal() {
        TestServer.signIn();
        RecyclerView list = openCart();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        // Waits until the total changes, then expects zero and an empty server table.
        TestServer.waitFor(() -> !"3797.00元".equals(total()));
        assertEquals("0.00元", total());
        assertTrue(TestServer.table("carts").isEmpty());
    }

    /**
     * Searches every goods record's detail array for the variant id; returns null when it is
     * absent.
     */
    private static JSONObject variant(String id) {
        for (Object goods : TestServer.table("goods")) {
            for (Object detail : ((JSONObject) goods).getJSONArray("detail")) {
                if (((JSONObject) detail).getString("id").equals(id)) {
                    return (JSONObject) detail;
                }
            }
        }
        return null;
    }

    @Test
    public void specsWithNoValueOrANumberShowAndATotalIsRoundedToTheNearestCent() {
        // Variant 11 is row 0's line: it gets price 0.10 and no spec entries, and the first cart
        // record gets quantity 3.
        variant("11").put("price", "0.10");
        variant("11").put("specs", new JSONObject());
        variant("81").put("specs", JSONObject.parseObject("{\"长度\":180}"));
        TestServer.table("carts").getJSONObject(0).put("num", 3);
        TestServer.signIn();
        RecyclerView list = openCart();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("", TestServer.text(TestServer.row(list, 0).findViewById(R.id.tv_specification)));
        // A spec whose value is a number shows as its digits; a variant with no specs shows empty
        // text.
        assertEquals("180", TestServer.text(TestServer.row(list, 1).findViewById(R.id.tv_specification)));
        TestServer.row(list, 0).findViewById(R.id.rela_select).performClick();
        // Three at 0.10 must read 0.30元, the total rounded to the cent.
        assertEquals("0.30元", total());
    }

    @Test
    public void signedOutTheCartAsksToSignIn() {
        // There is no sign-in here: the test app logs the user out at each start.
        openCart();
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(0).performClick();
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(2).performClick();
        // Returning to the cart tab while signed out shows the popup with 去登录, and the server's
        // two cart lines stay.
        assertEquals("去登录", TestServer.text(TestServer.popup(R.id.tv_login).findViewById(R.id.tv_login)));
        assertTrue(TestServer.table("carts").size() == 2);
    }
}
