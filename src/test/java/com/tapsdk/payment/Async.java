package com.tapsdk.payment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the code under test works on its own threads and timers.
 */
public final class Async {

    private Async() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds or the time is up; says whether it holds.
     */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(50);
        }
    }

    /**
     * A callback that writes each result as "code message".
     */
    public static PurchaseCallback into(List<String> results) {
        return (resultCode, message) -> results.add(resultCode + " " + message);
    }
}
