/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {

    interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height, boolean isExpress);
    }
}
