/*
 * Looks up the platform's status bar height dimension once, in the constructor, and returns the
 * cached pixel value.
 */
package com.evbetor.rzp.util;

import android.app.Activity;

/**
 * The system bars' sizes of an activity's window.
 */
public class BarConfig {
    private final int mStatusBarHeight;

    public BarConfig(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the height falls back to 0
        // instead of throwing.
        mStatusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }
}
