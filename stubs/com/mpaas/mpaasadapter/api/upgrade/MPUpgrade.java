// Stand-in for the mPaaS upgrade adapter (the mPaaS upgrade SDK and its server are not here): checks the
// installed version and downloads a package over HTTP.
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * With no upgrade server, a check answers with the installed version (no newer one); a download
 * fetches the package, reports progress and is kept by UpdatePackageManager.
 */
public class MPUpgrade {
    private UpgradeForceExitCallback forceExitCallback;
    private MPaaSCheckVersionService.MPaaSCheckCallBack upgradeCallback;
    private volatile UpgradeDownloadRequest running;

    public void setForceExitCallback(UpgradeForceExitCallback callback) {
        this.forceExitCallback = callback;
    }

    public void setUpgradeCallback(MPaaSCheckVersionService.MPaaSCheckCallBack callback) {
        this.upgradeCallback = callback;
    }

    public void checkNewVersion(Activity activity) {
        MPaaSCheckVersionService.MPaaSCheckCallBack callback = upgradeCallback;
        if (callback == null || activity == null) {
            return;
        }
        UpdatePackageManager.getInstance().init(activity);
        callback.startCheck();
        if (running != null) {
            callback.isUpdating();
            return;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            ClientUpgradeRes res = new ClientUpgradeRes();
            res.resultStatus = 201;
            res.newestVersion = info.versionName;
            res.upgradeVersion = info.versionName;
            callback.dealHasNoNewVersion(activity, res);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    public void update(final ClientUpgradeRes res, final UpgradeDownloadCallback callback) {
        final String url = UpgradeCpuSelectorHelper.downloadUrl(res);
        final String path = UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion);
        final UpgradeDownloadRequest request = new UpgradeDownloadRequest(url, path);
        callback.onLoadNotificationConfig(request);
        if (url == null || url.isEmpty()) {
            callback.onFailed(request, -1, "no download url");
            return;
        }
        running = request;
        callback.onPrepare(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request, UpgradeCpuSelectorHelper.fullMd5(res), callback);
                } finally {
                    running = null;
                }
            }
        }, "mpaas-upgrade-download").start();
    }

    private void download(UpgradeDownloadRequest request, String md5, UpgradeDownloadCallback callback) {
        File file = new File(request.getFilePath());
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onFailed(request, status, connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLength();
            long read = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        int progress = (int) (read * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            callback.onProgress(request, progress);
                        }
                    }
                }
            }
            if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(file))) {
                file.delete();
                callback.onFailed(request, -2, "md5 mismatch");
                return;
            }
            callback.onFinish(request, file.getAbsolutePath());
        } catch (Exception e) {
            file.delete();
            callback.onFailed(request, -1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
