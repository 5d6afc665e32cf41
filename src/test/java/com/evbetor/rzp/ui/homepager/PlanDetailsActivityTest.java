/*
 * Checks the plan details screen: its WebView URL, the favourite icon kept in line with the
 * server, and the JavaScript bridge that adds goods to the cart, buys them or opens their details.
 * bridge calls a method of the interface registered as "rzyp" from a separate thread and waits for
 * it. Results are read from the favors and carts tables and from the intents the screen starts.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.goods.ConfirmOrderActivity;
import com.evbetor.rzp.util.net.NetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailsActivityTest {
    /**
     * One goods entry with id 21 and quantity 2, in the form the bridge takes.
     */
    private static final String GOODS = "[{\"gdId\":\"21\",\"num\":2}]";

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static PlanDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanDetailsActivity.class)
                .putExtra("id", id).putExtra("title", "方案");
        return Robolectric.buildActivity(PlanDetailsActivity.class, intent).setup().get();
    }

    /** Calls the page's bridge on another thread, as the WebView does. */
    private static void bridge(PlanDetailsActivity activity, String method, String arg) throws Exception {
        // The interface is looked up by the name the page uses, and the method by name with one
        // String argument.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("rzyp");
        Method m = bridge.getClass().getMethod(method, String.class);
        Thread thread = new Thread(() -> {
            try {
                m.invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        // Joining makes sure the call has finished before waitFor lets the work it posted run.
        thread.join();
        TestServer.waitFor(() -> true);
    }

    private static int icon(PlanDetailsActivity activity) {
        // The icon is compared by the resource id its drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.v_right2)).getDrawable()).getCreatedFromResId();
    }

    private static boolean favour(String planId) {
        // A favourite counts only with type "prog" and a matching targetId.
        return TestServer.table("favors").stream().anyMatch(f -> ((JSONObject) f).getString("type").equals("prog")
                && ((JSONObject) f).getString("targetId").equals(planId));
    }

    @Test
    public void thePlanPageLoadsAndTheFavouriteFollowsTheServer() {
        TestServer.signIn();
        PlanDetailsActivity activity = open("1");
        assertEquals(NetConfig.PLANBOOK_URL + "?id=1&type=android",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Plan 1 starts as a favourite, so the icon first turns to the collected state.
        TestServer.waitFor(() -> icon(activity) == R.drawable.ic_collect);
        activity.findViewById(R.id.v_right2).performClick();
        // The first click removes the favourite on the server and the second adds it back.
        TestServer.waitFor(() -> icon(activity) == R.drawable.ic_collect_nor);
        assertTrue(!favour("1"));
        activity.findViewById(R.id.v_right2).performClick();
        TestServer.waitFor(() -> icon(activity) == R.drawable.ic_collect);
        assertTrue(favour("1"));
    }

    @Test
    public void theBridgeAddsToTheCartBuysAndOpensTheGoods() throws Exception {
        TestServer.signIn();
        PlanDetailsActivity activity = open("2");
        bridge(activity, "addToCart", GOODS);
        TestServer.waitFor(() -> TestServer.table("carts").stream()
                .anyMatch(c -> ((JSONObject) c).getString("gdId").equals("21") && ((JSONObject) c).getIntValue("num") == 2));
        bridge(activity, "buyGoods", GOODS);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        // Buying from a plan passes the type "plan" and the same JSON string on to checkout.
        assertEquals("plan", buy.getStringExtra("isGoods"));
        assertEquals(GOODS, buy.getStringExtra("json"));
        bridge(activity, "goodsDetail", "21");
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActity.class.getName(), goods.getComponent().getClassName());
        assertEquals("plan", goods.getStringExtra("type"));
    }

    @Test
    public void signedOutTheBridgeShowsTheLoginPopup() throws Exception {
        PlanDetailsActivity activity = open("2");
        bridge(activity, "addToCart", GOODS);
        assertEquals("去登录", TestServer.text(TestServer.popup(R.id.tv_login).findViewById(R.id.tv_login)));
        // The carts table started with two rows and gained none, so nothing was added while signed
        // out.
        assertTrue(TestServer.table("carts").size() == 2);
    }
}
