package com.tapsdk.payment.entities;

/**
 * An order's state as the payment server reports it.
 */
public class OrderInfo {

    /**
     * An {@link com.tapsdk.payment.base.OrderStatus} code, or another code while the order is open.
     */
    public int status;
}
