package com.evbetor.rzp.util;

import com.evbetor.rzp.App;

/**
 * dp to pixels by the screen density of the app.
 */
public class DensityUtils {

    public static int dp2px(float dpValue) {
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
