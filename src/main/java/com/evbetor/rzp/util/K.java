package com.evbetor.rzp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘管理类
 */
public class K {
    /**
     * The constructor always throws; the class is used only through its static methods.
     */
    public K() {
        // this method will never be called
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 打开软键盘方法一
     * view可以为当前页面上的任一view（必须是当前页面上的，否则无效）
     * view必须获得焦点
     * <p>
     * Toggle the soft input display for the view.
     *
     * @param view Potentially the focused view from which the editor can consume
     *             user input now.
     */
    public static void openKeybord(View view, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    /**
     * 关闭软键盘
     * <p>
     * Hide the soft input display for the view.
     *
     * @param view Potentially the focused view from which the editor can consume
     *             user input now.
     */
    public static void closeKeybord(View view, Context mContext) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 全局控制键盘的显示或者隐藏
     *
     * @param txtSearchKey 目标输入框
     * @param status       open显示，其他隐藏
     */
    public static void KeyBoard(final EditText txtSearchKey, final String status) {

        // The 300 ms delay lets the EditText be attached and focused first. Each call starts its
        // own Timer thread, and run executes on that thread, not the main one.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) txtSearchKey
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Any status other than "open" hides the keyboard; a null status throws inside the
                // timer thread.
                if (status.equals("open")) {
                    inputManager.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);// 显示软键盘
                } else {
                    inputManager.hideSoftInputFromWindow(txtSearchKey.getWindowToken(),
                            0); // 隐藏软键盘
                }
                // The task has run, so the timer's thread ends.
                timer.cancel();
            }
        }, 300);
    }

    /**
     * No InputMethodManager call is made here. The window's soft input mode is set, so the
     * keyboard follows the window's focus state.
     */
    public static void showSoftInputFromWindow(final Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 强制隐藏键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View v = activity.getCurrentFocus();
        // With no focused view, a new View stands in so getWindowToken can still be called.
        if (null == v) {
            v = new View(activity);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
