/*
 * Serves the legacy H5AppProvider interface by mapping each call onto the newer resource layer.
 * App models and app info come from an RVAppInfoManager. Install, download and availability go
 * through an RVResourceManager. Titles, descriptions and icons come from NXResourceBizProxy entry
 * info. A set of calls is forwarded unchanged to the provider from
 * NXResourceLegacyUtils.getAppProvider(). Lookups build a LegacyAppInfoQuery from the app id and
 * add the version only in some methods, so several version parameters take no part. Legacy
 * callbacks are wrapped into the new callback interfaces, and several methods return fixed values
 * without any lookup.
 */
package dingtalk.alipay.mobile.nebulax.resource.api.legacy;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;
import dingtalk.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppReq;
import dingtalk.alipay.mobile.nebula.callback.H5AppInstallCallback;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppInfoUtil;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.util.Collections;
import java.util.Map;

public class H5AppProviderLegacy implements H5AppProvider {
    /**
     * Both managers are fetched from RVProxy on first use by the getters below and then cached.
     * Every use in this class goes through those getters, never through the fields directly.
     */
    private RVAppInfoManager appInfoManager;
    private RVResourceManager resourceManager;

    private RVAppInfoManager getAppInfoManager() {
        if (this.appInfoManager == null) {
            this.appInfoManager = RVProxy.get(RVAppInfoManager.class);
        }
        return this.appInfoManager;
    }

    /**
     * Public, unlike getAppInfoManager, so outside callers reach the same cached instance.
     */
    public RVResourceManager getResourceManager() {
        if (this.resourceManager == null) {
            this.resourceManager = RVProxy.get(RVResourceManager.class);
        }
        return this.resourceManager;
    }

    @Override
    public void updateApp(H5UpdateAppParam param) {
        if (param == null) {
            return;
        }
        // Only the app map's keys are passed on, as the set of app ids; its values are dropped. A
        // null map passes null ids. The legacy update callback is converted by
        // NXResourceLegacyUtils.
        NXResourceUtils.updateApp(param.getAppMap() != null ? param.getAppMap().keySet() : null,
                param.isForceRpc(),
                param.isForceRpc(),
                param.isDownLoadAmr(),
                NXResourceLegacyUtils.toUpdateCallback(param.getUpdateCallback()));
    }

    @Override
    public AppReq makeAppReq(H5UpdateAppParam param) {
        return NXResourceLegacyUtils.getAppProvider().makeAppReq(param);
    }

    @Override
    public String getInstallPath(String appId, String version) {
        // Uses a plain AppInfoQuery for the id and version, where the other lookups here use
        // LegacyAppInfoQuery. Returns null when no model matches.
        AppModel appModel = this.getAppInfoManager().getAppModel(AppInfoQuery.make(appId).version(version));
        return appModel != null ? this.getResourceManager().getInstallPath(appModel) : null;
    }

