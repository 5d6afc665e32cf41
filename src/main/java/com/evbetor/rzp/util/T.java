/*
 * Shows short messages through the ToastUtils library, taking either text or a string resource id
 * resolved from the application's resources.
 */
package com.evbetor.rzp.util;

import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.evbetor.rzp.App;

public class T {

    private static Toast toast;
    private static String msg = "";

    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void toast(String text) {
        ToastUtils.show(text);
    }

    public static void toast(int stringId) {
        String text = App.getInstance().getResources().getString(stringId);
        toast(text);
    }
}
