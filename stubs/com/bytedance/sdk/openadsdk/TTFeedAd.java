/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * A feed ad: always an express (template) ad, whose render() hands its view to the render
 * listener. It plays no video.
 */
public class TTFeedAd implements TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private View adView;
    private ExpressRenderListener renderListener;

    TTFeedAd(View adView) {
        this.adView = adView;
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager();
    }

    public void setExpressRenderListener(ExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public void render() {
        if (renderListener != null) {
            renderListener.onRenderSuccess(adView, adView.getWidth(), adView.getHeight(), true);
        }
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        adView = null;
    }
}
