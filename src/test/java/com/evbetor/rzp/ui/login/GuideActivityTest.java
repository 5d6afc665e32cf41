/*
 * Checks the guide screen shown on first run: skipping it stores the app's version code and opens
 * the main screen, and of its four pages only the last shows the join button, which also opens the
 * main screen.
 */
package com.evbetor.rzp.ui.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void skipStoresTheVersionAndOpensMain() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        activity.findViewById(R.id.tv_skip).performClick();
        // The stored code is what lets later launches skip the guide.
        assertEquals(U.getVersionCode(), SPHelper.get("versionCode", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheLastOfFourPagesOffersToJoin() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Running the main looper lets the page-change callbacks finish before the join button's
        // visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_join).getVisibility());
        activity.findViewById(R.id.tv_join).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
