package com.tapsdk.payment.entities;

/**
 * An order the payment server made, ready to be paid.
 */
public class CreateOrderResult {

    public String orderId;

    /**
     * WeChat app pay: the order JSON; WeChat QR pay: the Base64 QR image; Alipay: the order string.
     */
    public String payUrl;

    /**
     * Alipay pays in its sandbox for a tester.
     */
    public boolean userIsTester;
}
