/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/**
 * A banner ad, its view ready to show. The stand-in reports no clicks and offers no dislike
 * choices.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private View adView;

    TTNativeExpressAd(View adView) {
        this.adView = adView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public View getExpressAdView() {
        return adView;
    }

    public void destroy() {
        adView = null;
    }
}
