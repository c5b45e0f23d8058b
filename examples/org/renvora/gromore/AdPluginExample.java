/*
 * Plays the game's side of the ad plug-in under Robolectric. Ad slot ids go into the application's
 * meta-data, TTAdSdk.SERVED_SLOTS decides which slots are served and at what eCPM, and xfxsdk.init
 * hands over the activity that SdkPlugin lays its two ad slots on. xfxsdk.init runs before the
 * plug-in because SdkPlugin reads the activity from xfxsdk to add and show the slots. After each
 * plug-in call, report drains the main looper and prints both slots, the played-ad record and the
 * latest toast.
 */
package org.renvora.gromore;

import static com.tapsdk.payment.Async.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.xfxsdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Example: a game using the ad plug-in, under Robolectric. It does the game's part and prints what
 * each call did. Run: mvn -q test -Dtest=AdPluginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginExample {

    /**
     * The activity's content frame; report reads the banner slot at index 0 and the bottom slot at
     * index 1, matching the order in which insertNativeLayout adds them.
     */
    private ViewGroup content;

    @Test
    public void run() {
        // The game's manifest meta-data.
        Bundle metaData = new Bundle();
        // getMetaDataWithApplication returns these values as strings; the reward entry holds two
        // slot ids separated by a comma.
        metaData.putString("_appid", "5001121");
        metaData.putString("_rewardPosId", "reward-a,reward-b");
        metaData.putString("_bannerPosId", "banner-a");
        metaData.putString("_nativePosId", "native-a");
        metaData.putString("_interstitialPosId", "full-a");
        // Robolectric's package manager hands out this mutable package info, so setting metaData
        // here is what getMetaDataWithApplication later sees.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        // What the ad network serves in this run, each slot with its eCPM.
        TTAdSdk.SERVED_SLOTS.put("reward-a", "8.0");
        TTAdSdk.SERVED_SLOTS.put("reward-b", "12.5");
        TTAdSdk.SERVED_SLOTS.put("banner-a", "3.0");
        TTAdSdk.SERVED_SLOTS.put("native-a", "4.0");
        TTAdSdk.SERVED_SLOTS.put("full-a", "6.0");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        xfxsdk.init(game);
        // SdkHelper.nativeVerifyRewardAd calls this listener; with none set, verified rewards are
        // dropped without notice.
        SdkHelper.setRewardListener(data -> System.out.println("  the game got a verified reward"));
        // addContentView adds views to this frame, so the plug-in's slots end up among its
        // children.
        content = game.findViewById(android.R.id.content);

        Plugin plugin = new Plugin();
        plugin.init();
        report("init");
        plugin.showBanner("home", true);
        report("showBanner");
        plugin.showNative("home", true);
        report("showNative");
        plugin.showReward("level-end");
        // No idle runs between the two calls, so the second call arrives while work queued by the
        // first is still waiting on the main looper.
        plugin.showReward("level-end");
        report("showReward, then again at once, before the next round has loaded");
        plugin.showInterstitial("pause");
        report("showInterstitial");
        plugin.closeBanner();
        report("closeBanner");
        plugin.closeNative();
        report("closeNative");
    }

    /**
     * idle runs first, so work posted to the main looper has run before anything is printed.
     */
    private void report(String call) {
        idle();
        System.out.println(call + ":");
        System.out.println("  banner slot: " + describe((ViewGroup) content.getChildAt(0)));
        System.out.println("  bottom slot: " + describe((ViewGroup) content.getChildAt(1)));
        System.out.println("  ads played: " + TTAdSdk.PLAYED);
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Any visibility other than VISIBLE, such as the GONE set by the hide methods, reads "hidden".
     * The ad is named by the text of the slot's first child, which must be a TextView or the cast
     * fails.
     */
    private static String describe(ViewGroup slot) {
        return (slot.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", holding "
                + (slot.getChildCount() == 0 ? "no ad" : "the ad of slot " + ((TextView) slot.getChildAt(0)).getText());
    }
}
