/*
 * Full-screen popup on the popup_gift layout that can also be closed by touching outside or by
 * tapping its image. It uses the base class's show and dismiss animations.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

public class GiftPopup extends BasePopupWindow {

    private Context mContext;

    public GiftPopup(Context context) {
        super(context);
        this.mContext = context;
        // initData sets the window flags and binds the image after super, because the content view
        // is only available at that point.
        initData();
    }

    private void initData() {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        ImageView image = (ImageView) findViewById(R.id.iv_img);
        // Tapping the image is the only in-content way to close the popup.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return createPopupById(R.layout.popup_gift);
    }

}
