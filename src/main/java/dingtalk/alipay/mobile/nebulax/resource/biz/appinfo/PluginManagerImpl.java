/*
 * Resolves, downloads and installs plugin packages for a host app. requestPluginModel reuses the
 * stored model when the same required version was fetched within the cache window, otherwise asks
 * the network proxy for plugin info, saves every parsed model and records the version and time. A
 * required version of "*" is replaced by the highest stored version before checking, downloading,
 * installing or locating a plugin. downloadPlugins sends missing packages through
 * PackageDownloader as urgent requests and reports overall success through a shared counter;
 * installPlugins unzips each downloaded archive into its install path and then deletes it.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManagerImpl implements RVPluginResourceManager {

    /**
     * Read once when the class loads, from the "pluginCacheTime" preference; the default is
     * 1*24*60*60*1000 = 86,400,000 ms.
     */
    private static final long cacheTimeMillis = NXResourceSharedPref.getLong("pluginCacheTime", 1 * 24 * 60 * 60 * 1000);

    /**
     * Only the "*" wildcard triggers a lookup; if storage has no version of the plugin, the model
     * passed in is returned unchanged.
     */
    private PluginModel findAvailableModel(PluginModel pluginModel) {
        if (!"*".equals(pluginModel.getRequireVersion())) {
            return pluginModel;
        }
        PluginModel newestModel = PluginStorage.getInstance().getHighestPlugins(pluginModel.getAppId());
        if (newestModel != null) {
            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "findAvailablePluginModel replace version: "
                    + newestModel.getVersion() + " to " + pluginModel);
            return newestModel;
        }
        return pluginModel;
    }

    @Override
    public PluginModel requestPluginModel(String hostAppId, String pluginId, String requiredVersion) {
        //request from local db.
        KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
        // The key is per plugin id and is stored under the host app id, so each host keeps its own
        // record of when it last fetched a plugin.
        String keyRateLimit = "requestPluginModel_" + pluginId;
        String requiredAndTime = storageProxy.getString(hostAppId, keyRateLimit);
        RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel got rate: " + requiredAndTime);
        // A stored model is used only when the same required version was fetched within the cache
        // window; otherwise the network is asked.
        PluginModel model = findRateLimitedModel(pluginId, requiredVersion, requiredAndTime);
        if (model != null) {
            return model;
        }

        String pluginInfo;
        NXResourceNetworkProxy networkProxy = RVProxy.get(NXResourceNetworkProxy.class);
        // The network proxy is used without a null check; an empty answer returns null and leaves
        // the stored record untouched.
        pluginInfo = networkProxy.requestPluginInfo(hostAppId, pluginId, requiredVersion);
        RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel hostAppId: " + hostAppId
                + " pluginId: " + pluginId + " requiredVersion: " + requiredVersion + " result: " + pluginInfo);
        if (TextUtils.isEmpty(pluginInfo)) {
            return null;
        }

        JSONObject plugins = JSONUtils.parseObject(pluginInfo);
        if (plugins == null) {
            return null;
        }
        JSONArray pluginList = JSONUtils.getJSONArray(plugins, "plugins", null);
        if (pluginList == null || pluginList.size() == 0) {
            return null;
        }

        PluginModel neededPlugin = null;
        int count = pluginList.size();
        List<PluginModel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            try {
                // Each entry is turned back into a string and parsed on its own; a bad entry is
                // logged and skipped without stopping the loop, and entries without an app id are
                // dropped.
                PluginModel pluginModel = JSONUtils.parseObject(pluginList.getString(i).getBytes(), PluginModel.class);
                if (pluginModel == null || pluginModel.getAppId() == null) {
                    continue;
                }
                list.add(pluginModel);
                // If several entries carry the wanted id, the last one wins.
                if (pluginModel.getAppId().equals(pluginId)) {
                    neededPlugin = pluginModel;
                }
            } catch (Throwable e) {
                RVLogger.w("NebulaX.AriverRes:PluginManagerImpl", "parse pluginModel error!", e);
            }
        }

        // 更新版本和时间戳
        if (neededPlugin != null) {
            // The record "version,millis" is written only when the wanted plugin came back, so a
            // miss makes the next call go to the network again.
            storageProxy.putString(hostAppId, keyRateLimit, requiredVersion + "," + System.currentTimeMillis());
        }

        // Every parsed model is saved, even when the wanted plugin was not among them.
        PluginStorage.getInstance().savePluginModelList(list);

        return neededPlugin;
    }

    @Override
    public boolean isAvailable(List<PluginModel> pluginList) {
        // An empty list counts as available; the first plugin not installed makes the whole check
        // false.
        for (PluginModel pluginModel : pluginList) {
            PluginModel availableModel = findAvailableModel(pluginModel);
            if (!InternalUtils.isInstalled(availableModel)) {
                RVLogger.e("NebulaX.AriverRes:PluginManagerImpl", pluginModel.getAppId() + " is not install return");
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadPlugins(List<PluginModel> pluginList, PluginDownloadCallback callback) {
        // Keyed by package URL, so models sharing a URL collapse into one download (the last one
        // kept), and the success counter counts distinct URLs.
        Map<String, PluginModel> urlModels = new HashMap<>();
        for (PluginModel pluginModel : pluginList) {
            pluginModel = findAvailableModel(pluginModel);
            if (InternalUtils.isDownloaded(pluginModel)) {
                continue;
            }
            urlModels.put(pluginModel.getPackageUrl(), pluginModel);
        }

        // When every package is already downloaded, success is reported at once without touching
        // the downloader.
        if (urlModels.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // One callback instance is shared by all downloads of this batch so it can count
        // completions.
        MyPackageDownloadCallback packageDownloadCallback = new MyPackageDownloadCallback(urlModels, callback);
        for (PluginModel model : urlModels.values()) {
            downloadPackage(model, packageDownloadCallback);
        }
    }

    private void downloadPackage(PluginModel model, PackageDownloadCallback downloadCallback) {
        if (model == null) {
            return;
        }
        PackageDownloadRequest request = new PackageDownloadRequest();
        request.setAppId(model.getAppId());
        request.setVersion(model.getVersion());
        request.setDownloadUrl(model.getPackageUrl());
        // Marked urgent, so these requests are never parked behind the downloader's limit of 20.
        request.setIsUrgentResource(true);

        File savePath = InternalUtils.getDownloadFile(model);
        request.setFileName(savePath.getName());
        request.setFilePath(savePath.getAbsolutePath());
        PackageDownloader.getInstance().download(request, downloadCallback);
    }

    @Override
    public void installPlugins(List<PluginModel> pluginList, PluginInstallCallback installCallback) {
        // Stops at the first failure after reporting onSingleFailed and onFailed with code 0;
        // plugins installed earlier in the list stay installed.
        for (PluginModel pluginModel : pluginList) {
            pluginModel = findAvailableModel(pluginModel);
            boolean succeeded = installPlugin(pluginModel);
            if (!succeeded) {
                RVLogger.e("NebulaX.AriverRes:PluginManagerImpl", "installPlugins error on " + pluginModel);
                if (installCallback != null) {
                    installCallback.onSingleFailed(pluginModel, 0, "installFailed!");
                    installCallback.onFailed(0, "installFailed!");
                }
                return;
            }
        }

        if (installCallback != null) {
            installCallback.onSuccess(null);
        }
    }

    private boolean installPlugin(PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }

        try {
            // An installed plugin returns true without touching any files.
            if (InternalUtils.isInstalled(pluginModel)) {
                RVLogger.w("NebulaX.AriverRes:PluginManagerImpl", pluginModel.getAppId() + " is install return");
                return true;
            }

            File downloadPath = InternalUtils.getDownloadFile(pluginModel);
            String installPath = InternalUtils.getInstallPath(pluginModel);
            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "installApp filePath:" + downloadPath);

            // A missing archive falls through to return false.
            if (downloadPath.exists()) {
                long unzipSpend = System.currentTimeMillis();
                // The old install directory is removed first so files from a previous install do
                // not mix with the new ones.
                if (FileUtils.exists(installPath)) {
                    FileUtils.delete(installPath);
                }
                boolean unzip = ZipUtils.unZip(downloadPath.getAbsolutePath(), installPath);
                RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "installApp " + pluginModel.getAppId() + " unzip ("
                        + unzip + ") " + installPath + " spend " + (System.currentTimeMillis() - unzipSpend));

                // Both the unzip result and the installed check must pass; on failure the archive
                // and the directory are deleted, so the next attempt downloads again.
                if (!unzip || !InternalUtils.isInstalled(pluginModel)) {
                    RVLogger.e("NebulaX.AriverRes:PluginManagerImpl", "H5_APP_UNZIP fail"
                            + " !unZipResult || !installPathExist() return false");
                    FileUtils.delete(installPath);
                    FileUtils.delete(downloadPath);
                    return false;
                }
                FileUtils.delete(downloadPath);
                return true;
            }
        } catch (Throwable t) {
            RVLogger.e("NebulaX.AriverRes:PluginManagerImpl", "installPlugin " + pluginModel + " error!", t);
            FileUtils.delete(InternalUtils.getInstallPath(pluginModel));
            FileUtils.delete(InternalUtils.getDownloadFile(pluginModel));
        }
        return false;
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        // Null yields null; otherwise a "*" version resolves to the highest stored version before
        // the path is built.
        if (pluginModel == null) {
            return null;
        }

        pluginModel = findAvailableModel(pluginModel);
        String pluginDir = InternalUtils.getInstallPath(pluginModel);
        if (NXResourceUtils.isDebugEnabled()) {
            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "getInstalledPath: " +
                    pluginModel.getAppId() + " " + pluginModel.getVersion() + " " + pluginDir);
        }
        return pluginDir;
    }

    /**
     * Example: with the default window of 86,400,000 ms, a record for the same version written
     * 90,000,000 ms ago gives past > window, so null is returned and the caller requests again.
     */
    private PluginModel findRateLimitedModel(String pluginId, String requiredVersion, String requiredAndTime) {
        if (requiredAndTime == null || requiredAndTime.length() == 0) {
            return null;
        }

        // stored as "requiredVersion,timeInMillis"
        String[] segs = requiredAndTime.split(",");
        if (segs.length < 2) {
            return null;
        }
        String savedVersion = segs[0];
        long requiredTime = Long.valueOf(segs[1]);

        PluginModel pluginModel = null;
        // A different required version returns null whatever the recorded time.
        if (TextUtils.equals(requiredVersion, savedVersion)) {
            long now = System.currentTimeMillis();
            long past = now - requiredTime;
            if (past > cacheTimeMillis) {
                RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel out of req rate, just request!");
                return null;
            }

            pluginModel = PluginStorage.getInstance().getRequiredPlugin(pluginId, requiredVersion);
            if (pluginModel != null) {
                RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel in req rate, just use requiredVersion: " + requiredVersion);
                return pluginModel;
            }

            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel in req rate, but not found version: " + requiredVersion);
        }

        return null;
    }

    /**
     * Collects the per-URL results of one downloadPlugins batch into a single
     * PluginDownloadCallback.
     */
    static class MyPackageDownloadCallback implements PackageDownloadCallback {
        private AtomicInteger pendingCount;
        private Map<String, PluginModel> modelsByUrl;
        private PluginDownloadCallback downloadCallback;

        MyPackageDownloadCallback(Map<String, PluginModel> modelsByUrl, PluginDownloadCallback downloadCallback) {
            this.modelsByUrl = modelsByUrl;
            // Starts at the number of distinct package URLs in the batch.
            this.pendingCount = new AtomicInteger(this.modelsByUrl.size());
            this.downloadCallback = downloadCallback;
        }

        @Override
        public void onPrepare(String downloadId) {

        }

        @Override
        public void onProgress(String downloadId, int progress) {

        }

        @Override
        public void onCancel(String downloadId) {
            // Cancellation is reported as a failure with code 0.
            onFailed(downloadId, 0, "userCanceled!");
        }

        @Override
        public void onFinish(String downloadId) {
            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "pluginDownload onFinish: " + downloadId + ", count: " + pendingCount);
            // Success is reported only when the last download finishes; failures never decrement
            // the counter, so after any failure this batch never reports onSuccess.
            if (pendingCount.decrementAndGet() == 0) {
                if (downloadCallback != null) {
                    downloadCallback.onSuccess();
                }
            }
        }

        @Override
        public void onFailed(String downloadId, int errorCode, String msg) {
            RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "pluginDownload onFailed: " + downloadId + ", count: " + pendingCount
                    + ", code: " + errorCode + ", msg: " + msg);
            // The id is used as the package URL to find the model, which is null for an unknown
            // id; onFailed fires once per failed download, so two failures give two onFailed
            // calls.
            if (!TextUtils.isEmpty(downloadId)) {
                PluginModel pluginModel = modelsByUrl.get(downloadId);
                if (downloadCallback != null) {
                    downloadCallback.onSingleFailed(pluginModel, errorCode, msg);
                }
            }

            if (downloadCallback != null) {
                downloadCallback.onFailed(errorCode, msg);
            }
        }
    }
}
