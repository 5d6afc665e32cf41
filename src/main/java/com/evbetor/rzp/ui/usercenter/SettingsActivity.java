/*
 * Settings screen that shows the user's nickname, the app version and a cache size, and lets the
 * user clear the cache or log out. onCreate binds the views first and then fills them. Every click
 * goes through one onClick switch. A nickname change opens another screen, and the new name comes
 * back through the EventMessage handler. Clearing deletes three directories on a worker thread and
 * resets the stored size. Logout asks for confirmation, posts to the server, and signs the user
 * out locally whether the request succeeds or fails.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.UserBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.MaterialPopup;
import com.evbetor.rzp.util.FileUtils;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlLogout;
    private TextView mTvNickname;
    private LinearLayout mLlNickname;
    private TextView mTvVersion;
    private LinearLayout mLlVersion;
    /**
     * Read only to fill the nickname when the screen opens; later name changes arrive through
     * onEvent instead.
     */
    private UserBean.MalluserBean mBean;
    private TextView mTvCache;
    private LinearLayout mLlCache;
    /**
     * Set while a size computation runs, and for 10 seconds after it. It lives as long as the
     * process, so a killed process leaves no stale flag behind.
     */
    private static volatile boolean cacheRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        // initView must come first, because initData writes into the text views that it looks up.
        initView();
        initData();
    }

    private void initData() {
        mBean = User.getInstance().getUserBean();
        mTvNickname.setText(mBean.getNickName());
        computeCacheSize();
        mTvVersion.setText(U.getVersionName());
    }

    /**
     * Shows the last stored size at once, then recomputes it in the background unless cacheRun is
     * set. The flag is static, so it applies across all instances of this screen.
     */
    private void computeCacheSize() {
        // Shows the stored figure right away. When no value is stored, for example after a clear
        // removed the key, the default gives "0.0M".
        mTvCache.setText(SPHelper.get("CacheSize", "0.0") + "M");
        if (!cacheRun) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set inside the worker, not before it starts.
                    cacheRun = true;
                    // Measures the external cache directory in MB and stores the number as a
                    // string, so the next visit can show it at once.
                    final double autoFileOrFilesSize = FileUtils.getFileOrFilesSize(getExternalCacheDir().getPath(), FileUtils.SIZETYPE_MB);
                    SPHelper.put("CacheSize", autoFileOrFilesSize + "");
                    // The text view may only be touched on the main thread, so the result is
                    // posted back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvCache.setText(autoFileOrFilesSize + "M");
                        }
                    });
                    try {
                        // The 10-second sleep keeps cacheRun set. Reopening the screen within that
                        // window shows the stored value without measuring again.
                        Thread.sleep(10000);
                        cacheRun = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The flag is also cleared when the sleep is interrupted, so a later visit
                        // can still recompute.
                        cacheRun = false;
                    }
                }
            }).start();
        }
    }

    private void initView() {
        setTitle("设置");
        setLeft();
        mLlLogout = (LinearLayout) findViewById(R.id.ll_logout);
        mLlLogout.setOnClickListener(this);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mLlCache = (LinearLayout) findViewById(R.id.ll_cache);
        mLlCache.setOnClickListener(this);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mLlNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mLlVersion = (LinearLayout) findViewById(R.id.ll_version);
        mLlVersion.setOnClickListener(this);
        mLlNickname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_logout:
                logout();
                break;
            case R.id.ll_nickname:
                startActivity(new Intent(this, EditNameActivity.class));
                break;
            case R.id.ll_cache:
                // Nothing is deleted until the positive button of this confirmation popup is
                // pressed.
                final MaterialPopup materialPopup = new MaterialPopup(this);
                materialPopup.setTitle("将清空所有缓存，是否继续？");
                materialPopup.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog stays up until the worker's UI callback hides it
                        // after all three deletions.
                        showProgressDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The three directories are deleted one after another on a
                                // background thread, keeping file I/O off the main thread.
                                FileUtils.deleteAllFiles(new File(App.CachePath));
                                FileUtils.deleteAllFiles(new File(App.FilePath));
                                FileUtils.deleteAllFiles(new File(App.ImgPath));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        // Dropping the stored size means the next computeCacheSize
                                        // shows the "0.0" default until its own measurement
                                        // finishes.
                                        SPHelper.remove("CacheSize");
                                        mTvCache.setText("0.0M");
                                        showSuccessToast("清理缓存成功！");
                                    }
                                });
                            }
                        }).start();
                        // The popup closes as soon as the worker starts; the progress dialog
                        // covers the wait.
                        materialPopup.dismiss();
                    }
                });
                materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialPopup.dismiss();
                    }
                });
                materialPopup.showPopupWindow();
                break;
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the event, so the setText below relies on
     * that post happening on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "修改昵称":
                // Appending "" turns the value into its string form, so a null value would show as
                // the text null.
                mTvNickname.setText(message.getValue() + "");
                break;
        }
    }

    private void logout() {
        final MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("退出登录");
        materialPopup.setMessage("确认退出当前账号?");
        materialPopup.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before the request starts, leaving only the progress
                // dialog on screen.
                materialPopup.dismiss();
                showProgressDialog();
                X.post(NetConfig.LOGOUT, null, new MyCallBack<String>(SettingsActivity.this) {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        // Local session data is cleared only after the server call returns, then
                        // the screen closes.
                        User.logout();
                        showSuccessToast("退出登录成功");
                        finish();
                    }

                    @Override
                    public void onErrorResponse(String errorMsg) {
                        hideProgressDialog();
                        // The error body is parsed as a BaseBean to get a message for the toast.
                        BaseBean err = New.parse(errorMsg, BaseBean.class);
                        showFailToast(err.getErrorMsg());
                        // The local logout still happens on failure, so the user ends up signed
                        // out on this device either way.
                        User.logout();
                        finish();
                    }
                });
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
            }
        });
        materialPopup.showPopupWindow();
    }

}
