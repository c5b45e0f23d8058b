/*
 * Thin wrapper over android.util.Log that writes every message under the one tag "TapPayment";
 * printStackTrace logs the full trace at error level.
 */
package com.tapsdk.payment.utils;

import android.util.Log;

public final class TapPaymentLogger {

    private static final String TAG = "TapPayment";

    private TapPaymentLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
