/*
 * Shows a dialog-style popup with a title, a message and two buttons, which the caller fills in
 * through setters after construction. The constructor looks the four views up in the layout from
 * onCreateContentView, and each setter skips its update when its view was not found. The popup
 * fades in with the base class's alpha animation and dismisses on an outside touch until
 * setTounchOutside changes that.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

public class MaterialPopup extends BasePopupWindow {
    private Context mContext;
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public MaterialPopup(Context context) {
        super(context);
        setAllowDismissWhenTouchOutside(true);
        mTitleView = (TextView) findViewById(R.id.title);
        mMessageView = (TextView) findViewById(R.id.message);
        mPositiveButton = (Button) findViewById(R.id.btn_p);
        mNegativeButton = (Button) findViewById(R.id.btn_n);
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
        return createPopupById(R.layout.layout_material_pop);
    }

    /**
     * titleId is a string resource id, which TextView.setText(int) resolves; an id with no string
     * resource makes it throw.
     */
    public void setTitle(int titleId) {
        if (mTitleView != null) {
            mTitleView.setText(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Same as setTitle but for the message view; titleId here is the message's string resource id.
     */
    public void setMessage(int titleId) {
        if (mMessageView != null) {
            mMessageView.setText(titleId);
        }
    }

    public void setMessage(CharSequence title) {
        if (mMessageView != null) {
            mMessageView.setText(title);
        }
    }

    /**
     * Nothing here dismisses the popup on click, so the listener must call dismiss() if the popup
     * should close.
     */
    public void setPositiveButton(String title, View.OnClickListener onClickListener) {
        if (mPositiveButton != null) {
            mPositiveButton.setText(title);
            mPositiveButton.setOnClickListener(onClickListener);
        }
    }

    public void setNegativeButton(String title, View.OnClickListener onClickListener) {
        if (mNegativeButton != null) {
            mNegativeButton.setText(title);
            mNegativeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Passing false keeps the popup open on outside touches, undoing the true set in the
     * constructor.
     */
    public void setTounchOutside(boolean allowDismissWhenTouchOutside) {
        setAllowDismissWhenTouchOutside(allowDismissWhenTouchOutside);
    }

}
