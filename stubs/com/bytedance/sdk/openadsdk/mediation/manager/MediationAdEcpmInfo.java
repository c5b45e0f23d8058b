/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {

    private final String ecpm;

    public MediationAdEcpmInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}
