package com.bumptech.glide;

/**
 * Glide keeps itself in a static that outlives one test's application; this lets the next test's
 * application set it up again.
 */
public final class GlideReset {
    private GlideReset() {
    }

    public static void tearDown() {
        Glide.tearDown();
    }
}
