/*
 * Wraps a title-less Dialog in a fluent setup: setOnTouchOutside and setView return this so calls
 * can chain, and then show and dismiss drive the dialog.
 */
package com.evbetor.rzp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog around a given view, used for the progress spinner.
 */
public class MaterialDialog {
    private Dialog mDialog;
    /**
     * Reapplied in show, so the touch-outside rule holds even if the Dialog was changed directly
     * through getDialog.
     */
    private boolean mCanceledOnTouchOutside = true;

    public MaterialDialog(Context context) {
        mDialog = new Dialog(context);
        // requestWindowFeature has to run before content is set, which is why it sits in the
        // constructor ahead of any setView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public MaterialDialog setOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setView(View view) {
        mDialog.setContentView(view);
        // A transparent window background lets only the given view show, with no default dialog
        // frame behind it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
