/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {

    private final MediationAdEcpmInfo showEcpm;
    private boolean destroyed;

    public MediationRewardManager(String ecpm) {
        this.showEcpm = new MediationAdEcpmInfo(ecpm);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
