/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

/**
 * A reward ad: shown, it plays through at once and pays a valid reward; it plays only once, and
 * not after its mediation manager is destroyed.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isValid, int rewardAmount, Bundle extraInfo);

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    private final String codeId;
    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;
    private boolean played;

    TTRewardVideoAd(String codeId, String ecpm) {
        this.codeId = codeId;
        this.mediationManager = new MediationRewardManager(ecpm);
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (played || mediationManager.isDestroyed()) {
            return;
        }
        played = true;
        TTAdSdk.PLAYED.add(codeId);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardArrived(true, 1, new Bundle());
        listener.onAdClose();
    }
}
