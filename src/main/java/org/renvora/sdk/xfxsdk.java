package org.renvora.sdk;

import android.app.Activity;

/**
 * The game's entry point: the game hands in its activity once, at start.
 */
public final class xfxsdk {

    private static volatile Activity context;

    private xfxsdk() {
    }

    public static void init(Activity activity) {
        context = activity;
    }

    public static Activity getContext() {
        return context;
    }
}
