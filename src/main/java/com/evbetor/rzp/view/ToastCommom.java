/*
 * Shows short toasts through one lazily created shared instance; the two overloads without text
 * pass a fixed default text to the overloads that take a message, and success and failure toasts
 * differ only in that default.
 */
package com.evbetor.rzp.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Success and failure toasts, with a default text when none is given.
 */
public class ToastCommom {
    private static ToastCommom sToastCommom;

    private ToastCommom() {
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static ToastCommom createToastConfig() {
        if (sToastCommom == null) {
            sToastCommom = new ToastCommom();
        }
        return sToastCommom;
    }

    public void toastSuccessShow(Context context) {
        toastSuccessShow(context, "操作成功");
    }

    public void toastSuccessShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void toastFailShow(Context context) {
        toastFailShow(context, "操作失败");
    }

    public void toastFailShow(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
