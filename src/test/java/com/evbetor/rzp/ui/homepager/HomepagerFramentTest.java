/*
 * Starts MainActivity, whose first tab is the home page, and checks it against TestServer: the
 * banner, the flipping ads, the menu and the paged plan list, then refreshing after a failed first
 * load and the search and more links. Loads are asynchronous, so every check first waits on the
 * adapter's data. The refresh test reaches SwipeRefreshLayout's listener and RecyclerView's scroll
 * listeners through reflection.
 */
package com.evbetor.rzp.ui.homepager;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.SearchActicity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepagerFramentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theHomePageShowsTheServersDataAndPagesThePlans() {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The home page is ready only once the plan list has an adapter holding the first ten
        // plans.
        TestServer.waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 10);
        Banner banner = activity.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, whose adapter count is the number of banner
        // pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.vf_ad)).getChildCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        assertEquals("现代简约三居", TestServer.text(TestServer.row(list, 1).findViewById(R.id.tv_decorate_name)));
        // Reaching index 11 is what sets off the next page; the data grows from 10 to 12.
        TestServer.row(list, 11);
        TestServer.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 12);
        TestServer.row(list, 12).performClick();
        assertEquals(PlanDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFirstLoadIsPulledAgainAndRefreshesLeaveOneScrollListener() {
        // The home-page request is made to fail, so this activity's first load ends with no data.
        TestServer.api().settings().put("down", "mall.homepage");
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout pull = failed.findViewById(R.id.rf_srl);
        RecyclerView list = failed.findViewById(R.id.rv_list);
        // The spinner turning off marks the end of the failed load.
        TestServer.waitFor(() -> !pull.isRefreshing());
        // Clearing the setting lets the following refreshes succeed.
        TestServer.api().settings().put("down", "");
        for (int i = 0; i < 2; i++) {
            Object before = list.getAdapter();
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            // Each refresh must install a new adapter holding ten plans before the next round
            // starts.
            TestServer.waitFor(() -> list.getAdapter() != before && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 10);
        }
        // After two refreshes there must still be exactly one scroll listener, so each refresh
        // cannot add another.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());
    }

    @Test
    public void theSearchBarAndMoreOpenTheirScreens() {
        // The more link exists only after the home data has loaded.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_lp_more) != null);
        activity.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActicity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_lp_more).performClick();
        assertEquals(MoreLpListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
