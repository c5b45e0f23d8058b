package org.renvora.sdk.pf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.renvora.sdk.xfxsdk;

/**
 * The base of an ad plug-in: the game calls these methods, and the plug-in fills the two ad slots
 * laid over the game's activity.
 */
public abstract class SdkPlugin {

    protected static final String TAG = "SdkPlugin";

    /**
     * The slot at the top of the screen.
     */
    protected FrameLayout bannerLayout;

    /**
     * The slot at the bottom of the screen.
     */
    protected FrameLayout bottomLayout;

    public abstract void init();

    public abstract void showInterstitial(String scene);

    public abstract void showTopBanner(String scene, Boolean flag);

    public abstract void showBanner(String scene, Boolean flag);

    public abstract void closeBanner();

    public abstract void showNativeImageText(String scene, Boolean flag);

    public abstract void showNativeVideo(String scene, Boolean flag);

    public abstract void showReward(String scene);

    public abstract void showAllScreenVideo(String scene);

    public abstract void closeNative();

    public abstract void showNative(String scene, Boolean flag);

    /**
     * Lays the two slots over the game's activity. They exist as soon as this returns; they are
     * added to the screen on the UI thread.
     */
    protected void insertNativeLayout() {
        final Activity activity = xfxsdk.getContext();
        bannerLayout = new FrameLayout(activity);
        bottomLayout = new FrameLayout(activity);
        activity.runOnUiThread(() -> {
            activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            activity.addContentView(bottomLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        });
    }

    protected void showBannerLayout() {
        setVisibility(bannerLayout, View.VISIBLE);
    }

    protected void hideBannerLayout() {
        setVisibility(bannerLayout, View.GONE);
    }

    protected void showBottomLayout() {
        setVisibility(bottomLayout, View.VISIBLE);
    }

    protected void hideBottomLayout() {
        setVisibility(bottomLayout, View.GONE);
    }

    private void setVisibility(final View slot, final int visibility) {
        xfxsdk.getContext().runOnUiThread(() -> slot.setVisibility(visibility));
    }
}
