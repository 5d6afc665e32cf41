// Stand-in for the SpiderMan crash viewer (com.simple.spiderman): logs an uncaught exception before
// handing it on to the previous handler.
package com.simple.spiderman;

import android.content.Context;
import android.util.Log;

public final class SpiderMan {
    private SpiderMan() {
    }

    public static void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("SpiderMan", "crash in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
