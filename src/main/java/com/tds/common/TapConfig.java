package com.tds.common;

/**
 * What the caller sets up once: the address of the payment server, such as "http://host:port".
 */
public class TapConfig {

    public final String serverUrl;

    public TapConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
