// Stand-in for the ZXing scanner library's set-up call (com.uuzuche.lib_zxing): keeps the screen
// density that its scan view would size itself by. The app starts no scan.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {
    public static float density;

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
