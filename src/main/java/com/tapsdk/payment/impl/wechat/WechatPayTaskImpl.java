/*
 * Starts a WeChat in-app payment. payUrl is parsed as JSON into a PayReq, the shared IWXAPI is
 * created on first use with the request's app id, and the request is sent to the WeChat app. Each
 * failure before or during sending reports code 1 through sendResult. A successful send reports
 * nothing here, and the outcome arrives later through the actions AbsAppPayTask's receiver listens
 * for.
 */
package com.tapsdk.payment.impl.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.base.AbsAppPayTask;
import com.tapsdk.payment.base.PayChannel;
import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.utils.TapPaymentLogger;
import com.tapsdk.payment.utils.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayTaskImpl extends AbsAppPayTask {

    public WechatPayTaskImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void startPay(CreateOrderResult payParams, PurchaseCallback purchaseCallback){
        super.startPay(payParams, purchaseCallback);

        if (activity == null) {
            sendResult(1, "activity is null");
            return;
        }

        PayReq req = parseOrderInfoStr(payParams.payUrl);

        // optString yields "" for a missing key, so JSON without app_id stops here with code 1.
        if (TextUtils.isEmpty(req.appId)) {
            sendResult(1, "Wechat Pay AppID is empty");
            return;
        }

        // The API is created only once, with the first app id seen, and later orders reuse it even
        // if their app_id differs.
        if (WXApiHelper.getInstance().getWxApi() == null) {
            WXApiHelper.getInstance().initWXApi(activity, req.appId);
        }

        try {
            IWXAPI wxApi = WXApiHelper.getInstance().getWxApi();
            if (wxApi != null) {
                if (!wxApi.isWXAppInstalled()) {
                    sendResult(1, "WeChat app not installed");
                    return;
                }

                // A true return only means the request was handed over, so nothing is sent on
                // success.
                if (!wxApi.sendReq(req)) {
                    sendResult(1, "WeChat Pay send request return false");
                }
            } else {
                sendResult(1, "not initialized IWXApi instance");
            }

        } catch (Throwable e) {
            TapPaymentLogger.e("wxApi sendReq error: " + e);
            sendResult(1, e.toString());
        }
    }

    /**
     * Each JSON key is copied into its PayReq field. A JSONException is logged as a warning, and
     * the partly filled request is still returned.
     */
    private PayReq parseOrderInfoStr(String orderInfo){
        PayReq req = new PayReq();

        try {
            JSONObject orderJson = new JSONObject(orderInfo);
            req.appId = orderJson.optString("app_id");
            req.partnerId = orderJson.optString("partner_id");
            req.prepayId = orderJson.optString("prepay_id");
            req.packageValue = orderJson.optString("package_value");
            req.nonceStr = orderJson.optString("nonce_str");
            req.timeStamp = orderJson.optString("timestamp");
            req.sign = orderJson.optString("sign");

        } catch (JSONException e) {
            TapPaymentLogger.w("parseOrderInfoStr generate request error: " + e);
        }

        return req;
    }

    @Override
    public String getPayChannelType() {
        return PayChannel.WECHAT_PAY;
    }

}
