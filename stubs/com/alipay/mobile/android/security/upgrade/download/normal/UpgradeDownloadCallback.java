// Stand-in for the mPaaS upgrade SDK (not served by a registry).
package com.alipay.mobile.android.security.upgrade.download.normal;

/**
 * Stages of a package download.
 */
public interface UpgradeDownloadCallback {
    void onLoadNotificationConfig(UpgradeDownloadRequest request);

    void onPrepare(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int progress);

    void onCancel(UpgradeDownloadRequest request);

    void onFinish(UpgradeDownloadRequest request, String fileName);

    void onFailed(UpgradeDownloadRequest request, int errorCode, String message);
}
