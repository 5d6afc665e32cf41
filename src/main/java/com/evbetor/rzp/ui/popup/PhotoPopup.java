/*
 * Shows a full-screen sheet offering a photo option, a camera option and cancel, and forwards the
 * choice to a CallBack. Each option first dismisses the popup and then calls toPhoto or toCamera,
 * while cancel only dismisses. The sheet slides up from below its place over 400 ms and leaves
 * with the base class's dismiss animation.
 */
package com.evbetor.rzp.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evbetor.rzp.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择相机照片 popup
 */
public class PhotoPopup extends BasePopupWindow {

    private TextView mTvPhoto;
    private TextView mTvCamera;
    private TextView mTvCancel;

    /**
     * Keeps both options visible by passing false for isToCamera.
     */
    public PhotoPopup(Activity context, CallBack callBack) {
        this(context,false,callBack);
    }

    /**
     * callBack must be non-null, because the click handlers call it without a check.
     */
    public PhotoPopup(Activity context,boolean isToCamera,CallBack callBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mTvPhoto = (TextView) findViewById(R.id.tv_photo);
        mTvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPopup.this.dismiss();
                callBack.toPhoto();
            }
        });
        mTvCamera = (TextView) findViewById(R.id.tv_camera);
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPopup.this.dismiss();
                callBack.toCamera();
            }
        });
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPopup.this.dismiss();
            }
        });
        // GONE removes the camera row from the layout so it takes no space, and the photo row gets
        // the rounded white background so it can stand alone.
        if (isToCamera){
            mTvCamera.setVisibility(View.GONE);
            mTvPhoto.setBackgroundResource(R.drawable.shape_white_radius);
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Y moves from 1f to 0f of the content's own height, so it starts fully below its final
        // spot and slides up; X stays at 0.
        Animation shadowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        shadowAnimation.setDuration(400);
        set.addAnimation(shadowAnimation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_photo);
    }

    public interface CallBack {
        void toPhoto();

        void toCamera();
    }
}
