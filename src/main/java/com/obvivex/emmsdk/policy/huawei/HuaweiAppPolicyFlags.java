package com.obvivex.emmsdk.policy.huawei;

/**
 * Conditions under which the Huawei restriction policy leaves the app, SMS, voice and location
 * limits alone: dialing allowed for this model, this app being the default SMS app, or the app
 * policy skipped for this push.
 */
public final class HuaweiAppPolicyFlags {

    public static volatile boolean allowDialByModel;
    public static volatile boolean isDefaultSmsApp;
    public static volatile boolean skipAppPolicy;

    private HuaweiAppPolicyFlags() {
    }
}
