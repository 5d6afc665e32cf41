/*
 * Robolectric tests of the main screen against the in-process server. They check that the bottom
 * tabs switch fragments, that the goods tab's category drawer filters and clears, and that a quick
 * second back press leaves. Before each test the server is started or reloaded to its data file,
 * and only then is the activity built, so its first requests see fresh records.
 */
package com.evbetor.rzp.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.GoodsBean;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachTabShowsItsFragment() {
        CommonTabLayout tabs = activity.findViewById(R.id.tab_bottom);
        ViewGroup container = activity.findViewById(R.id.fl_change);
        // There are four tabs, indexes 0 to 3; the last pass leaves fragment 3 current, which the
        // final assert checks.
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            // An already-true condition still idles the main looper once, letting the click's
            // fragment switch finish.
            TestServer.waitFor(() -> true);
            assertEquals(i, tabs.getCurrentTab());
            int shown = 0;
            for (int c = 0; c < container.getChildCount(); c++) {
                shown += container.getChildAt(c).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            // Exactly one child of the container may be visible after each switch.
            assertEquals(1, shown);
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().get(3).isVisible());
    }

    @SuppressWarnings("unchecked")
    private List<GoodsBean.GoodsListBean> goods() {
        // n = -1 takes the menu content, the goods list, instead of one of the filter lists.
        RecyclerView list = TestServer.menuList(activity.findViewById(R.id.ddm_menu), -1);
        return ((BaseQuickAdapter<GoodsBean.GoodsListBean, ?>) list.getAdapter()).getData();
    }

    @Test
    public void theCategoryDrawerFiltersTheGoodsAndClearsTheFilter() {
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(1).performClick();
        // Waits for the unfiltered first load of ten goods before opening the drawer.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_tab) != null && goods().size() == 10);
        activity.findViewById(R.id.tv_tab).performClick();
        TagFlowLayout categories = activity.findViewById(R.id.flv_category);
        assertEquals(6, categories.getChildCount());
        assertEquals("床", TestServer.text(categories.getChildAt(1)));
        categories.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        // Choosing the second category, 床, then confirming narrows the list from 10 goods to 2.
        TestServer.waitFor(() -> goods().size() == 2);
        assertEquals("北欧实木双人床", goods().get(0).getTitile());
        activity.findViewById(R.id.tv_clear).performClick();
        TestServer.waitFor(() -> goods().size() == 10);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // idle runs queued work without moving the clock, so the second press stays inside the
        // two-second window.
        TestServer.waitFor(() -> true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
