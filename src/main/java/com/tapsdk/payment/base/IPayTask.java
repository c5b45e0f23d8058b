/*
 * Contract for every payment channel: startPay takes an order and reports its outcome through the
 * callback.
 */
package com.tapsdk.payment.base;

import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.entities.CreateOrderResult;

public interface IPayTask {

    void startPay(CreateOrderResult payParams, PurchaseCallback purchaseCallback);

    /**
     * One of the {@link PayChannel} values.
     */
    String getPayChannelType();
}
