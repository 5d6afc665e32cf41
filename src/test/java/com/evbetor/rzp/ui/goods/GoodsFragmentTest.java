/*
 * Opens the main screen, switches to its second bottom tab and checks the goods list shown under a
 * drop-down menu. The setup waits until the first page of ten goods has arrived. One test covers
 * the grid, paging, the details screen and search; the other uses the menu's price tab to sort and
 * its style tab to filter. list and goods re-read the view on every call, so a helper never holds
 * a list that a reload replaced.
 */
package com.evbetor.rzp.ui.goods;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.GoodsBean;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.SearchActicity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsFragmentTest {
    private MainActivity activity;
    private ViewGroup menu;

    @Before
    public void setUp() {
        TestServer.start();
        // Clicking child 1 of the bottom tab bar brings up the goods fragment, whose menu is only
        // there once the fragment has loaded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(1).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.ddm_menu) != null && goods().size() == 10);
        menu = activity.findViewById(R.id.ddm_menu);
    }

    private RecyclerView list() {
        // Index -1 here stands for the content list, while 0 and 1 pick the option lists of the
        // first and second menu tabs.
        return TestServer.menuList(activity.findViewById(R.id.ddm_menu), -1);
    }

    @SuppressWarnings("unchecked")
    private List<GoodsBean.GoodsListBean> goods() {
        return ((BaseQuickAdapter<GoodsBean.GoodsListBean, ?>) list().getAdapter()).getData();
    }

    @Test
    public void goodsShowInTwoColumnsPageByPageAndOpenTheirDetails() {
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals("¥2999", TestServer.text(TestServer.row(list(), 0).findViewById(R.id.tv_goods_pic)));
        // The result is ignored; index 10 is one past the ten goods already loaded, and reaching
        // it is what sets off the next page, taking the count from 10 to 12.
        TestServer.row(list(), 10);
        TestServer.waitFor(() -> goods().size() == 12);
        TestServer.row(list(), 2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActity.class.getName(), details.getComponent().getClassName());
        // The third goods row carries id "3" to the details screen.
        assertEquals("3", details.getStringExtra("id"));
        activity.findViewById(R.id.im_search).performClick();
        assertEquals(SearchActicity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePriceMenuSortsAndTheStyleMenuFilters() {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Row 1 of the first tab's options gives an ascending order by price.
        TestServer.row(TestServer.menuList(menu, 0), 1).performClick();
        TestServer.waitFor(() -> "简约落地灯".equals(goods().get(0).getTitile()));
        for (int i = 1; i < goods().size(); i++) {
            // Prices arrive as strings, so they are compared as BigDecimal; each neighbouring pair
            // must be non-decreasing.
            assertTrue(new BigDecimal(goods().get(i - 1).getPrice()).compareTo(new BigDecimal(goods().get(i).getPrice())) <= 0);
        }
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        TestServer.row(TestServer.menuList(menu, 1), 2).performClick();
        // Row 2 of the second tab narrows the list to three goods.
        TestServer.waitFor(() -> goods().size() == 3);
        assertEquals("羊毛地毯", goods().get(0).getTitile());
    }
}
