package com.evbetor.rzp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideReset;

/**
 * The app as each test starts it: the process-wide Glide of the previous test is let go first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        if (Glide.isSetup()) {
            GlideReset.tearDown();
        }
        super.onCreate();
    }
}
