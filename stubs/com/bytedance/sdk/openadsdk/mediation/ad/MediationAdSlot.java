/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Options for the mediated networks; the stand-in has none to pass them to.
 */
public class MediationAdSlot {

    public static class Builder {

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
