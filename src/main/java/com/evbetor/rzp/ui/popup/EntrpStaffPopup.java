/*
 * Confirm/cancel dialog shown as a popup on the activity_custom_dialog layout. Cancel only closes
 * it. Confirm calls the caller's CallBack and then closes it. The longer constructor can also
 * replace the body text, the button labels and the button colours.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

public class EntrpStaffPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView cencle;
    private TextView confirm;
    private CallBack mCallBack;
    private TextView tv_contents;

    /**
     * Called only when the confirm button is tapped, before the popup is dismissed.
     */
    public interface CallBack {
        void ConfirmCallBanck();
    }

    /**
     * Keeps the layout's own text and colours; tv_contents is not bound in this form.
     */
    public EntrpStaffPopup(Context context, CallBack callBack) {
        super(context);
        setAllowDismissWhenTouchOutside(true);
        mCallBack = callBack;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * A colour of -1 keeps the layout colour, so opaque white (0xFFFFFFFF, which equals -1 as an
     * int) cannot be passed. Null or empty strings keep the layout text.
     */
    public EntrpStaffPopup(Context context, String content, String confirmText,String cancelText, int confirmColor, int cancelColor, CallBack callBack) {
        super(context);
        setAllowDismissWhenTouchOutside(true);
        mCallBack = callBack;
        cencle = (TextView) findViewById(R.id.cencle);
        confirm = (TextView) findViewById(R.id.confirm);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        if (confirmColor != -1) {
            confirm.setTextColor(confirmColor);
        }
        if (cancelColor != -1) {
            cencle.setTextColor(cancelColor);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cencle.setText(cancelText);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_contents.setText(content);
        }
        cencle.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.activity_custom_dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cencle: {
                dismiss();
            }
            break;
            case R.id.confirm: {
                // A null callback is allowed; confirm then only closes the dialog.
                if (mCallBack != null) {
                    mCallBack.ConfirmCallBanck();
                }
                dismiss();
            }
            break;
        }
    }
}
