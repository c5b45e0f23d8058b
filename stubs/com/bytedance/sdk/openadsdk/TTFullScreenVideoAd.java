/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A full-screen ad: each time it is shown, it plays through at once.
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.PLAYED.add(codeId);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onAdClose();
    }
}
