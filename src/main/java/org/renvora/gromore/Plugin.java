/*
 * Connects the host's ad calls to TTAdSdk with mediation turned on. init starts the SDK with the
 * app id from metadata. Only after start succeeds does it load a reward video, a feed ad and a
 * banner, and then hide both containers. Banner and feed ads reload themselves on timers, swap
 * their view into bannerLayout or bottomLayout, and destroy the ad they replace. The show and
 * close calls only toggle those layouts. Reward ads load once per comma-separated id, and the
 * highest-eCPM cached one is kept in mAd. Interstitials load on demand and show as soon as they
 * are cached.
 */
package org.renvora.gromore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.pf.SdkPlugin;
import org.renvora.sdk.xfxsdk;

public class Plugin extends SdkPlugin {


    /**
     * Current banner. It is replaced, and the previous one destroyed, on each banner load in
     * createBanner that returns at least one ad.
     */
    TTNativeExpressAd mBannerAd;
    /**
     * Feed ad whose view fills bottomLayout. It is assigned only after an express render succeeds.
     */
    TTFeedAd mFeedAd;
    TTAdNative adNativeLoader;
    /**
     * Set by both interstitial load callbacks. _showInterstitial reads it without a null check.
     */
    TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    Boolean mInterstitialAdIsLoadSuccess;

    int mInterstitialAdDelay = 3000;
    long mInterstitialAdShowTime = 0;
    long bannerTimer = 0;
    /**
     * Best cached reward video so far, chosen by eCPM in createRewardAd. It is null before any
     * cache arrives and after createRewardAd clears it.
     */
    private TTRewardVideoAd mAd = null;
    boolean isCom = false;
    /**
     * Cancelled at the start of each createBanner. The banner and feed refreshes schedule on new
     * Timer instances instead.
     */
    Timer timer = new Timer();


    @Override
    public void init() {

        // Runs before the SDK starts, so it comes before the success callback that loads ads and
        // hides the banner and bottom layouts.
        insertNativeLayout();

        TTAdSdk.init(xfxsdk.getContext(),
                new TTAdConfig.Builder()
                        .appId(SdkHelper.getMetaDataWithApplication(xfxsdk.getContext(), "_appid"))
                        .useMediation(true)
                        .build());
        // Ads are created only in success. On fail, nothing is loaded or retried here.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                createRewardAd();
                createNative();
                createBanner();
                // The first banner and feed loads may still be in flight. Both containers are
                // hidden now and stay hidden until showBanner or showNative is called.
                hideBannerLayout();
                hideBottomLayout();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Loads one feed ad for bottomLayout and schedules itself again after 30 s, so the ad
     * refreshes every 30 s. An empty _nativePosId returns before scheduling, which ends the cycle.
     */
    private void createNative() {
        if (SdkHelper.getMetaData("_nativePosId").equals("")) {
            return;
        }
        // One ad is requested. The string-keyed extra objects go to the mediation slot as
        // per-network video and download options.
        TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext()).loadFeedAd(
                new AdSlot.Builder()
                        .setCodeId(SdkHelper.getMetaData("_nativePosId"))
                        .setExpressViewAcceptedSize(600, 0)
                        .setAdCount(1)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(1).build())
                                .setExtraObject("key_baidu_cache_video_only_wifi", true)
                                .setExtraObject("key_gdt_min_video_duration", 1000)
                                .setExtraObject("key_gdt_max_video_duration", 2000)
                                .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                                .build())
                        .build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // A null or empty list ends here, and whatever view bottomLayout holds
                        // stays as it was.
                        if (ads == null || ads.size() <= 0) {
                            Log.d(TAG, "feed load success, but list is null");
                            return;
                        }
                        Log.d(TAG, "feed load success");

