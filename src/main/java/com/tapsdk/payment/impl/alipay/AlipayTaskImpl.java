/*
 * Alipay channel task: after AbsAppPayTask's startPay has run, it launches AlipayTaskActivity with
 * the order string and tester flag as extras. When the task holds no activity, it fails at once
 * with code 1.
 */
package com.tapsdk.payment.impl.alipay;

import android.app.Activity;
import android.content.Intent;

import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.base.AbsAppPayTask;
import com.tapsdk.payment.base.PayChannel;
import com.tapsdk.payment.entities.CreateOrderResult;

public class AlipayTaskImpl extends AbsAppPayTask {

    public AlipayTaskImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void startPay(CreateOrderResult payParams, PurchaseCallback purchaseCallback) {
        super.startPay(payParams, purchaseCallback);

        // activity is null once cancel has run.
        if (activity == null) {
            sendResult(1, "activity is null");
            return;
        }

        // AlipayTaskActivity runs the payment and broadcasts its result to this task.
        Intent intent = new Intent(activity, AlipayTaskActivity.class);
        // An empty payUrl is still passed on; AlipayTest expects the activity to report code 1 for
        // it.
        intent.putExtra("extra_appPayOrderInfo", payParams.payUrl);
        intent.putExtra("extra_appPayUserIsTester", payParams.userIsTester);
        activity.startActivity(intent);
    }

    @Override
    public String getPayChannelType() {
        return PayChannel.ALIPAY;
    }
}
