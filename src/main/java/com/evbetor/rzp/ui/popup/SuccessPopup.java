/*
 * Shows a full-screen result dialog with a title and one button, and the dialog also closes on an
 * outside touch. The one-argument constructor uses the fixed default title "修改成功", while the other
 * takes the caller's title. Both constructors run the same initData setup. Showing and dismissing
 * use the base class's animations.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

public class SuccessPopup extends BasePopupWindow {
    private Context mContext;

    public SuccessPopup(Context context) {
        super(context);
        this.mContext = context;
        initData("修改成功");
    }

    public SuccessPopup(Context context, String title) {
        super(context);
        this.mContext = context;
        initData(title);
    }

    /**
     * Both constructors call this, so window flags, title text and the closing button are set
     * identically either way.
     */
    private void initData(String title) {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        TextView tvBtn = (TextView) findViewById(R.id.tv_btn);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_success);
    }

}
