/*
 * Checks for a new app version and gets it installed. up() first looks for a finished package for
 * the latest version on disk and installs it straight away. Otherwise it builds an update popup
 * whose buttons depend on whether the update is forced. Confirming downloads the package through
 * X.down, shows progress, and installs it when the download succeeds. The caller hears the outcome
 * through exactly one UpApkCallback method per path, and installAPK always calls doEnter before it
 * starts the installer.
 */
package com.evbetor.rzp.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.VersionBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.DownloadProgressPop;
import com.evbetor.rzp.ui.popup.MaterialPopup;
import com.evbetor.rzp.util.net.MyCallBack;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 软件更新
 */
public class UpApk {

    public interface UpApkCallback {

        /**
         * Called just before the install screen is started, whether the package was already on
         * disk or was just downloaded.
         */
        void doEnter();

        /**
         * Called when the popup for a forced update is closed with 取消; no version is stored, so
         * the popup appears again on the next check.
         */
        void doCancel();

        /**
         * Called after 暂不更新 stores the version, or at once when the latest version equals the
         * stored skipped one, in which case no popup is shown.
         */
        void doSkip();
    }

    public static void up(final BaseActivity baseActivity, final VersionBean versionBean, final UpApkCallback up) {
        // The name is the app name followed by the version, so a verLatest of "2.1" gives a file
        // ending in "2.1.apk" directly under App.FilePath; each version gets its own file.
        final String path = App.FilePath + File.separator + App.getInstance().getResources().getString(R.string.app_name) + versionBean.getVerLatest() + ".apk";
        File f = new File(path);
        if (f.exists()) {
            long len = FileUtils.getFileLength(f);
            // The download is written to a ".tmp" file that takes this name only once it is
            // complete, so a package found here is whole
            if (len > 0) {
                installAPK(up, baseActivity, f);
                return;
            } else {
                // An empty file at this path is removed so that the download below writes a fresh
                // copy to the same name.
                FileUtils.deleteFile(f);
            }
        }

        final MaterialPopup materialPopup = new MaterialPopup(baseActivity);
        materialPopup.setTitle("发现新版本");
        materialPopup.setMessage(TextUtils.isEmpty(versionBean.getMemo()) ? "是否下载更新?" : versionBean.getMemo());
        materialPopup.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
                // The download goes to the same path checked above, so a later call to up() finds
                // the finished file and installs without asking again.
                X.down(versionBean.getUrl(), path, New.map(), new Callback.ProgressCallback<File>() {

                    // Created in onStarted; onLoading, onSuccess and onError use it, so they
                    // depend on onStarted having run first.
                    private DownloadProgressPop progressDialog;

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                        progressDialog = new DownloadProgressPop(baseActivity);
                        progressDialog.setBackPressEnable(false);
                        progressDialog.showPopupWindow();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // total is not above 0 when the server gives no length
                        int progress = total > 0 ? (int) (current * 100.0 / total) : 0;
                        // For 5,242,880 of 10,485,760 bytes, progress is 50, and the sizes are
                        // 5.00 and 10.00, shown as "5.00M/10.00M".
                        float mCurrent = current / 1024f / 1024f;
                        float mtotal = total / 1024f / 1024f;

                        progressDialog.setCurrentPress(progress);
                        progressDialog.setMessage(progress + "%");
                        progressDialog.setTotalSize(String.format("%.2fM/%.2fM", mCurrent, mtotal));
                    }

                    @Override
                    public void onSuccess(final File result) {
                        progressDialog.dismiss();
                        installAPK(up, baseActivity, result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The download failed: the progress closes and the update popup asks again.
                        progressDialog.dismiss();
                        baseActivity.showFailToast(MyCallBack.NET_ERROR_MSG);
                        materialPopup.showPopupWindow();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                });
            }
        });
        materialPopup.setTounchOutside(false);
        // An empty or "0" value means the update is optional: the user may skip this version, and
        // the choice is remembered.
        if (TextUtils.isEmpty(versionBean.getIsFource()) || versionBean.getIsFource().equals("0")) {
            materialPopup.setNegativeButton("暂不更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPHelper.put("skipVersionCode", versionBean.getVerLatest());
                    materialPopup.dismiss();
                    up.doSkip();
                }
            });
        } else {
            materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialPopup.dismiss();
                    up.doCancel();
                }
            });
        }

        // For a forced update, back press is disabled, so the popup can only be left through its
        // buttons, and any stored skip is ignored.
        if (!(TextUtils.isEmpty(versionBean.getIsFource()) || versionBean.getIsFource().equals("0"))) {
            materialPopup.setBackPressEnable(false);
            materialPopup.showPopupWindow();
        } else {
            // When nothing is stored, the default "0" is compared with verLatest, so the popup is
            // shown unless the latest version is literally "0".
            String skipVersionCode = (String) SPHelper.get("skipVersionCode", "0");
            if (skipVersionCode.equals(versionBean.getVerLatest())) {
                up.doSkip();
            } else {
                materialPopup.setBackPressEnable(true);
                materialPopup.showPopupWindow();
            }
        }
    }

    /**
     * 安装下载包
     */
    private static void installAPK(UpApkCallback up, BaseActivity activity, File result) {

        up.doEnter();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(activity, "com.evbetor.rzp.installapk", result);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(result),
                    "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

}
