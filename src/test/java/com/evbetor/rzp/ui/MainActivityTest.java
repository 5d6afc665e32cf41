package com.evbetor.rzp.ui;

import android.view.View;
import android.view.ViewGroup;

import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = activity.findViewById(R.id.tab_bottom);
        ViewGroup container = activity.findViewById(R.id.fl_change);
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            TestServer.waitFor(() -> true);
            assertEquals(i, tabs.getCurrentTab());
            int shown = 0;
            for (int c = 0; c < container.getChildCount(); c++) {
                shown += container.getChildAt(c).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(1, shown);
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().get(3).isVisible());
    }
}
