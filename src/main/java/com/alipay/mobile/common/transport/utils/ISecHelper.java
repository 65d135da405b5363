/*
 * Checks at runtime whether a security library's classes can be loaded. If they can, it copies
 * every setting exposed by ISecConfig into a new ModuleConfig. Callers get null instead of a
 * config when the library is absent.
 */
package com.alipay.mobile.common.transport.utils;

import com.mpaas.isec.api.ModuleConfig;
import com.mpaas.isec.api.ModuleHostNameVerifier;

import taurus.ISecConfig;

public class ISecHelper {
    
    public static boolean checkHasISecDependencies() {
        try {
            // This is a probe by class name. If loading throws because the class is absent or
            // fails to initialise, the catch logs it and the method falls through to return false.
            Class<?> tempCls = Class.forName("taurus.lfr");
            if (tempCls != null) {
                return true;
            }
        } catch (Throwable e) {
            LogCatUtil.debug("ZSSLSocketFactory", "found isec api failed");
        }
        
        return false;
    }
    
    public static ModuleConfig createBasicModuleConfig() {
        // Returning null here, before any ISecConfig call, means ISecConfig is never touched when
        // the probe fails, and callers must null-check the result.
        if (!checkHasISecDependencies()) {
            return null;
        }
        ModuleConfig moduleConfig = new ModuleConfig();
        
        moduleConfig.pfxBiConfig = ISecConfig.getPfxBiConfig();
        moduleConfig.allowDebugPastVerify = ISecConfig.isAllowDebugPastVerify();
        moduleConfig.sslProtocol = ISecConfig.getSslProtocol();
        moduleConfig.isTwoWayVerify = ISecConfig.isTwoWayVerify();
        moduleConfig.trustedCerts = ISecConfig.getTrustedCerts();
        // The verifier is cast to ModuleHostNameVerifier. An object of another type would throw
        // ClassCastException, which this method does not catch.
        moduleConfig.hostnameVerifier = (ModuleHostNameVerifier)ISecConfig.getHostnameVerifier();
        moduleConfig.passwordAlgorithm = ISecConfig.getPasswordAlgorithm();
        moduleConfig.gmProtocol = ISecConfig.getGmProtocol();
        moduleConfig.cipherSuites = ISecConfig.getCipherSuites();
        moduleConfig.allowIsec = ISecConfig.isAllowIsec();
        moduleConfig.allowFailedTimes = ISecConfig.getAllowFailedTimes();
        
        return moduleConfig;
    }
}