                        // Only the first ad is used. Without a mediation manager the ad counts as
                        // non-express and is dropped, because only express ads are rendered below.
                        MediationNativeManager mediationNativeManager = ads.get(0).getMediationManager();
                        boolean is_express_ad = false;
                        if (mediationNativeManager != null) {
                            is_express_ad = mediationNativeManager.isExpress();
                        }
                        if (is_express_ad) {
                            //模板广告
                            ads.get(0).setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                    //模板广告直接获取AdView进行展示
                                    // The ad this one replaces is destroyed, as each reload brings a new one.
                                    if (mFeedAd != null) {
                                        mFeedAd.destroy();
                                    }
                                    mFeedAd = ads.get(0);
                                    // removeAllViews comes first so bottomLayout holds only the
                                    // newest ad view.
                                    bottomLayout.removeAllViews();
                                    bottomLayout.addView(ads.get(0).getAdView());
                                }
                            });
                            // Every video callback is a no-op.
                            ads.get(0).setVideoAdListener(new TTFeedAd.VideoAdListener() {
                                @Override
                                public void onVideoLoad(TTFeedAd ttFeedAd) {

                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {

                                }

                                @Override
                                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {

                                }

                                @Override
                                public void onVideoAdPaused(TTFeedAd ttFeedAd) {

                                }

                                @Override
                                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

                                }

                                @Override
                                public void onProgressUpdate(long cur, long max) {

                                }

                                @Override
                                public void onVideoAdComplete(TTFeedAd ttFeedAd) {

                                }
                            });
                            if (ads.get(0) != null) {
                                // The view is swapped into bottomLayout only in onRenderSuccess. A
                                // render that never succeeds leaves the previous ad on screen.
                                ads.get(0).render();
                            }
                        }
                    }
                });

        // The reload is scheduled right after the request, not after it finishes, so it runs every
        // 30 s whatever the load outcome. Each call creates a new Timer and its thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("-------设定要指定任务 banner--------");

                createNative();
            }
        }, 30000);   //延时30000ms
    }

    public void createInterstitialAd() {
    }

    @Override
    public void showInterstitial(String scene) {
        // Nothing is preloaded for interstitials. Each call loads a new full-screen ad and shows
        // it once it is cached.
        TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext()).loadFullScreenVideoAd(
                new AdSlot.Builder()
                        .setCodeId(SdkHelper.getMetaData("_interstitialPosId"))
                        .setOrientation(1)//期望视频的播放方向
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(true)//设置广告是否静音
                                .setVolume(0.3f)//设置广告的声音大小
                                .setBidNotify(true)//是否回传竞价信息到ADN
                                .build())
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                        // Stored here, but only the cached callback that receives an ad goes on to
                        // show it.
                        mTTFullScreenVideoAd = ad;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                        mTTFullScreenVideoAd = ttFullScreenVideoAd;

                        // The ad is shown straight from the callback, so it appears whenever
                        // caching finishes, possibly well after showInterstitial returned.
                        _showInterstitial();
                    }
                });
    }

    @Override
    public void showTopBanner(String scene, Boolean flag) {

    }

    @Override
    public void showBanner(String scene, Boolean flag) {
        // scene and flag are ignored. This only makes bannerLayout visible, while createBanner
        // keeps loading and refreshing the banner.
        showBannerLayout();
    }

    /**
     * Loads one express banner into bannerLayout and reschedules itself every 15 s. An empty
     * _bannerPosId returns before scheduling, which ends the cycle.
     */
    public void createBanner() {
        if (SdkHelper.getMetaData("_bannerPosId").equals("")) {
            return;
        }
        timer.cancel();
        adNativeLoader = TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SdkHelper.getMetaData("_bannerPosId"))
                .setImageAcceptedSize(600, 257)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350, 120)
                .setAdCount(1)
                .build();
        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                // The old banner is destroyed only when a new one arrives, so a failed load leaves
                // it showing.
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                mBannerAd = ads.get(0);
                mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.v(TAG, "banner clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e(TAG, "banner renderFail, errCode" + code + ", errMsg: " + msg);

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }
                });
                // Choosing a dislike option only logs. The banner view is not removed here and is
                // replaced at the next 15 s reload.
                mBannerAd.setDislikeCallback(xfxsdk.getContext(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.v(TAG, "banner closed");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // A null view leaves bannerLayout unchanged, even though mBannerAd already points
                // at the new ad.
                View adView = mBannerAd.getExpressAdView();
                if (adView != null) {
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                }
            }
        });


        // Scheduled whatever the load outcome, so refreshes continue every 15 s, each on a new
        // Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("-------设定要指定任务 banner--------");


                createBanner();
            }
        }, 15000);   //延时15000ms
    }

    @Override
    public void closeBanner() {
        // Hides the layout only; the 15 s reloads keep running.
        hideBannerLayout();
    }

    @Override
    public void showNativeImageText(String scene, Boolean flag) {

    }

    @Override
    public void showNativeVideo(String scene, Boolean flag) {

    }

    /**
     * Clears the held ad, then requests one reward video per id. Example with ids a and b: if a
     * caches at eCPM 3.5 and then b at 7.0, b is kept and a destroyed. If b caches first, a's 3.5
     * is not higher, so b stays and a is dropped without being destroyed.
     */
    public void createRewardAd() {
        if (SdkHelper.getMetaData("_rewardPosId").equals("")) {
            return;
        }
        // Destroying the previous ad's mediation manager and nulling mAd lets the new cached
        // callbacks start the comparison from scratch.
        if (this.mAd != null && this.mAd.getMediationManager() != null) {
            this.mAd.getMediationManager().destroy();
            this.mAd = null;
        }
        // With no comma this yields one id. String.split drops trailing empty parts, but a leading
        // or doubled comma still produces an empty id.
        String[] pos = SdkHelper.getMetaData("_rewardPosId").split(",");
        for (int i = 0; i < pos.length; i++) {
            Log.v(TAG, pos[i]);

            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(xfxsdk.getContext());
            AdSlot uiReward = new AdSlot.Builder()
                    .setCodeId(pos[i])
                    .setOrientation(1)
                    .build();
            adNative.loadRewardVideoAd(uiReward, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {


                    Log.e(TAG, "激励广告: " + String.valueOf(code) + ", 原因：" + msg);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    // keep the cached ad with the highest eCPM
                    if (mAd == null) {
                        mAd = ttRewardVideoAd;
                    } else {
                        // eCPM arrives as a string and is parsed to double. Only a strictly higher
                        // value replaces the held ad, so on a tie the earlier cached one stays.
                        if (Double.parseDouble(mAd.getMediationManager().getShowEcpm().getEcpm()) < Double.parseDouble(ttRewardVideoAd.getMediationManager().getShowEcpm().getEcpm())) {
                            if (mAd != null && mAd.getMediationManager() != null) {
                                mAd.getMediationManager().destroy();
                            }
                            mAd = ttRewardVideoAd;
                        }
                    }
                }
            });
        }

    }

    /**
     * scene is ignored. With no cached ad, a short failure toast is posted on the UI thread and a
     * new load starts, so a later call can succeed.
     */
    @Override
    public void showReward(String scene) {
        if (this.mAd != null) {
            // A new listener is attached right before each show.
            this.mAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    // Each close starts a fresh load, which destroys the ad just shown and clears
                    // mAd first.
                    createRewardAd();
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {

                }

                @Override
                public void onRewardArrived(boolean isValid, int rewardAmount, Bundle extraInfo) {
                    // Only a valid reward is reported, through nativeVerifyRewardAd with an empty
                    // string.
                    if (isValid) {
                        SdkHelper.nativeVerifyRewardAd("");
                    }
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                }
            });
            mAd.showRewardVideoAd(xfxsdk.getContext());
        } else {
            xfxsdk.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(xfxsdk.getContext(), "广告展示失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
            createRewardAd();
        }
    }

    /**
     * Precondition: mTTFullScreenVideoAd must already be set by the cached callback in
     * showInterstitial.
     */
    public void _showInterstitial() {
        // Every callback only logs. Nothing reloads on close, because each showInterstitial call
        // loads a new ad anyway.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialFull onAdClose");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");
            }
        });

        mTTFullScreenVideoAd.showFullScreenVideoAd(xfxsdk.getContext());
    }

    @Override
    public void showAllScreenVideo(String scene) {

    }

    @Override
    public void closeNative() {
        // Hides bottomLayout only; the 30 s feed refresh keeps running while it is hidden.
        hideBottomLayout();
    }

    @Override
    public void showNative(String scene, Boolean flag) {
        // scene and flag are ignored. This shows whatever feed ad view bottomLayout currently
        // holds.
        showBottomLayout();
    }
}
