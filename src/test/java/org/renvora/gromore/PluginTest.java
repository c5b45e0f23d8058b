/*
 * Robolectric tests of Plugin against the ad SDK stub. serve() decides which slot ids get an ad
 * and at what eCPM, clears the played list and routes rewards into a list. start() plays the
 * game's part: it writes manifest meta-data, calls xfxsdk.init and Plugin.init, then picks up the
 * two slot views that the plug-in added to the content view. The tests check slot visibility,
 * which slot's view sits in each slot, which full-screen or reward ads played, and how many
 * rewards were paid.
 */
package org.renvora.gromore;

import static com.tapsdk.payment.Async.await;
import static com.tapsdk.payment.Async.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.xfxsdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private final List<String> rewards = new ArrayList<>();
    private ViewGroup bannerSlot;
    private ViewGroup bottomSlot;

    @Before
    public void serve() {
        // SERVED_SLOTS and PLAYED are static, so each test resets them or would see the previous
        // test's ads.
        TTAdSdk.SERVED_SLOTS.clear();
        // r2 and r3 tie at 12.5 above r1's 8.0; the tests expect r2 to be the one played.
        TTAdSdk.SERVED_SLOTS.put("r1", "8.0");
        TTAdSdk.SERVED_SLOTS.put("r2", "12.5");
        TTAdSdk.SERVED_SLOTS.put("r3", "12.5");
        TTAdSdk.SERVED_SLOTS.put("banner", "1");
        TTAdSdk.SERVED_SLOTS.put("native", "1");
        TTAdSdk.SERVED_SLOTS.put("full", "1");
        TTAdSdk.PLAYED.clear();
        // Each paid reward adds a string here; the assertions show an empty string for each one.
        SdkHelper.setRewardListener(rewards::add);
    }

    /**
     * Does the game's part: its manifest's meta-data, xfxsdk.init, then the plug-in's init.
     */
    private Plugin start(String appId, String bannerPosId, String nativePosId) {
        Bundle metaData = new Bundle();
        metaData.putString("_appid", appId);
        // The reward slot ids are given as one comma-separated value.
        metaData.putString("_rewardPosId", "r1,r2,r3");
        metaData.putString("_bannerPosId", bannerPosId);
        metaData.putString("_nativePosId", nativePosId);
        metaData.putString("_interstitialPosId", "full");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The meta-data is put on the app's package info in Robolectric's package manager before
        // xfxsdk.init runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.metaData = metaData;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        xfxsdk.init(game);
        Plugin plugin = new Plugin();
        plugin.init();
        // The stub answers loads through posts to the main looper, so this lets them arrive before
        // the slots are read.
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The first content child is taken as the banner slot and the second as the bottom slot;
        // this depends on the order in which the plug-in adds them.
        bannerSlot = (ViewGroup) content.getChildAt(0);
        bottomSlot = (ViewGroup) content.getChildAt(1);
        return plugin;
    }

    private static String slotOfAd(ViewGroup slot) {
        // Empty when the slot has no ad view, else the slot id that the stub wrote into its
        // TextView.
        return slot.getChildCount() == 0 ? "" : ((TextView) slot.getChildAt(0)).getText().toString();
    }

    @Test
    public void initLoadsAdsAndHidesSlotsOnlyWhenTheNetworkStarts() {
        start("app", "banner", "native");
        // Once the network has started, both slots hold their loaded ads but stay hidden until a
        // show call.
        assertEquals(View.GONE, bannerSlot.getVisibility());
        assertEquals(View.GONE, bottomSlot.getVisibility());
        assertEquals("banner", slotOfAd(bannerSlot));
        assertEquals("native", slotOfAd(bottomSlot));

        // An empty app id makes the stub's start fail; the banner slot then stays visible, neither
        // slot gets an ad, and a reward request only toasts.
        Plugin failed = start("", "banner", "native");
        assertEquals(View.VISIBLE, bannerSlot.getVisibility());
        assertEquals("", slotOfAd(bannerSlot) + slotOfAd(bottomSlot));
        failed.showReward("scene");
        idle();
        assertEquals("广告展示失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showRewardPlaysTheHighestEcpmAndPaysTheGame() {
        Plugin plugin = start("app", "", "");
        plugin.showReward("scene");
        // r2 wins on eCPM; a single show both plays it and pays one reward.
        assertEquals(List.of("r2"), TTAdSdk.PLAYED);
        assertEquals(List.of(""), rewards);

        // Closing the ad loaded the next round.
        idle();
        // The stub plays each reward ad only once, so this second play needs the round that
        // closing the first ad loaded.
        plugin.showReward("scene");
        assertEquals(List.of("r2", "r2"), TTAdSdk.PLAYED);
        assertEquals(2, rewards.size());
    }

    @Test
    public void showRewardWithoutACachedAdSaysSoAndLoads() {
        // With no slots served, every reward load at start fails; r1 is served only afterwards.
        TTAdSdk.SERVED_SLOTS.clear();
        Plugin plugin = start("app", "", "");
        TTAdSdk.SERVED_SLOTS.put("r1", "3");
        // No ad is cached, so this toasts and pays nothing, but it starts loads that can now get
        // r1.
        plugin.showReward("scene");
        idle();
        assertEquals("广告展示失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rewards);

        plugin.showReward("scene");
        assertEquals(List.of("r1"), TTAdSdk.PLAYED);
        assertEquals(List.of(""), rewards);
    }

    @Test
    public void showInterstitialLoadsAndShowsAFullScreenAd() {
        // No interstitial was loaded at start; the show call loads "full" and plays it once the
        // load answers.
        start("app", "", "").showInterstitial("scene");
        idle();
        assertEquals(List.of("full"), TTAdSdk.PLAYED);
    }

    @Test
    public void bannerAndNativeSlotsShowAndHideTheirAds() {
        Plugin plugin = start("app", "banner", "native");
        plugin.showBanner("scene", true);
        plugin.showNative("scene", true);
        idle();
        assertEquals(View.VISIBLE, bannerSlot.getVisibility());
        assertEquals(View.VISIBLE, bottomSlot.getVisibility());
        assertEquals("banner", slotOfAd(bannerSlot));
        assertEquals("native", slotOfAd(bottomSlot));

        plugin.closeBanner();
        plugin.closeNative();
        idle();
        assertEquals(View.GONE, bannerSlot.getVisibility());
        assertEquals(View.GONE, bottomSlot.getVisibility());

        // A fresh start without banner or native ids leaves both new slots empty.
        start("app", "", "");
        assertEquals("", slotOfAd(bannerSlot) + slotOfAd(bottomSlot));
    }

    @Test
    public void bannerReloadsEvery15sAndNativeEvery30s() throws InterruptedException {
        start("app", "banner", "native");
        View banner = bannerSlot.getChildAt(0);
        View nativeAd = bottomSlot.getChildAt(0);

        // This waits up to 20 000 for a new banner view, and at that moment the native view must
        // still be the same object.
        await(() -> bannerSlot.getChildAt(0) != banner, 20_000);
        assertNotSame(banner, bannerSlot.getChildAt(0));
        assertSame(nativeAd, bottomSlot.getChildAt(0));

        // The native slot gets a new view too, and it still comes from the "native" slot id.
        await(() -> bottomSlot.getChildAt(0) != nativeAd, 20_000);
        assertNotSame(nativeAd, bottomSlot.getChildAt(0));
        assertEquals("native", slotOfAd(bottomSlot));
    }
}
