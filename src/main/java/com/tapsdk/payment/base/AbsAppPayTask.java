/*
 * Base class for app payment tasks. The constructor registers a receiver through b_2.c(activity)
 * for three result actions. startPay stores the PurchaseCallback, so subclasses call
 * super.startPay first, then start their payment channel. A subclass either reports a failure
 * directly through sendResult or lets the outcome arrive later as one of those actions. sendResult
 * always ends in cancel, which unregisters the receiver and clears the activity and the callback,
 * so each task delivers at most one result.
 */
package com.tapsdk.payment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.entities.CreateOrderResult;

import tds.androidx.core.content.b_2;

/**
 * App 支付任务的抽象基类
 */
public abstract class AbsAppPayTask implements IPayTask {

    protected Activity activity;

    protected PurchaseCallback purchaseCallback;

    private BroadcastReceiver paymentResultReceiver;

    public AbsAppPayTask(Activity activity) {
        this.activity = activity;
        // Maps each action to a result code. Success gives 0 with an empty message, cancel gives 2
        // with "user cancel", and the error action or any other action gives 1 with the
        // extra_appPayErrorMessage extra as the message.
        paymentResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                if (intent == null) {
                    return;
                }

                switch (intent.getAction()) {
                    case "action_appPaySuccess":
                        sendResult(0, "");
                        break;
                    case "action_appPayCancel":
                        sendResult(2, "user cancel");
                        break;
                    case "action_appPayError":
                    default:
                        String errorMessage = intent.getStringExtra("extra_appPayErrorMessage");
                        sendResult(1, errorMessage);
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_appPaySuccess");
        filter.addAction("action_appPayCancel");
        filter.addAction("action_appPayError");

        b_2.c(activity).registerReceiver(paymentResultReceiver, filter);
    }

    /**
     * 取消支付
     */
    public void cancel (){
        if (this.activity != null) {
            if (paymentResultReceiver != null){
                b_2.c(activity).unregisterReceiver(paymentResultReceiver);
            }
        }
        
        this.activity = null;
        paymentResultReceiver = null;
        purchaseCallback = null;
    }

    /**
     * 发送支付结果给回调客户端
     *
     */
    protected void sendResult(int resultCode, String errorMessage) {
        if (purchaseCallback != null) {
            purchaseCallback.onPurchaseUpdated(resultCode, errorMessage);
        }

        // Runs after the callback even when no callback is set, so any later intent finds no
        // receiver and no callback.
        cancel();
    }

    /**
     * 开始 App 内支付
     * @param payParams 支付参数
     */
    @Override
    public void startPay(CreateOrderResult payParams, PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

}
