/*
 * Converts dp to pixels and reads the window size from the context's display metrics.
 */
package com.tds.common.utils;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
