/*
 * Stand-in for the ad network SDK, which no registry serves: only what the plug-in calls.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
