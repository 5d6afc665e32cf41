/*
 * Checks the order list and the order details against the TestServer "orders" table for a
 * signed-in user. orders opens MyOrdeActivity on the tab given as the "type" extra. list finds the
 * RecyclerView of the current pager page, and rows returns that adapter's beans. Each test can
 * then compare what is shown with the stored order that order looks up by id. Actions go through a
 * confirm popup and are checked twice: first in the table, then in the list after it reloads.
 */
package com.evbetor.rzp.ui.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.MyOrderListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders by state, with their actions, and an order's details with its logistics.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn();
    }

    /**
     * Tab 0 lists all five orders and tab 1 only the unpaid ones, as the row counts below expect.
     */
    private static MyOrdeActivity orders(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrdeActivity.class).putExtra("type", tab);
        return Robolectric.buildActivity(MyOrdeActivity.class, intent).setup().get();
    }

    private static RecyclerView list(MyOrdeActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_content);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView().findViewById(R.id.rv_list);
    }

    @SuppressWarnings("unchecked")
    private static List<MyOrderListBean.PorderListBean> rows(MyOrdeActivity activity) {
        return ((BaseQuickAdapter<MyOrderListBean.PorderListBean, ?>) list(activity).getAdapter()).getData();
    }

    private static JSONObject order(String id) {
        // If no order has that id, get() throws NoSuchElementException and the test fails.
        return TestServer.table("orders").stream().map(o -> (JSONObject) o).filter(o -> o.getString("id").equals(id)).findFirst().get();
    }

    @Test
    public void anUnpaidOrderIsCancelledAfterTheConfirmPopupInItsColours() {
        // Tab 1 shows one order, the unpaid order "1".
        MyOrdeActivity activity = orders(1);
        TestServer.waitFor(() -> list(activity) != null && rows(activity).size() == 1);
        View row = TestServer.row(list(activity), 0);
        // An unpaid row offers pay and hides the confirm-receipt button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_confirm_take).getVisibility());
        row.findViewById(R.id.tv_cancel).performClick();
        Dialog popup = TestServer.popup(R.id.confirm);
        // The popup's confirm text uses content_text_color and its cancel text uses green.
        assertEquals(ContextCompat.getColor(activity, R.color.content_text_color),
                ((TextView) popup.findViewById(R.id.confirm)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.green), ((TextView) popup.findViewById(R.id.cencle)).getCurrentTextColor());
        popup.findViewById(R.id.confirm).performClick();
        // The table first shows "CANCELD", and then the reloaded list drops the order.
        TestServer.waitFor(() -> "CANCELD".equals(order("1").getString("status")));
        TestServer.waitFor(() -> rows(activity).isEmpty());
    }

    @Test
    public void receiptIsConfirmedADeletedOrderIsHiddenAndPayingAnswersUnpaid() {
        MyOrdeActivity activity = orders(0);
        // All five orders show on tab 0. Row 2 is awaiting receipt with status "NORCV".
        TestServer.waitFor(() -> list(activity) != null && rows(activity).size() == 5);
        View received = TestServer.row(list(activity), 2);
        assertEquals("NORCV", rows(activity).get(2).getStatus());
        received.findViewById(R.id.tv_confirm_take).performClick();
        TestServer.popup(R.id.confirm).findViewById(R.id.confirm).performClick();
        TestServer.waitFor(() -> "SUCCESS".equals(order("3").getString("status")));
        // After the reload, the same row shows the new status.
        TestServer.waitFor(() -> "SUCCESS".equals(rows(activity).get(2).getStatus()));
        assertEquals("CANCELD", rows(activity).get(0).getStatus());
        // Row 0 is cancelled order "5". Deleting it only sets isShow to "1" and keeps its status,
        // and the list drops to four rows.
        TestServer.row(list(activity), 0).findViewById(R.id.tv_delete_orde).performClick();
        TestServer.popup(R.id.confirm).findViewById(R.id.confirm).performClick();
        TestServer.waitFor(() -> "1".equals(order("5").getString("isShow")));
        TestServer.waitFor(() -> rows(activity).size() == 4);
        assertEquals("CANCELD", order("5").getString("status"));
        // After that removal, row 3 is the unpaid order "1". Paying it fails with "支付失败" and
        // leaves it "NOTPAY".
        assertEquals("NOTPAY", rows(activity).get(3).getStatus());
        TestServer.row(list(activity), 3).findViewById(R.id.tv_pay).performClick();
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NOTPAY", order("1").getString("status"));
    }

    @Test
    public void aRowReusedForAClosedOrderOffersNoActionsOfTheLastOne() {
        MyOrdeActivity activity = orders(0);
        TestServer.waitFor(() -> list(activity) != null && rows(activity).size() == 5);
        assertEquals(View.VISIBLE, TestServer.row(list(activity), 4).findViewById(R.id.tv_pay).getVisibility());
        // The stored order under row 4 is closed only in the table, so the row still offers pay
        // until the list refreshes.
        order(rows(activity).get(4).getId()).put("status", "CLOSED");
        SwipeRefreshLayout pull = activity.findViewById(R.id.rf_srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        TestServer.waitFor(() -> "CLOSED".equals(rows(activity).get(4).getStatus()));
        View row = TestServer.row(list(activity), 4);
        assertEquals("已关闭", TestServer.text(row.findViewById(R.id.tv_pay_state)));
        // The row is bound again for the closed order and must hide the pay and cancel buttons it
        // showed while the order was unpaid.
        assertEquals(View.GONE, row.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void goodsSpecsWithANumberOrNoValueShowInTheListAndTheDetails() {
        JSONObject goods = order("1").getJSONArray("goods").getJSONObject(0);
        // specs holds a JSON string. A numeric value 200 must show as "200", and an empty object
        // as an empty string.
        goods.put("specs", "{\"长度\":200}");
        // The second goods entry is a clone of the first with specs set to "{}".
        JSONObject plain = (JSONObject) goods.clone();
        plain.put("specs", "{}");
        order("1").getJSONArray("goods").add(plain);
        MyOrdeActivity activity = orders(1);
        TestServer.waitFor(() -> list(activity) != null && rows(activity).size() == 1);
        RecyclerView inner = TestServer.row(list(activity), 0).findViewById(R.id.rv_item_list);
        assertEquals("200", TestServer.text(TestServer.row(inner, 0).findViewById(R.id.tv_produt_type)));
        assertEquals("", TestServer.text(TestServer.row(inner, 1).findViewById(R.id.tv_produt_type)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", "1");
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        RecyclerView items = details.findViewById(R.id.rv_item_list);
        TestServer.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        assertEquals("200", TestServer.text(TestServer.row(items, 0).findViewById(R.id.tv_produt_type)));
        assertEquals("", TestServer.text(TestServer.row(items, 1).findViewById(R.id.tv_produt_type)));
    }

    @Test
    public void laterPagesKeepTheTabsFilter() {
        JSONObject unpaid = order("1");
        // Adds 11 unpaid copies of order "1" with ids "90" to "910", making 12 unpaid orders in
        // all.
        for (int i = 0; i < 11; i++) {
            JSONObject copy = (JSONObject) unpaid.clone();
            copy.put("id", "9" + i);
            TestServer.table("orders").add(copy);
        }
        MyOrdeActivity activity = orders(1);
        // The first page holds 10 rows.
        TestServer.waitFor(() -> list(activity) != null && rows(activity).size() == 10);
        // Row 10 lies past the first page, and reaching it leads to the second page awaited next.
        // All 12 rows must then still be unpaid.
        TestServer.row(list(activity), 10);
        TestServer.waitFor(() -> rows(activity).size() == 12);
        for (MyOrderListBean.PorderListBean row : rows(activity)) {
            assertEquals("NOTPAY", row.getStatus());
        }
    }

    @Test
    public void theDetailsShowTheOrderAndItsTracesEveryTimeNewestFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", "3");
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.text(activity.findViewById(R.id.tv_code)).length() > 0);
        assertEquals("RZ20261203003", TestServer.text(activity.findViewById(R.id.tv_code)));
        assertEquals("收货人：李悦 13800000001", TestServer.text(activity.findViewById(R.id.tv_consignee)));
        assertEquals("¥2899.00", TestServer.text(activity.findViewById(R.id.tv_pay_ment)));
        RecyclerView steps = activity.findViewById(R.id.rv_trace);
        // Order "3" has three trace steps.
        assertEquals(3, steps.getAdapter().getItemCount());
        // The logistics popup is opened twice and must show the same newest trace first each time.
        for (int time = 0; time < 2; time++) {
            TestServer.row(steps, 0).findViewById(R.id.tv_logistcs).performClick();
            Dialog popup = TestServer.popup(R.id.rv_trace);
            RecyclerView traces = popup.findViewById(R.id.rv_trace);
            assertEquals("【武汉】快递员正在派送", TestServer.text(TestServer.row(traces, 0).findViewById(R.id.tv_state)));
            // The first trace row hides ll_code.
            assertEquals(View.GONE, TestServer.row(traces, 0).findViewById(R.id.ll_code).getVisibility());
            popup.dismiss();
        }
        // The success block stays hidden while the order number is shown.
        assertFalse(activity.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.tv_orde_num).getVisibility() == View.VISIBLE);
    }
}
