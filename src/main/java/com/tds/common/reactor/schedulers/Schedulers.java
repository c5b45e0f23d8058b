package com.tds.common.reactor.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Schedulers {

    private static final Executor IO = Executors.newCachedThreadPool();

    private Schedulers() {
    }

    /**
     * A pool of background threads for blocking work such as network calls.
     */
    public static Executor io() {
        return IO;
    }
}
