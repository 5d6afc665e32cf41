package com.evbetor.rzp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides a bottom bar out of sight while a list scrolls down and back in when it scrolls up;
 * without animation it just hides and shows it.
 */
public class RecyclerViewBottomScrollListener extends RecyclerView.OnScrollListener {
    private final View mBottomView;
    private final boolean mAnimate;
    private boolean mShown = true;

    public RecyclerViewBottomScrollListener(View bottomView, boolean animate) {
        this.mBottomView = bottomView;
        this.mAnimate = animate;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && mShown) {
            mShown = false;
            if (mAnimate) {
                mBottomView.animate().translationY(mBottomView.getHeight()).start();
            } else {
                mBottomView.setVisibility(View.GONE);
            }
        } else if (dy < 0 && !mShown) {
            mShown = true;
            if (mAnimate) {
                mBottomView.animate().translationY(0).start();
            } else {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
