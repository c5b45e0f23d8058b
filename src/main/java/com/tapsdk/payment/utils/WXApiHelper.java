package com.tapsdk.payment.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Keeps the one WeChat api of the application and the app id it was registered with.
 */
public final class WXApiHelper {

    private static final WXApiHelper INSTANCE = new WXApiHelper();

    public volatile String wxAppId;

    private volatile IWXAPI wxApi;

    private WXApiHelper() {
    }

    public static WXApiHelper getInstance() {
        return INSTANCE;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void initWXApi(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        wxAppId = appId;
        wxApi = api;
    }
}
