/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.qq.e.ads.cfg;

/**
 * Video options for a mediated network; the stand-in plays no video.
 */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
