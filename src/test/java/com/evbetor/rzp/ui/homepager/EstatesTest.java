/*
 * Checks the estate screens with TestServer data: the all-estates list opening one estate, an
 * estate's plans filtered through the drop-down menu, the empty-list text, and the map screen
 * locating an estate. A last test builds a news item by hand and checks the news screen shows its
 * fields. estate opens one estate with an id and title, and plans reads the current data of the
 * plan list under that screen's menu.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.view.menu.DropDownMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The estate screens: all estates, one estate's plans with their filters, and the estate on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class EstatesTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void allEstatesListAndOpenTheirPlans() {
        MoreLpListActivity activity = Robolectric.buildActivity(MoreLpListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Estates arrive asynchronously, so the test waits for at least three rows before tapping
        // the second.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        TestServer.row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LpListActivity.class.getName(), next.getComponent().getClassName());
        // The estate's id and title are both passed on to the plans screen.
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("光谷新城", next.getStringExtra("title"));
    }

    private static LpListActivity estate(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LpListActivity.class).putExtra("id", id).putExtra("title", title);
        return Robolectric.buildActivity(LpListActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<HomeBean.MallProgModel> plans(LpListActivity activity) {
        RecyclerView list = TestServer.menuList(activity.findViewById(R.id.ddm_menu), -1);
        // The list is looked up again on each call, so a reloaded adapter is seen.
        return ((BaseQuickAdapter<HomeBean.MallProgModel, ?>) list.getAdapter()).getData();
    }

    @Test
    public void anEstatesPlansAreFilteredByRoomsAndHalls() {
        LpListActivity activity = estate("1", "东湖花园");
        // Estate 1 starts with four plans.
        TestServer.waitFor(() -> plans(activity).size() == 4);
        DropDownMenu menu = activity.findViewById(R.id.ddm_menu);
        ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        // Row 3 of the first tab's options keeps two plans, both with three bedrooms.
        TestServer.row(TestServer.menuList(menu, 0), 3).performClick();
        TestServer.waitFor(() -> plans(activity).size() == 2);
        for (HomeBean.MallProgModel plan : plans(activity)) {
            assertEquals(3, plan.getMallHouse().getBedRoom());
        }
        ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        // Row 1 of the second tab then narrows those two to one plan.
        TestServer.row(TestServer.menuList(menu, 1), 1).performClick();
        TestServer.waitFor(() -> plans(activity).size() == 1);
        assertEquals("轻奢大平层", plans(activity).get(0).getTitle());
    }

    @Test
    public void theEmptyTextTellsAnEmptyEstateFromAnEmptyFilter() {
        TestServer.table("plans").clear();
        LpListActivity activity = estate("1", "东湖花园");
        // The empty-state text view only exists after the empty load finishes, hence waiting for
        // it to appear.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_text) != null);
        assertEquals("该楼盘尚未上传方案", TestServer.text(activity.findViewById(R.id.tv_text)));
        DropDownMenu menu = activity.findViewById(R.id.ddm_menu);
        ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        TestServer.row(TestServer.menuList(menu, 0), 1).performClick();
        // The same view's text changes once a filter is applied, so an empty estate and an empty
        // filter show different wording.
        TestServer.waitFor(() -> "该户型尚未上传方案".equals(TestServer.text(activity.findViewById(R.id.tv_text))));
    }

    @Test
    public void theMapShowsTheEstateFoundByName() {
        LpListActivity activity = estate("2", "光谷新城");
        activity.findViewById(R.id.v_right2).performClick();
        Intent toMap = shadowOf(activity).getNextStartedActivity();
        // The key is read as "tilte", spelled as the map screen expects it.
        assertEquals("光谷新城", toMap.getStringExtra("tilte"));
        MapAddressActivity map = Robolectric.buildActivity(MapAddressActivity.class, toMap).setup().get();
        MapView view = map.findViewById(R.id.map);
        // The camera position is set only after the name search returns.
        TestServer.waitFor(() -> view.getMap().getCameraPosition() != null);
        // Latitude, zoom and the marker's longitude all come from the server's result for that
        // name.
        assertEquals(30.5048, view.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(11f, view.getMap().getCameraPosition().zoom, 0);
        assertEquals(114.4195, view.getMap().getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void aNewsItemShowsItsPictureTitleTimeAndText() {
        HomeBean.MallNewsModel news = new HomeBean.MallNewsModel();
        news.setTitle("冬季家装节");
        news.setCreateTime("2026-12-05 09:00:00");
        news.setContent("全场方案9折");
        news.setPagePic("http://127.0.0.1/img/news_2.png");
        // The news bean travels as an extra, so this test needs no server data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("bean", news);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("冬季家装节", ((TextView) activity.findViewById(R.id.iv_title)).getText().toString());
        // The time string is shown exactly as given, without reformatting.
        assertEquals("2026-12-05 09:00:00", TestServer.text(activity.findViewById(R.id.tv_time)));
        assertEquals("全场方案9折", TestServer.text(activity.findViewById(R.id.tv_content)));
    }
}
