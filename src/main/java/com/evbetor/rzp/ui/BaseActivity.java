/*
 * Base activity for the app's screens: on creation it logs its class name, styles the status bar
 * through ImmersionBar and registers with the default EventBus, undoing both in onDestroy. When a
 * subclass calls setContentView with a layout id, optional title-bar views with ids v_left,
 * v_title, v_right and v_right2 are looked up, wired to one shared click listener and filled from
 * stored text, colour and icon fields. Each setter stores its value and then calls resetActionbar,
 * so the setters work before or after the layout is set. It also offers toast and progress-dialog
 * helpers, and drops a repeat launch of the same activity or action within 500 ms.
 */
package com.evbetor.rzp.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.L;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.view.MaterialDialog;
import com.evbetor.rzp.view.ToastCommom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    /**
     * Title last passed to setTitle; resetActionbar copies it into v_title only when it is
     * non-empty.
     */
    private CharSequence sTitle;
    //标题颜色
    private int textRes = 0;

    /**
     * Left button text; when empty, v_left keeps its layout text but is still made visible.
     */
    private CharSequence rLeft = "";

    /**
     * Title-bar views found by initActionbar; each stays null when the current layout lacks that
     * id, and resetActionbar checks every one for null.
     */
    private TextView v_left;
    private TextView v_title;

    private TextView v_right;
    private ImageView v_right2;

    //右边按钮的图片资源
    private int rRight = 0;
    //右边标题
    private CharSequence sRight = "";

    /**
     * Fetched and cached by hideSoftKeyBoard on its first call.
     */
    private InputMethodManager imm;

    private ImmersionBar mImmersionBar;
    private MaterialDialog mMaterialDialog;

    /**
     * Class name or action of the last checked launch, and the uptime of that attempt; together
     * they decide whether the next launch is a repeat.
     */
    private String mActivityJumpTag;
    private long mActivityJumpTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e("当前类名" + getLocalClassName());
        initImmersionBar();
        // The guard avoids a second register call for the same object, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化沉浸式
     */
    private void initImmersionBar() {
        // Base style for every subclass: white status bar with dark icons, content fitted below
        // the bar and keyboard handling on.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }


    /**
     * Rebuilds the bar only if it is missing, so subclasses normally get the instance created in
     * onCreate.
     */
    public ImmersionBar getImmersionBar() {
        if (mImmersionBar == null) {
            initImmersionBar();
        }
        return mImmersionBar;
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy, while the window and its focused view
        // still exist; the bar is released last.
        EventBus.getDefault().unregister(this);
        hideSoftKeyBoard();
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();  //在BaseActivity里销毁
    }

    /**
     * Hides the soft keyboard for the currently focused view; with no focused view nothing
     * happens.
     */
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        }
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unchecked generic cast: the type comes from the assignment target, so a wrong target type
     * fails with ClassCastException at the caller.
     */
    public <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    /**
     * Only this int overload runs initActionbar; subclasses must use it for the title-bar views to
     * be found and wired.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initActionbar();
    }


    /**
     * Storing the title lets a later setContentView apply it; before the layout exists
     * resetActionbar just meets null views.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        sTitle = title;
        resetActionbar();
    }


    //标题颜色
    public void setTitleTextColor(int color) {
        this.textRes = color;
        resetActionbar();
    }

    //初始化左右按钮的点击事件
    private void initActionbar() {
        // Each id may be absent from the layout, in which case the view stays null and gets no
        // listener.
        v_left = find(R.id.v_left);
        v_title = find(R.id.v_title);
        v_right = find(R.id.v_right);
        v_right2 = find(R.id.v_right2);
        if (v_left != null) {
            v_left.setOnClickListener(clickListener);
        }
        if (v_right != null) {
            v_right.setOnClickListener(clickListener);
        }
        if (v_right2 != null) {
            v_right2.setOnClickListener(clickListener);
        }
        resetActionbar();

    }

    /**
     * Pushes stored state into the views. It only sets text and makes views visible, never hides
     * or clears them, so a later empty title or right text leaves the earlier text showing.
     */
    protected void resetActionbar() {
        if (v_title != null && !TextUtils.isEmpty(sTitle)) {
            v_title.setVisibility(View.VISIBLE);
            v_title.setText(sTitle);
        }

        if (v_left != null) {
            if (!TextUtils.isEmpty(rLeft)) {
                v_left.setText(rLeft);
            }
            v_left.setVisibility(View.VISIBLE);
        }
        // rRight of 0 means no icon; a non-zero id is set as the image and the view is shown.
        if (v_right2 != null && rRight != 0) {
            v_right2.setVisibility(View.VISIBLE);
            v_right2.setImageResource(rRight);
        }
        if (v_right != null && !TextUtils.isEmpty(sRight)) {
            v_right.setVisibility(View.VISIBLE);
            v_right.setText(sRight);
        }
        if (v_title != null) {
            if (textRes != 0) {
                v_title.setTextColor(textRes);
            }
        }

    }

    /**
     * 设置左边字符
     *
     * @param charSequence （左边显示文字)
     */
    public void setLeft(CharSequence charSequence) {
        rLeft = charSequence;
        resetActionbar();
    }

    /**
     * Uses the default left text meaning "back".
     */
    public void setLeft() {
        setLeft("返回");
    }

    /**
     * 设置右按钮文本
     *
     * @param text
     */
    public void setRightText(CharSequence text) {
        sRight = text;
        resetActionbar();
    }

    /**
     * 设置右按钮显示图片
     *
     * @param resId
     */
    public void setRightRes(int resId) {
        rRight = resId;
        resetActionbar();
    }


    /**
     * Precondition: setContentView must already have set a layout containing v_right, since
     * v_right is used without a null check.
     */
    public void setRightClickable(boolean isclick){
        v_right.setClickable(isclick);
    }

    /**
     * 左按钮点击
     *
     * @param v
     */
    public void onLeftClick(View v) {
        //返回
        onBackPressed();
    }

    /**
     * 右按钮点击
     *
     * @param v
     */
    public void onRightClick(View v) {

    }

    public View getLeft() {
        return v_left;
    }

    public TextView getRight() {
        return v_right;
    }

    /**
     * Same precondition as setRightClickable, for v_title.
     */
    public void hideTitle() {
        v_title.setVisibility(View.GONE);
    }

    public void showTitle() {
        v_title.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by all three title-bar views; both right views call onRightClick, so an override can
     * tell them apart by v.getId().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_left:
                    onLeftClick(v);
                    break;
                case R.id.v_right:
                    onRightClick(v);
                    break;
                case R.id.v_right2:
                    onRightClick(v);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * A null or empty message uses ToastCommom's no-text variant; any other message is passed
     * through.
     */
    public void showSuccessToast(String message){
        if (TextUtils.isEmpty(message)){
            ToastCommom.createToastConfig().toastSuccessShow(this);
        }else {
            ToastCommom.createToastConfig().toastSuccessShow(this, message);
        }
    }

    public void showSuccessToast(){
        showSuccessToast("");
    }

    public void showFailToast(String message){
        if (TextUtils.isEmpty(message)){
            ToastCommom.createToastConfig().toastFailShow(this);
        }else {
            ToastCommom.createToastConfig().toastFailShow(this,message);
        }
    }

    public void showFailToast(){
        showFailToast("");
    }

    /**
     * The first call builds the dialog from the progress layout with setOnTouchOutside(false);
     * later calls re-show the cached one. Because hideProgressDialog clears the field, a show
     * after a hide builds a new dialog.
     */
    public void showProgressDialog() {
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            mMaterialDialog.setOnTouchOutside(false);
            mMaterialDialog.setView(U.getView(R.layout.layout_dialog_progress)).show();
        } else {
            mMaterialDialog.show();
        }

    }

    /**
     * Does nothing when no dialog exists.
     */
    public void hideProgressDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    /**
     * Unlike hideSoftKeyBoard, it fetches the manager on every call and also requires isActive()
     * and a non-null window token.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null&&getCurrentFocus().getWindowToken()!=null) {
            //拿到view的token 不为空
            //表示从窗口中隐藏软键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A launch rejected by the check is dropped, so no activity starts and no result comes
        // back.
        if (startActivitySelfCheck(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Activity 启动自检（避免重复启动）
     *
     * @param intent           用户点击控件时传递的意图
     * @return                 验证绿灯   true :通过 ; false:不通过
     */
    protected boolean startActivitySelfCheck(Intent intent) {
        // 检查这个Activity是否重复启动
        String tag;
        // Explicit intents are keyed by target class name, implicit ones by action.
        ComponentName component = intent.getComponent();
        if (component != null) {
            // 显式启动
            tag = intent.getComponent().getClassName();
        } else {
            // Intents with neither component nor action always pass and leave the stored tag and
            // time unchanged.
            if (intent.getAction() == null) {
                // 用户没有对Intent设置Action 不用判断了，让用户启动Activity
                return true;
            } else {
                // 隐式启动
                tag = intent.getAction();
            }
        }

        // 判断这个Activity是否重复启动
        boolean pass = !tag.equals(mActivityJumpTag) || (mActivityJumpTime < SystemClock.uptimeMillis() - 500);

        // 记录最后启动的TAG和Time，方便下次判断
        mActivityJumpTag = tag;
        // The time is refreshed even when pass is false. Example: taps at 0, 300 and 700 ms on the
        // same target: 0 passes, 300 is blocked (stored 0 is not below 300-500), 700 is blocked
        // too, since the stored time is now 300.
        mActivityJumpTime = SystemClock.uptimeMillis();

        return pass;
    }

    @Subscribe
    public void onEventMainThread(String object) {
        //接收回调广播
    }


}
