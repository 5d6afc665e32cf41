/*
 * Robolectric tests that sign a user in on the TestServer and then drive the user-centre screens
 * through their views. Each test clicks through a step, uses TestServer.waitFor to wait for the
 * result to show, and checks the same change in two places: the server's users table or session
 * list, and the app's own User state. The phone test also keeps a MainActivity open on the user
 * tab while EditPhoneActivity changes the number, so it can check that an already-open screen
 * picks up the new phone.
 */
package com.evbetor.rzp.ui.usercenter;

import android.app.Dialog;
import android.widget.EditText;

import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings (cache, sign-out), the name and the phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Every test needs a running server and a signed-in session; the expected values such as
        // "李悦" and "13800000001" are what that user holds before any test changes them.
        TestServer.start();
        TestServer.signIn();
    }

    /**
     * Reads one field of the first row of the server's users table, so the asserts see what the
     * server stored rather than what a screen shows.
     */
    private static String user(String key) {
        return TestServer.table("users").getJSONObject(0).getString(key);
    }

    @Test
    public void settingsClearTheCacheAndSignOut() throws Exception {
        // A 2048-byte file in App.CachePath gives the cache something to clear; once cleared, the
        // cache label must read 0.0M and the file must be gone.
        File cached = new File(App.CachePath, "a.bin");
        Files.write(cached.toPath(), new byte[2048]);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("李悦", TestServer.text(activity.findViewById(R.id.tv_nickname)));
        assertEquals("1.0.0", TestServer.text(activity.findViewById(R.id.tv_version)));
        activity.findViewById(R.id.ll_cache).performClick();
        // The confirm dialog is located by its btn_p button, and that same button is clicked to
        // accept.
        TestServer.popup(R.id.btn_p).findViewById(R.id.btn_p).performClick();
        TestServer.waitFor(() -> "0.0M".equals(TestServer.text(activity.findViewById(R.id.tv_cache))));
        assertFalse(cached.exists());
        // Sign-out goes through the same kind of dialog; the settings screen finishing is the sign
        // that it completed, and only then are the local login flag and the server's sessions
        // checked.
        activity.findViewById(R.id.ll_logout).performClick();
        TestServer.popup(R.id.btn_p).findViewById(R.id.btn_p).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertFalse(User.isLogin());
        assertTrue(TestServer.api().sessions.isEmpty());
    }

    @Test
    public void aNewNameIsSavedAndAnEmptyOneRefused() {
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_nickname);
        assertEquals("李悦", name.getText().toString());
        // Two spaces must count as an empty name: the screen has to show the "nickname cannot be
        // empty" toast instead of saving them.
        name.setText("  ");
        activity.findViewById(R.id.v_right).performClick();
        TestServer.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("悦悦");
        activity.findViewById(R.id.v_right).performClick();
        // Finishing the screen marks a successful save; the new name must then be in both the
        // server row and the cached user bean.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("悦悦", user("nickName"));
        assertEquals("悦悦", User.getInstance().getUserBean().getNickName());
    }

    @Test
    public void aNewPhoneNeedsTheCodeSentToItAndShowsInTheUserCentre() {
        EditPhoneActivity activity = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
        // No dialog may be open just from starting the phone screen.
        assertNull(ShadowDialog.getLatestDialog());
        // Child 3 of the bottom tabs is the user centre; it must show the old number first, so the
        // final assert proves an open screen picks up the change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.tab_bottom)).getChildAt(3).performClick();
        TestServer.waitFor(() -> "13800000001".equals(TestServer.text(main.findViewById(R.id.tv_phone))));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.tv_time).performClick();
        // The server files each issued code under "phone/person_6"; the test reads the real code
        // from there.
        TestServer.waitFor(() -> TestServer.api().smsCodes.containsKey("13900000002/person_6"));
        String code = TestServer.api().smsCodes.get("13900000002/person_6");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", user("phone"));
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_confirm).performClick();
        // The right code opens a dialog found by its tv_btn, titled "changed successfully"; the
        // new number must then be in the server row, the user bean and the open user tab.
        Dialog success = TestServer.popup(R.id.tv_btn);
        assertEquals("修改成功", TestServer.text(success.findViewById(R.id.tv_title)));
        assertEquals("13900000002", user("phone"));
        assertEquals("13900000002", User.getInstance().getUserBean().getPhone());
        assertEquals("13900000002", TestServer.text(main.findViewById(R.id.tv_phone)));
    }
}
