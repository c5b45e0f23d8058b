/*
 * Pays with WeChat Native Pay by showing AppPayQrCodeDialogFragment on the task's activity with
 * the order's payUrl and orderId. startPay sends no result itself, so the callback stored by
 * super.startPay waits for the receiver set up in the constructor.
 */
package com.tapsdk.payment.impl.wechat;

import android.app.Activity;
import android.app.DialogFragment;

import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.base.AbsAppPayTask;
import com.tapsdk.payment.base.PayChannel;
import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.ui.app.AppPayQrCodeDialogFragment;

public class WechatQrCodePayTaskImpl extends AbsAppPayTask {

    public WechatQrCodePayTaskImpl(Activity activity) {
        super(activity);
    }

    @Override
    public void startPay(CreateOrderResult payParams, PurchaseCallback purchaseCallback) {
        super.startPay(payParams, purchaseCallback);

        DialogFragment dialogFragment = AppPayQrCodeDialogFragment.newInstance(payParams.payUrl, payParams.orderId);
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(activity.getFragmentManager(), "AppPayQrCodeDialogFragment");
        }

    }

    @Override
    public String getPayChannelType() {
        return PayChannel.WECHAT_NATIVE_PAY;
    }
}
