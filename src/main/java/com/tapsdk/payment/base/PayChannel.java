package com.tapsdk.payment.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tds.androidx.annotation.l_2;

/**
 * 支付渠道类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayChannel {

    /**
     * 微信支付
     */
    @l_2
    String WECHAT_PAY = "WX_APP_PAY";

    /**
     * 微信 Native pay（原生支付）
     */
    @l_2
    String WECHAT_NATIVE_PAY = "WX_NATIVE_PAY";

    /**
     * 支付宝
     */
    @l_2
    String ALIPAY = "ALI_APP_PAY";

}
