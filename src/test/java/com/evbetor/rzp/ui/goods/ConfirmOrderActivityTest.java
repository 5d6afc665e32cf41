/*
 * Drives the checkout screen against TestServer with a signed-in user, covering cart and plan
 * orders, the two coupon pickers, order submission, a payment request that fails, and the
 * missing-address case. Each test opens the screen through open, which waits for coupons to load
 * before returning. pick and later let a test choose coupons one after another. Results are read
 * both from the screen's views and from the server's tables of orders, coupons and carts.
 */
package com.evbetor.rzp.ui.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.CouponListBean;
import com.evbetor.rzp.ui.usercenter.MyOrdeActivity;
import com.evbetor.rzp.ui.usercenter.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout with its coupon pickers and the pay stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh server and is signed in, because submitting an order and
        // loading coupons both need a user.
        TestServer.start();
        TestServer.signIn();
    }

    /**
     * Extras come in key/value pairs, so an odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static ConfirmOrderActivity open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Coupons load after the screen starts, so the helper waits until the discount label
        // contains that text before any price or picker is touched.
        TestServer.waitFor(() -> TestServer.text(activity.findViewById(R.id.tv_discount)).contains("可用"));
        return activity;
    }

    private static String text(ConfirmOrderActivity activity, int id) {
        return TestServer.text(activity.findViewById(id));
    }

    /** Opens a coupon picker from the order screen and taps one of its rows. */
    private static void pick(ConfirmOrderActivity order, int picker, int row) {
        // Without this pause, a second pick right after an earlier click would be refused and
        // getNextStartedActivity would not return the picker's intent.
        later();
        order.findViewById(picker).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        // Only rela_consult maps to the discount picker; any other id is treated as the
        // full-reduction picker.
        Class<? extends android.app.Activity> type = picker == R.id.rela_consult ? DiscountCoponsActivity.class : FullCouponsActivity.class;
        android.app.Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.row((RecyclerView) activity.findViewById(R.id.rv_list), row).performClick();
        // Tapping a row must finish the picker, which is how the choice gets back to the order
        // screen.
        assertTrue(activity.isFinishing());
    }

    /** Lets more than the half second pass in which a screen refuses to start the same screen twice. */
    private static void later() {
        // Advancing the main looper clock by 600 ms also runs every delayed task queued within
        // that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /**
     * Linear scan by the string id; it returns null when no row matches, so callers that read a
     * field from it then throw.
     */
    private static JSONObject row(String table, String id) {
        return TestServer.table(table).stream().map(o -> (JSONObject) o)
                .filter(o -> o.getString("id").equals(id)).findFirst().orElse(null);
    }

    @Test
    public void aCartOrderTakesBothCouponsAndIsLeftUnpaid() {
        ConfirmOrderActivity activity = open("isGoods", "购物车", "cartIds", "[\"1\",\"2\"]");
        assertEquals("共3件", text(activity, R.id.tv_count));
        // Two cart rows giving three items and a total of 3797.0.
        assertEquals("¥3797.0", text(activity, R.id.tv_total_price));
        pick(activity, R.id.rela_consult, 0);
        // The discount coupon takes 379.70 off: 3797.0 − 379.70 = 3417.30, now shown with two
        // decimals.
        assertEquals("¥3417.30", text(activity, R.id.tv_pice));
        pick(activity, R.id.rela_pulpit, 0);
        // The reduction coupon then takes a further 100 off: 3417.30 − 100 = 3317.30.
        assertEquals("¥3317.30", text(activity, R.id.tv_pice));
        // The saving adds up both coupons: 379.70 + 100 = 479.70.
        assertEquals("已节省479.70元", text(activity, R.id.tv_save));
        activity.findViewById(R.id.tv_sub_order).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        // The newly placed order is the last row of the orders table.
        JSONObject order = TestServer.table("orders").getJSONObject(TestServer.table("orders").size() - 1);
        assertEquals("NOTPAY", order.getString("status"));
        assertEquals("3317.30", order.getString("payment"));
        // Both chosen coupons are marked used on the server, and the ordered cart rows are
        // removed.
        assertEquals(1, row("coupons", "1").getIntValue("status"));
        assertEquals(1, row("coupons", "5").getIntValue("status"));
        assertTrue(TestServer.table("carts").isEmpty());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Intents come out in start order, so the details screen is read before the order list.
        Intent details = shadowOf(activity).getNextStartedActivity();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order.getString("id"), details.getStringExtra("id"));
        assertEquals(MyOrdeActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", -1));
    }

    @Test
    public void aReductionCouponNeedsItsLimitAndTappingThePickedOneDropsIt() {
        ConfirmOrderActivity activity = open("isGoods", "plan", "json", "[{\"gdId\":\"11\",\"num\":1}]");
        assertEquals("¥2999.0", text(activity, R.id.tv_total_price));
        // Opening the full-reduction picker only to read what it was handed: of the reductions,
        // only the 1000-threshold one fits a 2999.0 order.
        activity.findViewById(R.id.rela_pulpit).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        CouponListBean coupons = (CouponListBean) full.getSerializableExtra("couponListBean");
        assertEquals(1, coupons.getReductionList().size());
        assertEquals("满1000减100", coupons.getReductionList().get(0).getActCoupon().getTitle());
        // Row 1 of the discount picker takes 599.80 off: 2999.0 − 599.80 = 2399.20.
        pick(activity, R.id.rela_consult, 1);
        assertEquals("¥2399.20", text(activity, R.id.tv_pice));
        later();
        activity.findViewById(R.id.rela_consult).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        // The second open passes the chosen coupon's id, which lets the picker know which row is
        // already picked.
        assertEquals("2", again.getStringExtra("couponJoinId1"));
        DiscountCoponsActivity picker = Robolectric.buildActivity(DiscountCoponsActivity.class, again).setup().get();
        TestServer.row((RecyclerView) picker.findViewById(R.id.rv_list), 1).performClick();
        // Tapping the picked row again removes the coupon, and the price goes back to the full
        // 2999.00.
        assertEquals("¥2999.00", text(activity, R.id.tv_pice));
    }

    @Test
    public void anOrderWhosePaymentCannotBeAskedForOpensItsDetails() {
        // Marking the WeChat pay call as down makes the payment request itself fail once the order
        // exists.
        TestServer.api().settings().put("down", "mall.pay.wxpay");
        ConfirmOrderActivity activity = open("isGoods", "商品", "gdId", "11", "num", "1");
        activity.findViewById(R.id.tv_sub_order).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        // Five orders are there before the test, so the new one sits at index 5 and the table
        // grows to six.
        JSONObject order = TestServer.table("orders").getJSONObject(5);
        assertEquals("NOTPAY", order.getString("status"));
        assertEquals(order.getString("id"), shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        assertEquals(6, TestServer.table("orders").size());
    }

    @Test
    public void withoutAnAddressTheOrderIsRefused() {
        TestServer.table("addresses").clear();
        ConfirmOrderActivity activity = open("isGoods", "商品", "gdId", "11", "num", "2");
        assertEquals("共2件", text(activity, R.id.tv_count));
        activity.findViewById(R.id.tv_sub_order).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        // The count is read only after waitFor returns, so an order request sent by the click
        // would already show here; five rows means nothing was added.
        TestServer.waitFor(() -> true);
        assertEquals(5, TestServer.table("orders").size());
    }
}
