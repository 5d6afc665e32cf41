/*
 * Feeds touches to a scale detector only after enable() and turns each pinch step into a view
 * scale kept between 1 and 4; every touch still goes on to the ImageView.
 */
package com.evbetor.rzp.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms with a pinch between its own size and four times it.
 */
public class PhotoView extends ImageView {
    private final ScaleGestureDetector mScaleDetector;
    private boolean mEnabled;
    private float mScale = 1f;

    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply: 3.5 times a factor of 1.5 gives 5.25, which is clamped
                // to 4. The view scales about its pivot, which is the center unless set otherwise.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    public void enable() {
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
