/*
 * Holds the process-wide TapConfig; the field is volatile, so a config set on one thread is seen
 * by others.
 */
package com.tds.common;

public final class TapCommon {

    private static volatile TapConfig tapConfig;

    private TapCommon() {
    }

    public static void setTapConfig(TapConfig config) {
        tapConfig = config;
    }

    public static TapConfig getTapConfig() {
        return tapConfig;
    }
}
