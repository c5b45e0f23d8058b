/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Loads ads. Every load answers on the main thread: with an ad when the run serves the slot id,
 * else with onError.
 */
public class TTAdNative {

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private interface Loaded {
        void answer(String ecpm);
    }

    private interface Failed {
        void answer(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, ecpm -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(adView(adSlot)))), listener::onError);
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        load(adSlot, ecpm -> listener.onFeedAdLoad(
                Collections.singletonList(new TTFeedAd(adView(adSlot)))), listener::onError);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        load(adSlot, ecpm -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot.codeId);
            listener.onFullScreenVideoAdLoad(ad);
            // Here loaded and cached are reported together at once, whereas the real SDK reports
            // caching separately, after the video has downloaded.
            listener.onFullScreenVideoCached(ad);
        }, listener::onError);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        load(adSlot, ecpm -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.codeId, ecpm);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }, listener::onError);
    }

    private void load(AdSlot adSlot, Loaded loaded, Failed failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unlike the real SDK, which fetches ads over the network, this answer comes only from
            // SERVED_SLOTS; a null code id fails with the same code.
            String ecpm = adSlot.codeId == null ? null : TTAdSdk.SERVED_SLOTS.get(adSlot.codeId);
            if (ecpm == null) {
                failed.answer(20001, "no ad for slot " + adSlot.codeId);
            } else {
                loaded.answer(ecpm);
            }
        });
    }

    /**
     * A banner or feed ad's view: a plain box that names the slot it came from.
     */
    private TextView adView(AdSlot adSlot) {
        TextView view = new TextView(context);
        view.setText(adSlot.codeId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        return view;
    }
}
