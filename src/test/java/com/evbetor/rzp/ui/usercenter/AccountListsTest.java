/*
 * Exercises the coupon, favourites and shipping address screens of a signed-in user against
 * TestServer tables. page reads the RecyclerView of the fragment the ViewPager currently shows,
 * and rows counts table entries of one type. This lets tests check both the screen and the stored
 * data after each action. Removals go through confirm popups found with TestServer.popup. An
 * address picked in "pay" mode comes back over EventBus to onEvent, which keeps it in picked.
 */
package com.evbetor.rzp.ui.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.AddressListBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.homepager.PlanDetailsActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My coupons, my favourites and my shipping addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    /**
     * Last value delivered to onEvent. It is set only while this instance is registered on the
     * default EventBus.
     */
    private Object picked;

    @Before
    public void setUp() {
        TestServer.start();
        // Every screen here belongs to a signed-in user.
        TestServer.signIn();
    }

    private static RecyclerView page(ViewPager pager) {
        // Looks up rv_list in the view of the fragment at the pager's current position. Callers
        // test the result for null before they use it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.rv_list);
    }

    private static long rows(String table, String type) {
        // Counts the rows of a table whose "type" equals the argument, for example "prog" or
        // "goods" in favors.
        return TestServer.table(table).stream().filter(o -> ((JSONObject) o).getString("type").equals(type)).count();
    }

    @Test
    public void couponsOfEachKindShowTheirState() {
        MyCuponesActivity activity = Robolectric.buildActivity(MyCuponesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        // Waiting on the adapter's data size, three coupons, shows that the first tab's load has
        // finished.
        TestServer.waitFor(() -> page(pager) != null && ((com.chad.library.adapter.base.BaseQuickAdapter) page(pager).getAdapter()).getData().size() == 3);
        // Row 0 is a discount coupon shown as "90折", and row 2 is a coupon already used.
        assertEquals("90折", TestServer.text(TestServer.row(page(pager), 0).findViewById(R.id.tv_zhe)));
        assertEquals("已使用", TestServer.text(TestServer.row(page(pager), 2).findViewById(R.id.tv_btn)));
        ((CommonTabLayout) activity.findViewById(R.id.ctl_title)).getChildAt(1).performClick();
        TestServer.waitFor(() -> page(pager) != null && ((com.chad.library.adapter.base.BaseQuickAdapter) page(pager).getAdapter()).getData().size() == 3);
        View expired = TestServer.row(page(pager), 2);
        // An amount coupon shows its amount in tv_zhe and its spending threshold in tv_type.
        assertEquals("￥300", TestServer.text(expired.findViewById(R.id.tv_zhe)));
        assertEquals("满2千元可用", TestServer.text(expired.findViewById(R.id.tv_type)));
        assertEquals("已过期", TestServer.text(expired.findViewById(R.id.tv_btn)));
    }

    @Test
    public void favouritesAreListedOpenedAndRemovedInManageMode() {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        TestServer.waitFor(() -> page(pager) != null && page(pager).getAdapter().getItemCount() >= 2);
        // Row 1 on the first tab is plan "2". Outside manage mode, a click opens
        // PlanDetailsActivity.
        TestServer.row(page(pager), 1).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanDetailsActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("2", plan.getStringExtra("id"));
        // v_right turns on manage mode, in which a row click selects the row instead of opening
        // it.
        activity.findViewById(R.id.v_right).performClick();
        TestServer.row(page(pager), 0).performClick();
        // tv_cancel_collect is found from the root view because it sits outside the pager's pages.
        pager.getRootView().findViewById(R.id.tv_cancel_collect).performClick();
        TestServer.popup(R.id.confirm).findViewById(R.id.confirm).performClick();
        // Removing the selected plan leaves one "prog" row in favors.
        TestServer.waitFor(() -> rows("favors", "prog") == 1);

        ((CommonTabLayout) activity.findViewById(R.id.ctl_title)).getChildAt(1).performClick();
        TestServer.waitFor(() -> page(pager) != null && page(pager).getAdapter().getItemCount() >= 2);
        TestServer.row(page(pager), 0).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("id"));
        // Goods favourites are untouched, and both of their rows remain.
        assertEquals(2, rows("favors", "goods"));
    }

    @Test
    public void aRecreatedFavouritesScreenManagesThePageItShows() {
        org.robolectric.android.controller.ActivityController<MyCollectionActivity> controller =
                Robolectric.buildActivity(MyCollectionActivity.class).setup();
        TestServer.waitFor(() -> page(controller.get().findViewById(R.id.vp_content)) != null);
        // recreate destroys and rebuilds the activity. The manage toggle must then act on the page
        // that the rebuilt screen shows.
        controller.recreate();
        MyCollectionActivity activity = controller.get();
        // The check needs the rebuilt screen's ll_canlce to exist before v_right is tapped.
        TestServer.waitFor(() -> activity.findViewById(R.id.ll_canlce) != null);
        activity.findViewById(R.id.v_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_canlce).getVisibility());
    }

    /**
     * EventBus calls this for each EventMessage posted while the test is registered.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        picked = message.getValue();
    }

    @Test
    public void anAddressIsPickedForTheOrderOrDeletedAfterTheConfirmPopup() {
        // Registering before the click lets the pick made by the row click reach onEvent.
        EventBus.getDefault().register(this);
        // With type "pay", a row click picks the address and closes the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class).putExtra("type", "pay");
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestServer.row(list, 0).performClick();
        // The picked value is the address row itself, with id "1".
        assertEquals("1", ((AddressListBean.AddrListInfo) picked).getId());
        assertTrue(activity.isFinishing());

        // Opened without the "pay" extra, so the row's tv_delete removes the address once the
        // popup's btn_p is tapped.
        ShippingAddressActivity again = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.rv_list);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TestServer.row(rows, 0).findViewById(R.id.tv_delete).performClick();
        TestServer.popup(R.id.btn_p).findViewById(R.id.btn_p).performClick();
        TestServer.waitFor(() -> TestServer.table("addresses").isEmpty());
    }

    /**
     * setClass points the given intent at AddAddressActivity, so callers pass only the extras.
     */
    private static AddAddressActivity form(Intent intent) {
        return Robolectric.buildActivity(AddAddressActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                AddAddressActivity.class)).setup().get();
    }

    @Test
    public void anAddressIsAddedWithItsDistrictAndMissingFieldsAreRefused() {
        // Type "add" opens an empty form.
        AddAddressActivity activity = form(new Intent().putExtra("type", "add"));
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) activity.findViewById(R.id.et_address)).setText("珞喻路100号");
        // Saving with no district chosen is refused with a toast, even with name, phone and street
        // filled in.
        activity.findViewById(R.id.v_right).performClick();
        assertEquals("地址资料尚未填写完整！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_district).performClick();
        // The district picker is a dialog found by fragment_layout. The ListView inside it is
        // found again on each pass because the level changes after every click.
        Dialog districts = TestServer.popup(R.id.fragment_layout);
        for (String name : new String[]{"湖北省", "武汉市", "洪山区"}) {
            android.widget.ListView list = TestServer.first(districts.findViewById(R.id.fragment_layout), android.widget.ListView.class);
            // Each level has to load before its items can be clicked.
            TestServer.waitFor(() -> list.getChildCount() > 0);
            // The province and city lists hold 1 entry each, and the county list holding "洪山区"
            // holds 13.
            assertEquals(name.equals("洪山区") ? 13 : 1, list.getAdapter().getCount());
            // The index from getPosition serves as the child index, the position and the id of the
            // click.
            @SuppressWarnings("unchecked") int at = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(name);
            list.performItemClick(list.getChildAt(at), at, at);
        }
        assertEquals("湖北省武汉市洪山区", TestServer.text(activity.findViewById(R.id.tv_district)));
        // Turning on sb_default makes the new address the default, and the earlier address at
        // index 0 loses its flag.
        activity.findViewById(R.id.sb_default).performClick();
        activity.findViewById(R.id.v_right).performClick();
        TestServer.waitFor(activity::isFinishing);
        // The new address is at index 1, after the existing one.
        JSONObject added = TestServer.table("addresses").getJSONObject(1);
        assertEquals("洪山区", added.getString("county"));
        assertTrue(added.getBooleanValue("isDefault"));
        assertFalse(TestServer.table("addresses").getJSONObject(0).getBooleanValue("isDefault"));
    }

    @Test
    public void anAddressIsEditedAndAFailedSaveHidesTheSpinner() {
        // The edit form gets the stored address 0 as its "bean" extra.
        AddressListBean.AddrListInfo info = TestServer.table("addresses").getJSONObject(0).toJavaObject(AddressListBean.AddrListInfo.class);
        AddAddressActivity activity = form(new Intent().putExtra("type", "update").putExtra("bean", info));
        ((EditText) activity.findViewById(R.id.et_address)).setText("中北路2号");
        activity.findViewById(R.id.v_right).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("中北路2号", TestServer.table("addresses").getJSONObject(0).getString("addr"));

        // An id with no stored address makes the save fail with "收货地址不存在".
        info.setId("999");
        AddAddressActivity failing = form(new Intent().putExtra("type", "update").putExtra("bean", info));
        failing.findViewById(R.id.v_right).performClick();
        TestServer.waitFor(() -> "收货地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure no dialog is still showing, so the loading spinner has been dismissed.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
