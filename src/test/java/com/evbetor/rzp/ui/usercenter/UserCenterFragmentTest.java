/*
 * Robolectric tests of the user-centre tab in MainActivity, run against the TestServer. When
 * signed in, the tab shows the user's name, phone and four order counts, and each entry opens its
 * own screen. When signed out, the tab shows a default name and a tap leads to LoginActivity. The
 * helpers open the tab, find views inside its fragment and return the intent that a click started.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.view.View;

import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.login.LoginActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Clicks child 3 of the bottom tab bar; waiting until riv_head exists ensures the tab's layout
     * is in place before any lookup.
     */
    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) activity.findViewById(R.id.tab_bottom)).getChildAt(3).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.riv_head) != null);
        return activity;
    }

    /**
     * Searches only the view of fragment 3, which relies on the fragment manager listing the tab
     * fragments in tab order.
     */
    private static View find(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().getFragments().get(3).getView().findViewById(id);
    }

    /**
     * getNextStartedActivity hands over the oldest recorded intent and removes it, so each tap is
     * checked against its own intent; it gives null if the click started nothing.
     */
    private static Intent tap(MainActivity activity, int id) {
        find(activity, id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInItShowsTheUserAndTheOrderCountsAndOpensEachEntry() {
        TestServer.signIn();
        MainActivity activity = open();
        assertEquals("李悦", TestServer.text(find(activity, R.id.tv_name)));
        assertEquals("13800000001", TestServer.text(find(activity, R.id.tv_phone)));
        // The order counts arrive after the name, so the test waits until the first one is
        // visible; all four must read 1.
        TestServer.waitFor(() -> find(activity, R.id.tv_num1).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4}) {
            assertEquals("1", TestServer.text(find(activity, id)));
        }
        assertEquals(EditPhotoActivity.class.getName(), tap(activity, R.id.riv_head).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), tap(activity, R.id.iv_setting).getComponent().getClassName());
        assertEquals(EditPhoneActivity.class.getName(), tap(activity, R.id.tv_phone).getComponent().getClassName());
        assertEquals(MyCuponesActivity.class.getName(), tap(activity, R.id.rl_btn1).getComponent().getClassName());
        assertEquals(MyCollectionActivity.class.getName(), tap(activity, R.id.rl_btn2).getComponent().getClassName());
        assertEquals(ShippingAddressActivity.class.getName(), tap(activity, R.id.rl_btn3).getComponent().getClassName());
        // tv_btn3 must put the int extra "type" = 3; a missing extra yields the default -1 and
        // fails.
        assertEquals(3, tap(activity, R.id.tv_btn3).getIntExtra("type", -1));
    }

    @Test
    public void signedOutATapOpensTheSignIn() {
        // No signIn here, so the tab shows tv_default_name, and the tap must lead to
        // LoginActivity.
        MainActivity activity = open();
        assertEquals(View.VISIBLE, find(activity, R.id.tv_default_name).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(activity, R.id.tv_btn1).getComponent().getClassName());
    }
}