    @Override
    public String getVersion(String appId) {
        // Looks up app info by id alone and returns its version, or null when none is found.
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(appId));
        return appInfoModel != null ? appInfoModel.getVersion() : null;
    }

    @Override
    public boolean isOffline(String appId) {
        // With no proxy registered the app counts as not offline. With a proxy but no entry info
        // it counts as offline, so an unknown app id reports true.
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        if (resourceBizProxy == null) {
            return false;
        }
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo == null || entryInfo.isOffline;
    }

    @Override
    public boolean isNebulaApp(String appId) {
        return RVProxy.get(NXResourceBizProxy.class).isNebulaApp(appId);
    }

    @Override
    public Map<String, String> syncAppManage() {
        // Collections.emptyMap is immutable, so a caller that tries to add to the result gets
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public String getWalletVersion(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        // getWalletVersion and getWalletConfigNebulaVersion return the same value, both read
        // through getWalletConfigVersion.
        return resourceBizProxy.getWalletConfigVersion(appId);
    }

    @Override
    public String getWalletConfigNebulaVersion(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        return resourceBizProxy.getWalletConfigVersion(appId);
    }

    @Override
    public AppInfo getAppInfo(String appId, String version) {
        // Converts the matching model through NXResourceLegacyUtils.toAppInfo. Returns null when
        // no model matches the id and version.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        return appModel != null ? NXResourceLegacyUtils.toAppInfo(appModel) : null;
    }

    @Override
    public AppInfo getAppInfo(String appId) {
        // Without a version the query matches by id alone, and the info manager decides which
        // model comes back.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        return appModel != null ? NXResourceLegacyUtils.toAppInfo(appModel) : null;
    }

    @Override
    public boolean hasPackage(String appId, String version) {
        // Matches by app id alone, and version takes no part. A known model is enough; installation is
        // not checked, unlike isInstalled.
        return this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId)) != null;
    }

    @Override
    public boolean isAutoInstall(String appId, String version) {
        // Always false; no lookup is made.
        return false;
    }

    @Override
    public boolean isInstalled(String appId, String version) {
        // Stricter than hasPackage: a model must exist for this exact id and version, and the
        // resource manager must report it available.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        return appModel != null && this.getResourceManager().isAvailable(appModel);
    }

    @Override
    public Map<String, String> getExtra(String appId, String version) {
        // Forwarded unchanged to the app provider from NXResourceLegacyUtils, as are makeAppReq
        // and getConfigExtra.
        return NXResourceLegacyUtils.getAppProvider().getExtra(appId, version);
    }

    @Override
    public String getExtraJo(String appId, String version) {
        // Returns the string form of the model's extend infos. Returns null when there is no model
        // or no extend infos.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null && appModel.getExtendInfos() != null) {
            return appModel.getExtendInfos().toString();
        }
        return null;
    }

    @Override
    public void installApp(String appId, String version) {
        // Installs without a callback; a missing model is ignored and nothing happens.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, null);
        }
    }

    @Override
    public void installApp(String appId, String version, final H5AppInstallCallback h5AppInstallCallback) {
        // The legacy callback receives only the success flag. The install path is dropped, and the
        // second argument is always false.
        PackageInstallCallback callback = null;
        if (h5AppInstallCallback != null) {
            callback = new PackageInstallCallback() {
                @Override
                public void onResult(boolean success, String installPath) {
                    h5AppInstallCallback.onResult(success, false);
                }
            };
        }
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, callback);
        } else if (null != callback) {
            // When no model exists, the caller's callback hears onResult(false, false) at once,
            // and no install is attempted.
            callback.onResult(false, "");
        }
    }

    @Override
    public void installApp(String appId, String version, boolean isPatch) {
        // isPatch takes no part, so this behaves like the two-argument installApp.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, null);
        }
    }

    @Override
    public void downloadApp(String appId, String version) {
        // Both shorter overloads funnel into the four-argument form and pass a null callback and
        // scene.
        this.downloadApp(appId, version, null, null);
    }

    @Override
    public void downloadApp(String appId, String version, H5DownloadCallback h5DownloadCallback) {
        this.downloadApp(appId, version, h5DownloadCallback, null);
    }

    @Override
    public void downloadApp(String appId, String version, final H5DownloadCallback h5DownloadCallback, String scene) {
        AppModel nxInfo = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (nxInfo == null) {
            if (h5DownloadCallback != null) {
                // A missing model is reported with error code 0 and the message "nxInfo == null",
                // and no download starts.
                h5DownloadCallback.onFailed(null, 0, "nxInfo == null");
            }
            return;
        }
        // Only these five scene names turn retryWithRpc on. A null scene or any other name,
        // including the one passed by both shorter overloads, gives false.
        boolean retryWithRpc = "full_rpc_scene".equals(scene)
                || "sync_scene".equals(scene)
                || "user_leave_hint_scene".equals(scene)
                || "auto_login".equals(scene)
                || "net_change".equals(scene)
                ;
        this.getResourceManager().downloadApp(nxInfo, retryWithRpc, new PackageDownloadCallback() {
            @Override
            public void onCancel(String AppId) {
                if (h5DownloadCallback != null) {
                    h5DownloadCallback.onCancel(null);
                }
            }

            @Override
            public void onFinish(String AppId) {
                if (h5DownloadCallback != null) {
                    h5DownloadCallback.onFinish(null, null);
                }
            }

            @Override
            public void onPrepare(String AppId) {
            }

            @Override
            public void onProgress(String AppId, int progress) {
            }

            @Override
            public void onFailed(String AppId, int errCode, String errMsg) {
                if (h5DownloadCallback != null) {
                    // The error code and message pass through unchanged.
                    h5DownloadCallback.onFailed(null, errCode, errMsg);
                }
            }
        });
    }

    @Override
    public boolean isAvailable(String appId, String version) {
        // The same check as isInstalled: a model for this id and version must exist and be
        // available.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null) {
            return this.getResourceManager().isAvailable(appModel);
        }
        return false;
    }

    @Override
    public String getDownloadLocalPath(String appId, String version) {
        // getDownloadLocalPath and getSubUrl always return null.
        return null;
    }

    @Override
    public String getSubUrl(String appId, String version) {
        return null;
    }

    @Override
    public String getH5AppCdnBaseUrl(String appId, String version) {
        // Reads the fallback base URL from the app info found by id; the version takes no part.
        // getVhost below works the same way.
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(appId));
        return appInfoModel != null ? appInfoModel.getFallbackBaseUrl() : null;
    }

    @Override
    public String getVhost(String appId, String version) {
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(appId));
        return appInfoModel != null ? appInfoModel.getVhost() : null;
    }

    @Override
    public boolean isRNApp(String appId) {
        // Always false, as are isResourceApp and isAutoInstall.
        return false;
    }
    @Override
    public boolean isH5TinyApp(String appId) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        // isH5TinyApp and isXiaoChengXu test the same condition, channel 4 only. This is unlike
        // AppInfoUtil.isTinyApp, which also accepts the DSL flag.
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appChannel") == 4;
    }

    @Override
    public boolean isXiaoChengXu(String appId) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appChannel") == 4;
    }

    @Override
    public boolean isH5App(String appId) {
        // Always true for any id, including one with no model.
        return true;
    }

    @Override
    public String getAppName(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        // The name, description and icon getters all read entry info by app id alone and ignore
        // any version argument. A missing entry yields "".
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getAppName(String appId, String version) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getAppDesc(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.desc : "";
    }

    @Override
    public String getIconUrl(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getIconUrl(String appId, String version) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getWalletIconUrl(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getWalletAppName(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getWalletAppDesc(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        // The wallet description comes from the slogan field, not from desc.
        return entryInfo != null ? entryInfo.slogan : "";
    }

    @Override
    public long getPackageSize(String appId, String version) {
        // Always 0, and getLocalReport below also always returns 0; no package is inspected.
        return 0;
    }

    @Override
    public String getPackageNick(String appId) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        if (appModel != null && appModel.getAppInfoModel() != null) {
            // Returns the developer version from the model's app info. Returns null when the model
            // or its app info is missing.
            return appModel.getAppInfoModel().getDeveloperVersion();
        }
        return null;
    }

    @Override
    public String getPackageNick(String appId, String version) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId).version(version));
        if (appModel != null && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getDeveloperVersion();
        }
        return null;
    }

    @Override
    public JSONObject getlaunchParams(String appId) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        if (appModel != null && appModel.getContainerInfo() != null) {
            // Returns the container's launch params. Returns null when there is no model or no
            // container info.
            return appModel.getContainerInfo().getLaunchParams();
        }
        return null;
    }

    @Override
    public String getConfigExtra(String appId) {
        return NXResourceLegacyUtils.getAppProvider().getConfigExtra(appId);
    }

    @Override
    public String getScene(String appId, String version) {
        // Reads "scene" from the extend infos of the model found by app id. version takes no part.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        if (appModel != null && appModel.getExtendInfos() != null) {
            return JSONUtils.getString(appModel.getExtendInfos(), "scene");
        }
        return null;
    }

    @Override
    public boolean isResourceApp(String appId) {
        return false;
    }

    @Override
    public int getLocalReport(String appId, String version) {
        return 0;
    }

    @Override
    public String getThirdPlatform(String appId, String version) {
        // Always null, with no lookup.
        return null;
    }

    @Override
    public void showOfflinePage(String appId, Bundle bundle) {
        // Forwarded unchanged to the app provider from NXResourceLegacyUtils, like the other
        // delegating methods down to queryAllH5AppVersionFromAppCenter.
        NXResourceLegacyUtils.getAppProvider().showOfflinePage(appId, bundle);
    }

    @Override
    public void getAppFromServerWhenAppIsEmpty(String appId) {
        NXResourceLegacyUtils.getAppProvider().getAppFromServerWhenAppIsEmpty(appId);
    }

    @Override
    public void offlineFromOpenPlat(String appId) {
        NXResourceLegacyUtils.getAppProvider().offlineFromOpenPlat(appId);
    }

    @Override
    public boolean enableMultiProcess(String appId, Bundle bundle) {
        return NXResourceLegacyUtils.getAppProvider().enableMultiProcess(appId, bundle);
    }

    @Override
    public void clearResourceAppCache() {
        NXResourceLegacyUtils.getAppProvider().clearResourceAppCache();
    }

    @Override
    public boolean isUseAppX(String appId) {
        AppModel appModel = getAppInfoManager().getAppModel(new LegacyAppInfoQuery(appId));
        if (appModel != null) {
            // Delegates to AppInfoUtil.isEnableDSL, so only the "enableDSL" launch parameter
            // decides the result and the channel is not checked.
            return AppInfoUtil.isEnableDSL(appModel);
        }
        return false;
    }

    @Override
    public String getSlogan(String appId, String version) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(appId);
        // Unlike the other entry-info getters, this returns null, not "", when no entry exists;
        // the version takes no part.
        return entryInfo != null ? entryInfo.slogan : null;
    }

    @Override
    public boolean isSmallProgramFromOpenPlat(String appId) {
        return NXResourceLegacyUtils.getAppProvider().isSmallProgramFromOpenPlat(appId);
    }

    @Override
    public Map<String, String> queryAllH5AppVersionFromAppCenter() {
        return NXResourceLegacyUtils.getAppProvider().queryAllH5AppVersionFromAppCenter();
    }
}
