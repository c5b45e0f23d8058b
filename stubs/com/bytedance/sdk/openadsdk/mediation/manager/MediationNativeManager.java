/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {

    /**
     * Every feed ad of the stand-in is an express (template) ad.
     */
    public boolean isExpress() {
        return true;
    }
}
