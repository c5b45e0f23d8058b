/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int errorCode, String errorMsg);
    }

    /**
     * The slot ids that this run serves, each with its eCPM as text; the run fills it. A load for
     * any other id fails.
     */
    public static final Map<String, String> SERVED_SLOTS = new ConcurrentHashMap<>();

    /**
     * The slot ids of the full-screen and reward ads played, in order.
     */
    public static final List<String> PLAYED = Collections.synchronizedList(new ArrayList<>());

    private static volatile TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Succeeds when init was given an app id.
     */
    public static void start(Callback callback) {
        if (config != null && !TextUtils.isEmpty(config.appId)) {
            callback.success();
        } else {
            callback.fail(4000, "app id is empty");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
