/*
 * Talks to the upgrade backend and to the system DownloadManager. requestUpgradeInfo picks the
 * source. When the feature toggle or the app_config flag is on, it sends its own request to
 * /clientUpgrade/getUpgradeInfo under the base URL read at construction; otherwise it defers to
 * MetaxApiService. downloadApk enqueues the APK and then polls its progress on an IO executor
 * thread, so every callback but the first runs off the caller's thread.
 */
package taurus;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.model.UpgradeData;

public class UpgradeNetworkService {

    private final String configValue;

    public UpgradeNetworkService() {
        // Read once here, so this instance does not see later environment changes; ConfigService
        // must be registered.
        configValue = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
    }

    public Cancelable requestUpgradeInfo(SignCallback<UpgradeData> callback) {

        // The toggle is checked first. Either switch leads to the direct request, and with both
        // off the Metax service handles the check.
        if (FeatureToggle.isEnabled()) {
            return sendUpgradeRequest(callback);
        }

        boolean isOpen = ConfigHelper.isConfigEnabled("app_config", "metax_upgrade_downgrade_ops");
        if (isOpen) {
            return sendUpgradeRequest(callback);
        }

        return MetaxApiService.INSTANCE.checkNewVersion(callback);

    }

    private Cancelable sendUpgradeRequest(SignCallback<UpgradeData> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        String uuid = SettingUtil.getString(AppStrings.string.app_uuid);
        NetworkRequest.Builder requestParam = new NetworkRequest.Builder().setBaseUrl(configValue).setPath("/clientUpgrade/getUpgradeInfo")
                .addParam("buildVersion", VersionUtil.getBuildVersion()).addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .addParam("identifierId", TaurusManager.getApplication().getPackageName()).addParam("appUuid", uuid);

        // systemAbiNum and isHarmonyOS are added only when the switch allows it.
        if (isAbiSwitchOpen()) {
            requestParam.addParam("systemAbiNum", UpgradeUtil.getBitness());
            requestParam.addParam("isHarmonyOS", DeviceUtil.isHarmony() ? "1" : "0");
        }
        return networkService.executeAsync(requestParam.build(), UpgradeData.class, callback);
    }

    /**
     * 如果不打开这个开关，则不采集数据
     */
    private boolean isAbiSwitchOpen() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // A missing key and a missing ConfigService both count as open.
            return configService.getBoolean("tenant_config","is_open_abi_switch",true);
        }
        return true;
    }
    public long downloadApk(Context context, String url, final String filePath, String fileName,
                            final FileDownloadCallback callback) {
        // A null context falls back to the application, which then also supplies the download
        // service and the resource strings.
        if (context == null) {
            context = TaurusManager.getApplication();
        }

        UpgradeLogger.logDebug("TaurusUpgradeNetwokServiceImpl","downloadAPK..... ");

        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 下载地址指定
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                fileName);
        // 通知栏title
        String title = VersionUtil.getAppName(context) + context.getString(
                AppStrings.string.upgrade_title);
        request.setTitle(title);
        // 通知栏描述
        request.setDescription(context.getString(AppStrings.string.downloading));
        // The download is hidden from the Downloads app, may use mobile data or Wi-Fi, and shows a
        // system notification only once it completes.
        request.setVisibleInDownloadsUi(false);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);

        final long downloadId = downloadManager.enqueue(request);

        // This first progress call runs on the caller's thread before polling starts.
        callback.onProgress(0);

        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override public void run() {
                try {
                    int percent = 0;
                    // Sleeps 30 ms between polls. A result of -1, from a failed, missing or
                    // unreadable download, reports failure and stops. Values below 100 are
                    // reported as progress, and the loop ends once the query returns 100 or more.
                    // Any exception, including interruption of the sleep, also reports failure.
                    // Only a completed loop reaches onFinish, which receives the caller's
                    // filePath.
                    while ((percent = queryDownloadPercent(downloadManager, downloadId)) < 100) {
                        if (percent == -1) {
                            callback.onFailure(-1,"download error");
                            return;
                        }
                        callback.onProgress(percent);
                        Thread.sleep(30);
                    }
                    UpgradeLogger.logDebug("TaurusUpgradeNetwokServiceImpl",
                            "Upgrade Process: " + percent);
                    if(percent >= 100)
                        callback.onProgress(percent);
                } catch (Exception e) {
                    callback.onFailure(-1,"download error");
                    return;
                }
                callback.onFinish(filePath);
            }
        });
        return downloadId;
    }

    /**
     * 轮询下载管理器获取下载进度百分比，查询不到时返回-1。
     */
    private int queryDownloadPercent(DownloadManager manager, Long downloadId) {
        // Stays -1 when the cursor is null or has no row.
        int percent = -1;
        long byteDownloadSoFar = 0;
        long byteTotal = 0;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_FAILED) {
                        return -1;
                    }
                    // A successful status returns 100 whatever the byte counts show.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        return 100;
                    }
                    byteDownloadSoFar = cursor.getLong(
                            cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    byteTotal = cursor.getLong(
                            cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Percent is floor(so far × 100 / total). For example, 5,000,000 of 10,000,000
                    // bytes gives 50, and a total that is not yet known (0 or less) gives 0, so
                    // polling continues.
                    percent = byteTotal > 0 ? (int) (byteDownloadSoFar * 100 / byteTotal) : 0;
                    if(percent == 100){
                        if(byteDownloadSoFar >= byteTotal) {
                            UpgradeLogger.logDebug("TaurusUpgradeNetwokServiceImpl", "Upgrade percent 100% ");
                            return 100;
                        }else {
                            UpgradeLogger.logDebug("TaurusUpgradeNetwokServiceImpl", "Upgrade percent 99%");
                            return  99;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return percent;
    }
}
