// Stand-in for the mPaaS upgrade SDK (not served by a registry).
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Holds the app's CPU selector; without one the answer's own url and md5 are used.
 */
public final class UpgradeCpuSelectorHelper {
    private static UpgradeCpuSelector selector;

    private UpgradeCpuSelectorHelper() {
    }

    public static void setSelector(UpgradeCpuSelector cpuSelector) {
        selector = cpuSelector;
    }

    public static String downloadUrl(ClientUpgradeRes res) {
        return selector != null ? selector.getDownloadURL(res) : res.downloadURL;
    }

    public static String fullMd5(ClientUpgradeRes res) {
        return selector != null ? selector.getFullMd5(res) : res.fullMd5;
    }
}
