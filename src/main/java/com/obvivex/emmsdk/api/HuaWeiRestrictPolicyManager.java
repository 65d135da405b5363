package com.obvivex.emmsdk.api;

/**
 * Obtained from EmmSDK.getHuaWeiRestrictPolicyManager, which passes EmmSdk.appContext through
 * unchecked.
 */
public interface HuaWeiRestrictPolicyManager {

    /**
     * 恢复华为EMUI策略
     */
    boolean recoveryHuaWeiEMUIPolicy();
}
