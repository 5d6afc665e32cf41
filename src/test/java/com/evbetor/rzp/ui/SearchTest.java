/*
 * Robolectric tests of the search screen and the results screen against the in-process server. The
 * search screen loads hot words for the chosen type, saves the searched word to the "historyList"
 * preference and starts the results screen with the type and word as extras. The results screen
 * reloads its list when a new type or word is searched. As these tests use them, type 1 gives
 * goods rows, 0 plans and 2 estates, and a row opens the screen for its kind.
 */
package com.evbetor.rzp.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.TestTypeBean;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.homepager.LpListActivity;
import com.evbetor.rzp.ui.homepager.PlanDetailsActivity;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search with its hot words and history, and the search results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void hotWordsFollowTheTypeAndASearchIsRememberedAndOpensTheResults() {
        SearchActicity activity = Robolectric.buildActivity(SearchActicity.class).setup().get();
        TagFlowLayout found = activity.findViewById(R.id.flv_found);
        // Two hot words come back for the type the screen starts with.
        TestServer.waitFor(() -> found.getChildCount() == 2);
        assertEquals("北欧", TestServer.text(found.getChildAt(0)));
        activity.findViewById(R.id.tv_type).performClick();
        // Picking row 1 of the type popup switches the type to 1, which reloads the hot words;
        // this choice is what the results intent's searchType of 1 reflects.
        TestServer.row(TestServer.popup(R.id.rv_list).findViewById(R.id.rv_list), 1).performClick();
        TestServer.waitFor(() -> "沙发".equals(TestServer.text(found.getChildAt(0))));
        ((EditText) activity.findViewById(R.id.et_search)).setText("餐桌");
        activity.findViewById(R.id.tv_search).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, results.getIntExtra("searchType", -1));
        assertEquals("餐桌", results.getStringExtra("searchName"));
        // The history is kept as a single string preference, so contains is enough to find the
        // word.
        assertTrue(((String) SPHelper.get("historyList", "")).contains("餐桌"));
        TestServer.waitFor(() -> ((TagFlowLayout) activity.findViewById(R.id.flv_history)).getChildCount() == 1);
        activity.findViewById(R.id.tv_empty).performClick();
        // Clearing leaves the history preference as an empty string rather than removing it, since
        // the default x is not returned; the history block is then hidden.
        assertEquals("", SPHelper.get("historyList", "x"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void anEmptyWordIsRefused() {
        SearchActicity activity = Robolectric.buildActivity(SearchActicity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("  ");
        activity.findViewById(R.id.tv_search).performClick();
        // A word of spaces only counts as empty: a toast is shown and nothing is started.
        TestServer.waitFor(() -> "搜索不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the results screen directly with the two extras the search screen passes.
     */
    private static SearchResultsActicity results(int type, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActicity.class)
                .putExtra("searchType", type).putExtra("searchName", word);
        return Robolectric.buildActivity(SearchResultsActicity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<TestTypeBean> rows(SearchResultsActicity activity) {
        return ((BaseQuickAdapter<TestTypeBean, ?>) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    @Test
    public void goodsResultsHoldJustTheMatchesAndOneDividerThatAPlanSearchTakesOff() {
        SearchResultsActicity activity = results(1, "餐桌");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The goods rows for 餐桌 are the two matches only, with no other goods.
        TestServer.waitFor(() -> rows(activity).size() == 2);
        assertEquals("大理石餐桌", rows(activity).get(0).getGoodsList().getTitile());
        ((EditText) activity.findViewById(R.id.et_search)).setText("沙发");
        activity.findViewById(R.id.tv_search).performClick();
        TestServer.waitFor(() -> rows(activity).size() == 2 && "布艺三人沙发".equals(rows(activity).get(0).getGoodsList().getTitile()));
        // The goods list still carries one item decoration, a divider, after a second search, so
        // decorations are not stacked on each reload.
        assertEquals(1, list.getItemDecorationCount());
        TestServer.row(list, 1).performClick();
        assertEquals(CommodityDetailsActity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_type).performClick();
        // Type popup row 0 is plans; searching 三居 then fills the rows with plan entries and the
        // divider is taken off.
        TestServer.row(TestServer.popup(R.id.rv_list).findViewById(R.id.rv_list), 0).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("三居");
        activity.findViewById(R.id.tv_search).performClick();
        TestServer.waitFor(() -> rows(activity).get(0).getProgList() != null);
        assertEquals(0, list.getItemDecorationCount());
    }

    @Test
    public void planAndEstateResultsOpenTheirScreens() {
        SearchResultsActicity plans = results(0, "三居");
        TestServer.waitFor(() -> rows(plans).size() == 2);
        TestServer.row(plans.findViewById(R.id.rv_list), 0).performClick();
        assertEquals(PlanDetailsActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());
        SearchResultsActicity estates = results(2, "光谷");
        TestServer.waitFor(() -> rows(estates).size() == 1);
        TestServer.row(estates.findViewById(R.id.rv_list), 0).performClick();
        Intent estate = shadowOf(estates).getNextStartedActivity();
        assertEquals(LpListActivity.class.getName(), estate.getComponent().getClassName());
        // The estate row passes its record id as a string extra, here 2.
        assertEquals("2", estate.getStringExtra("id"));
    }

    @Test
    public void aFailedSearchOfAnotherTypeLeavesTheRowsOpeningTheirOwnScreen() {
        SearchResultsActicity activity = results(1, "沙发");
        TestServer.waitFor(() -> rows(activity).size() == 2);
        // Names the plan-list call under "down" in the server's settings; the plan search that
        // follows then ends in a toast instead of plan rows.
        TestServer.api().settings().put("down", "mall.prog.findProgList");
        activity.findViewById(R.id.tv_type).performClick();
        TestServer.row(TestServer.popup(R.id.rv_list).findViewById(R.id.rv_list), 0).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("三居");
        activity.findViewById(R.id.tv_search).performClick();
        // Any toast marks that the failed request has been answered.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        TestServer.row(activity.findViewById(R.id.rv_list), 0).performClick();
        // The failed plan search leaves the goods rows and their type in place, so row 0 still
        // opens goods details.
        assertEquals(CommodityDetailsActity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
