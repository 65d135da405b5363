// Stand-in for the mPaaS upgrade SDK (not served by a registry).
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Picks the package (url and md5) that fits this device's CPU.
 */
public interface UpgradeCpuSelector {
    String getDownloadURL(ClientUpgradeRes res);

    String getFullMd5(ClientUpgradeRes res);
}
