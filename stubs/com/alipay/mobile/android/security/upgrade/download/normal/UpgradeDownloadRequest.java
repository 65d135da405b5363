// Stand-in for the mPaaS upgrade SDK (not served by a registry).
package com.alipay.mobile.android.security.upgrade.download.normal;

/**
 * One package download: where from, where to, and whether the SDK's own notification shows.
 */
public class UpgradeDownloadRequest {
    private final String url;
    private final String filePath;
    private boolean showDefaultNotification = true;

    public UpgradeDownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setShowDefaultNotification(boolean show) {
        this.showDefaultNotification = show;
    }
}
