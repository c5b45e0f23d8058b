package com.tapsdk.payment.utils;

import com.alipay.sdk.app.EnvUtils;

public final class AliPayApiHelper {

    private AliPayApiHelper() {
    }

    /**
     * A tester pays in Alipay's sandbox, everyone else online.
     */
    public static void setEnv(boolean tester) {
        EnvUtils.setEnv(tester ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
    }
}
