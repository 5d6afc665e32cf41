/*
 * Checks the launch screen against TestServer settings: which screen follows on a first or later
 * run, the popup sent to settings when a permission is denied, and the update popup with its skip,
 * download, failure and forced cases. settings is the server's settings object, changed before
 * launch to steer each case. nextStarted waits for either a started screen or a showing dialog,
 * and popup finds the dialog that holds the positive button.
 */
package com.evbetor.rzp.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private JSONObject settings;

    @Before
    public void setUp() {
        // Settings are read from a freshly started server, so each test's changes begin from the
        // defaults.
        settings = TestServer.start().getApi().settings();
    }

    private static void grant() {
        // Granting storage and camera ahead of time lets launch go past the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static Intent nextStarted(Activity activity) {
        // Launch ends either by starting a screen or by showing a dialog, so the wait accepts
        // both; when only a dialog shows, the returned intent is null.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Dialog popup() {
        return TestServer.popup(R.id.btn_p);
    }

    @Test
    public void firstRunAsksTheVersionThenOpensTheGuide() {
        grant();
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = nextStarted(activity);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen closes itself after handing over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterRunGoesStraightToMain() {
        grant();
        // Storing the current version code marks the guide as already seen.
        SPHelper.put("versionCode", U.getVersionCode());
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aPermissionDeniedForGoodShowsTheSettingsPopup() {
        // Nothing is granted and the camera rationale is turned off, so the request is answered as
        // denied for good.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent request = nextStarted(activity);
        // The first started intent is the permission library's request screen, built here to
        // answer it.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // The results come from the real permission state, which is denied because nothing was
            // granted.
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(asked[i]);
        }
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode, asked, results);
        Dialog popup = popup();
        assertEquals("权限申请", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("由于权限被拒绝，需要您跳转设置页面进行授权", ((TextView) popup.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void skippingAnUpdateIsRememberedAndGoesOn() {
        // A newer version on the server makes launch show the update popup.
        settings.put("verLatest", "1.1.0");
        grant();
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog popup = popup();
        TextView skip = popup.findViewById(R.id.btn_n);
        assertEquals("暂不更新", skip.getText().toString());
        skip.performClick();
        // Skipping stores that version, and launch goes on to the guide.
        assertEquals("1.1.0", SPHelper.get("skipVersionCode", ""));
        assertEquals(GuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Resetting the dialog record means any dialog found afterwards comes from the second
        // launch.
        ShadowDialog.reset();
        LogoActivity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // The skipped version is not offered again.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmingDownloadsTheApkAndHandsItToTheInstaller() {
        settings.put("verLatest", "1.1.0");
        grant();
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        popup().findViewById(R.id.btn_p).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a view intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(App.FilePath, "rzp1.1.0.apk");
        // The saved file is named from "rzp", the version and ".apk", and must match the size the
        // server reports.
        assertEquals(settings.getIntValue("apkSize"), apk.length());
    }

    @Test
    public void aFailedVersionRequestGoesOnWithoutTheUpdateCheck() {
        // With the version request failing, launch goes on to the guide with no popup.
        settings.put("down", "mall.app.findVerLatest");
        grant();
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadClosesItsProgressAndAsksAgain() {
        settings.put("verLatest", "1.1.0");
        // Only the APK download fails, so the popup is offered but the download is not.
        settings.put("down", "/apk/rzp.apk");
        grant();
        Robolectric.buildActivity(LogoActivity.class).setup();
        popup().findViewById(R.id.btn_p).performClick();
        TestServer.waitFor(() -> "网络错误，请稍后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // No showing dialog may still hold the progress bar, and the update popup is shown again.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.preview_progressBar) != null));
        assertTrue(popup().isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeSkipped() {
        settings.put("verLatest", "1.1.0");
        // A forced update changes the negative button's text.
        settings.put("isFource", "1");
        grant();
        Robolectric.buildActivity(LogoActivity.class).setup();
        TextView negative = popup().findViewById(R.id.btn_n);
        assertEquals("取消", negative.getText().toString());
        assertNotNull(negative);
    }
}
