/*
 * Receives WeChat's payment response. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI held by WXApiHelper, which calls back onResp. onResp maps errCode to the success, cancel
 * or error action, and sendResult hands it to b_2.c(this).d with errStr as the message. These are
 * the same actions AbsAppPayTask's receiver listens for. While the activity is alive, it also
 * listens for WeChat's refresh broadcast and registers the app id again when it arrives.
 */
package com.tapsdk.payment.impl.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tapsdk.payment.utils.TapPaymentLogger;
import com.tapsdk.payment.utils.WXApiHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import tds.androidx.annotation.m;
import tds.androidx.core.content.b_2;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private BroadcastReceiver wxBroadcastReceiver;

    @Override
    protected void onCreate(@m Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When WXApiHelper holds no API, no response is handled, and the activity is not finished
        // by this code. Exceptions are only logged.
        try {
            wxApi = WXApiHelper.getInstance().getWxApi();
            if (wxApi != null) {
                wxApi.handleIntent(this.getIntent(), this);
            }
        } catch (Exception e) {
            TapPaymentLogger.e("wxApi handleIntent exception: " + e);
        }

        wxBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (wxApi != null) {
                        // Registers again with the app id stored in WXApiHelper whenever the
                        // refresh broadcast arrives; failures are only logged.
                        wxApi.registerApp(WXApiHelper.getInstance().wxAppId);
                    }
                } catch (Exception e) {
                    TapPaymentLogger.e("onReceive WeChat refresh wxapp action and registerApp error: " + e);
                }
            }
        };

        registerReceiver(wxBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onDestroy() {

        if (wxBroadcastReceiver != null) {
            // The receiver is unregistered before super.onDestroy runs.
            unregisterReceiver(wxBroadcastReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch when the activity receives a
        // later response.
        setIntent(intent);

        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    /**
     * Unlike the Alipay activity, this does not finish the activity; onResp finishes it after
     * sending.
     */
    private void sendResult(String action, String errorMessage){
        Intent localIntent = new Intent();
        localIntent.setAction(action);
        localIntent.putExtra("extra_appPayErrorMessage", errorMessage);
        b_2.c(WXPayEntryActivity.this).d(localIntent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //do nothing
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            TapPaymentLogger.d("wechat pay onResp type: " + baseResp.getType() + ", errCode: " + baseResp.errCode);

            // ERR_OK gives success, ERR_USER_CANCEL gives cancel, and every other code gives
            // error, with errStr passed through as the message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //微信支付成功
                    sendResult("action_appPaySuccess", baseResp.errStr);
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //微信支付取消
                    sendResult("action_appPayCancel", baseResp.errStr);
                    break;

                default:
                    //其他错误
                    sendResult("action_appPayError", baseResp.errStr);
                    break;
            }

        } else {
            TapPaymentLogger.e("wechat pay onResp null result.");
        }

        // Finishes with no transition animation in every case, including a null response, which
        // sends no result.
        overridePendingTransition(0, 0);
        WXPayEntryActivity.this.finish();
    }

}
