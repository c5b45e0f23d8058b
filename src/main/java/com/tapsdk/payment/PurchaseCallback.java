package com.tapsdk.payment;

/**
 * Receives the result of a payment: 0 success, 1 error, 2 cancelled by the user.
 */
public interface PurchaseCallback {

    void onPurchaseUpdated(int resultCode, String message);
}
