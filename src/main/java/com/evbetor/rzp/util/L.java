/*
 * Wraps android.util.Log so that every call logs only while App.isDebug is true, either under one
 * fixed tag or under a tag the caller passes.
 */
package com.evbetor.rzp.util;

import android.util.Log;

import com.evbetor.rzp.App;
import com.evbetor.rzp.R;

/**
 * Log统一管理类
 *
 */

public class L {

    /**
     * The class is static-only; the constructor throws if it is ever reached.
     */
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * Built once, when the class loads, from the app_name string plus "—Test", so
     * App.getInstance() must be set before the first call to L.
     */
    private static final String TAG = App.getInstance().getString(R.string.app_name) + "—Test";

    // 下面四个是默认tag的函数

    public static void i(String msg) {
        if (App.isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (App.isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (App.isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (App.isDebug)
            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (App.isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (App.isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (App.isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (App.isDebug)
            Log.v(tag, msg);
    }
}
