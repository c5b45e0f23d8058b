package org.renvora.sdk.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.renvora.sdk.xfxsdk;

public final class SdkHelper {

    /**
     * What the game does once a rewarded ad has paid out.
     */
    public interface RewardListener {
        void onRewardVerified(String data);
    }

    private static volatile RewardListener rewardListener;

    private SdkHelper() {
    }

    /**
     * The game hands in its listener at start.
     */
    public static void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public static String getMetaData(String key) {
        return getMetaDataWithApplication(xfxsdk.getContext(), key);
    }

    /**
     * The value of the application's {@code <meta-data>} named key, "" when it has none.
     */
    public static String getMetaDataWithApplication(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands a verified reward on to the game.
     */
    public static void nativeVerifyRewardAd(String data) {
        RewardListener listener = rewardListener;
        if (listener != null) {
            listener.onRewardVerified(data);
        }
    }
}
