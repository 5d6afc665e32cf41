/*
 * Runs the splash screen: the latest-version request and the runtime permission request start
 * together in onCreate, and the app continues only once both have finished. The flags isResponse
 * and isPermissions record each completion, and checkVersion is called from both sides, so
 * whichever finishes second moves on. A newer server version opens the UpApk update dialog.
 * Otherwise, after a short delay, the user goes to the guide screen for a new install or upgrade,
 * or to MainActivity. Refused permissions lead either to the app settings page or to closing the
 * screen.
 */
package com.evbetor.rzp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gyf.barlibrary.BarHide;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.VersionBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.popup.MaterialPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.UpApk;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.List;
import java.util.Map;

public class LogoActivity extends BaseActivity {
    /**
     * Stays null when the version request fails, which checkVersion treats as no update.
     */
    private VersionBean mBean;
    /**
     * Set by both the success and the error callback, so a failed request still lets startup
     * continue.
     */
    private boolean isResponse = false;
    private boolean isPermissions;

    /**
     * Shown when the user has refused a permission before: confirming repeats the request, while
     * cancelling drops it and closes the splash.
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, Object data, final RequestExecutor executor) {
            final MaterialPopup materialPopup = new MaterialPopup(LogoActivity.this);
            materialPopup.setTitle("权限申请");
            materialPopup.setMessage("由于本应用运行所需的重要权限被拒绝，是否重新申请权限？");
            materialPopup.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executor.execute();
                    materialPopup.dismiss();
                }
            });
            materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executor.cancel();
                    materialPopup.dismiss();
                    finish();
                }
            });
            materialPopup.showPopupWindow();
        }
    };
    /**
     * Set when the user accepts the update, so that returning to this screen in onResume closes
     * it.
     */
    private boolean toUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logo);
        getImmersionBar()
                .reset()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        // Starting the request before asking for permissions lets the network call run while the
        // permission dialog is open.
        postAppConfig();

        //权限请求，通过后检测新版本以及跳转相应页面
        getPermission(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process instead of only this activity, so no other part of the app stays
        // alive after the user leaves the splash.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Compares the stored version code (default 0) with the installed one. For example, stored 0
     * and installed 12 opens GuideActivity, while stored 12 and installed 12 opens MainActivity. A
     * current code of 0 always leads to MainActivity. The 800 ms delay keeps the splash visible
     * before the switch, and the splash is finished in both cases.
     */
    public void checkIsFirstRun() {
        final int oldversionCode = (int) SPHelper.get("versionCode", 0);//记录旧的版本号，用于和新版本号作对比
        final int versionCode = U.getVersionCode();//获取当前版本号
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /*
                1:如果版本号不为0，并且新的版本号比老版本的号大，说明是版本更新，转到引导页
                2:否则进入主界面
                 */
                if (versionCode != 0 && versionCode > oldversionCode) {
                    Intent intent = new Intent(LogoActivity.this, GuideActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(LogoActivity.this,MainActivity.class));
                }
                finish();//销毁当前窗口
            }
        }, 800);
    }

    /**
     * 权限请求
     *
     * @param context
     */
    private void getPermission(final Context context) {
        // Asks for storage-read and camera access. Granting creates the app directories before the
        // version gate is tried; denying either opens settings, when the refusal is permanent, or
        // closes the screen.
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        isPermissions = true;
                        App.createDirs();
                        checkVersion();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(final List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            //  这个权限总是被拒绝，跳到应用设置页。
                            gotoSysSetting(context);
                        } else {
                            finish();
                        }
                    }
                })
                .start();
    }

    /**
     * 跳转设置界面
     *
     * @param context
     */
    private void gotoSysSetting(final Context context) {
        // Offers to open the app's permission settings. When the user comes back, getPermission
        // runs again so the new state is checked; cancelling closes the screen.
        final MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("权限申请");
        materialPopup.setMessage("由于权限被拒绝，需要您跳转设置页面进行授权");
        materialPopup.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(new Setting.Action() {
                            @Override
                            public void onAction() {

                                //权限有可能在设置界面授权了，不管有没有点击许可，都要重新调用获取权限的方法
                                getPermission(context);
                            }
                        })
                        .start();
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
                finish();
            }
        });
        materialPopup.showPopupWindow();
    }

    /**
     * Proceeds only when both the permission grant and the version response have arrived. A
     * positive compareVersion result between the server's latest version and the installed version
     * name is taken as an available update.
     */
    private void checkVersion() {
        if (isPermissions && isResponse) {
            if (mBean != null) {
                if (U.compareVersion(mBean.getVerLatest(), U.getVersionName()) > 0) {
                    checkIsNew();
                } else {
                    checkIsFirstRun();
                }
            } else {
                // The version request failed: the app goes on without the update check.
                checkIsFirstRun();
            }
        }
    }

    /**
     * 版本信息
     */
    private void postAppConfig() {
        Map<String, String> params = New.map();
        params.put("appType", "android");
        // Sends the platform type to the latest-version endpoint; the bean is parsed from the raw
        // response.
        X.post(NetConfig.FIND_VERLATEST, params, false, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                mBean = New.parse(result, VersionBean.class);
                isResponse = true;
                checkVersion();
            }

            @Override
            public void onErrorResponse(String result) {
                // Hides the progress dialog and shows the server's message before continuing as if
                // no update exists.
                hideProgressDialog();
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                isResponse = true;
                checkVersion();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only becomes true after doEnter, so an ordinary resume leaves the splash running.
        if (toUp) {
            finish();
        }
    }

    /**
     * The update dialog's three outcomes: cancel closes the splash, entering the update marks
     * toUp, and skipping goes on with the normal guide-or-main routing.
     */
    private void checkIsNew() {
        UpApk.up(this, mBean, new UpApk.UpApkCallback() {
            @Override
            public void doCancel() {
                finish();
            }

            @Override
            public void doEnter() {
                toUp = true;
            }

            @Override
            public void doSkip() {
                checkIsFirstRun();
            }
        });
    }
}
