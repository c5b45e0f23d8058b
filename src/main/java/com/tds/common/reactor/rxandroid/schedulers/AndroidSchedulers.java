/*
 * Executor that posts each task to the main looper through a new Handler; pass it to observeOn so
 * results reach the UI thread.
 */
package com.tds.common.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    /**
     * Runs work on the main looper.
     */
    public static Executor mainThread() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
