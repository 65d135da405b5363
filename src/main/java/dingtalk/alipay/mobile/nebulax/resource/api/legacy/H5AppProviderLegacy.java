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

/**
 * Serves the H5AppProvider API from RVAppInfoManager, RVResourceManager and NXResourceBizProxy.
 * Calls it cannot answer are passed to NXResourceLegacyUtils.getAppProvider() or return fixed
 * values.
 */
public class H5AppProviderLegacy implements H5AppProvider {
    private RVAppInfoManager appInfoManager;
    private RVResourceManager resourceManager;

    private RVAppInfoManager getAppInfoManager() {
        // The lookup is cached only once non-null, so a null proxy is looked up again on the next
        // call. There is no locking, so concurrent first calls may each fetch it.
        if (this.appInfoManager == null) {
            this.appInfoManager = RVProxy.get(RVAppInfoManager.class);
        }
        return this.appInfoManager;
    }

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
        // Only the app ids (the map keys) are passed on; the map values take no part. A null map
        // passes a null id set.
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
    public String getInstallPath(String s, String s1) {
        // This builds its query with AppInfoQuery.make, unlike the other lookups here, which use
        // LegacyAppInfoQuery.
        AppModel appModel = this.getAppInfoManager().getAppModel(AppInfoQuery.make(s).version(s1));
        return appModel != null ? this.getResourceManager().getInstallPath(appModel) : null;
    }

    @Override
    public String getVersion(String s) {
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(s));
        return appInfoModel != null ? appInfoModel.getVersion() : null;
    }

    @Override
    public boolean isOffline(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        // With no biz proxy the app reads as online. With a proxy but no entry for the id, it
        // reads as offline.
        if (resourceBizProxy == null) {
            return false;
        }
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo == null || entryInfo.isOffline;
    }

    @Override
    public boolean isNebulaApp(String s) {
        return RVProxy.get(NXResourceBizProxy.class).isNebulaApp(s);
    }

    @Override
    public Map<String, String> syncAppManage() {
        // Always an empty map.
        return Collections.emptyMap();
    }

    @Override
    public String getWalletVersion(String appId) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        return resourceBizProxy.getWalletConfigVersion(appId);
    }

    @Override
    public String getWalletConfigNebulaVersion(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        return resourceBizProxy.getWalletConfigVersion(s);
    }

    @Override
    public AppInfo getAppInfo(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        return appModel != null ? NXResourceLegacyUtils.toAppInfo(appModel) : null;
    }

    @Override
    public AppInfo getAppInfo(String s) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        return appModel != null ? NXResourceLegacyUtils.toAppInfo(appModel) : null;
    }

    @Override
    public boolean hasPackage(String s, String s1) {
        // Matches by app id alone, and s1 takes no part. A known model is enough; installation is
        // not checked, unlike isInstalled.
        return this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s)) != null;
    }

    @Override
    public boolean isAutoInstall(String s, String s1) {
        return false;
    }

    @Override
    public boolean isInstalled(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        return appModel != null && this.getResourceManager().isAvailable(appModel);
    }

    @Override
    public Map<String, String> getExtra(String s, String s1) {
        return NXResourceLegacyUtils.getAppProvider().getExtra(s, s1);
    }

    @Override
    public String getExtraJo(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null && appModel.getExtendInfos() != null) {
            return appModel.getExtendInfos().toString();
        }
        return null;
    }

    @Override
    public void installApp(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, null);
        }
    }

    @Override
    public void installApp(String s, String s1, final H5AppInstallCallback h5AppInstallCallback) {
        PackageInstallCallback callback = null;
        if (h5AppInstallCallback != null) {
            // Adapts the install result: the message is dropped and the second argument is always
            // false.
            callback = new PackageInstallCallback() {
                @Override
                public void onResult(boolean b, String s) {
                    h5AppInstallCallback.onResult(b, false);
                }
            };
        }
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, callback);
        } else if (null != callback) {
            // With no model the caller still gets exactly one result: an immediate failure with an
            // empty message.
            callback.onResult(false, "");
        }
    }

    @Override
    public void installApp(String s, String s1, boolean b) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null) {
            this.getResourceManager().installApp(appModel, null);
        }
    }

    @Override
    public void downloadApp(String s, String s1) {
        this.downloadApp(s, s1, null, null);
    }

    @Override
    public void downloadApp(String s, String s1, H5DownloadCallback h5DownloadCallback) {
        this.downloadApp(s, s1, h5DownloadCallback, null);
    }

    @Override
    public void downloadApp(String s, String s1, final H5DownloadCallback h5DownloadCallback, String s2) {
        AppModel nxInfo = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        // With no model no download starts, and the callback gets onFailed with code 0.
        if (nxInfo == null) {
            if (h5DownloadCallback != null) {
                h5DownloadCallback.onFailed(null, 0, "nxInfo == null");
            }
            return;
        }
        // Only these scene names turn on retryWithRpc. Null or any other scene leaves it false.
        boolean retryWithRpc = "full_rpc_scene".equals(s2)
                || "sync_scene".equals(s2)
                || "user_leave_hint_scene".equals(s2)
                || "auto_login".equals(s2)
                || "net_change".equals(s2)
                ;
        // Cancel, finish and failure are forwarded with a null first argument, and the error code
        // and message pass through unchanged. Prepare and progress are not forwarded.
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
                    h5DownloadCallback.onFailed(null, errCode, errMsg);
                }
            }
        });
    }

    @Override
    public boolean isAvailable(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null) {
            // This reports the same as isInstalled: the model must exist and the resource manager
            // must report it available.
            return this.getResourceManager().isAvailable(appModel);
        }
        return false;
    }

    @Override
    public String getDownloadLocalPath(String s, String s1) {
        return null;
    }

    @Override
    public String getSubUrl(String s, String s1) {
        return null;
    }

    @Override
    public String getH5AppCdnBaseUrl(String appId, String version) {
        // The version argument takes no part, so this reads the app info held for the id.
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(appId));
        return appInfoModel != null ? appInfoModel.getFallbackBaseUrl() : null;
    }

    @Override
    public String getVhost(String appId, String version) {
        AppInfoModel appInfoModel = this.getAppInfoManager().getAppInfoModel(new LegacyAppInfoQuery(appId));
        return appInfoModel != null ? appInfoModel.getVhost() : null;
    }

    @Override
    public boolean isRNApp(String s) {
        return false;
    }
    @Override
    public boolean isH5TinyApp(String s) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        // Checks only appChannel 4, unlike AppInfoUtil.isTinyApp, which also counts apps with
        // enableDSL set.
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appChannel") == 4;
    }

    @Override
    public boolean isXiaoChengXu(String s) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appChannel") == 4;
    }

    @Override
    public boolean isH5App(String s) {
        return true;
    }

    @Override
    public String getAppName(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        // The name-, icon- and desc-style getters return "" when no entry exists, while getSlogan
        // returns null.
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getAppName(String s, String s1) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getAppDesc(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.desc : "";
    }

    @Override
    public String getIconUrl(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getIconUrl(String s, String s1) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getWalletIconUrl(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.iconUrl : "";
    }

    @Override
    public String getWalletAppName(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        return entryInfo != null ? entryInfo.title : "";
    }

    @Override
    public String getWalletAppDesc(String s) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
        // This returns the slogan, not the desc field that getAppDesc returns.
        return entryInfo != null ? entryInfo.slogan : "";
    }

    @Override
    public long getPackageSize(String s, String s1) {
        return 0;
    }

    @Override
    public String getPackageNick(String s) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        if (appModel != null && appModel.getAppInfoModel() != null) {
            // The developer version stands in as the package nick. It is null when the model or
            // its app info model is missing.
            return appModel.getAppInfoModel().getDeveloperVersion();
        }
        return null;
    }

    @Override
    public String getPackageNick(String s, String s1) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s).version(s1));
        if (appModel != null && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getDeveloperVersion();
        }
        return null;
    }

    @Override
    public JSONObject getlaunchParams(String s) {
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        if (appModel != null && appModel.getContainerInfo() != null) {
            return appModel.getContainerInfo().getLaunchParams();
        }
        return null;
    }

    @Override
    public String getConfigExtra(String s) {
        return NXResourceLegacyUtils.getAppProvider().getConfigExtra(s);
    }

    @Override
    public String getScene(String s, String s1) {
        // Reads "scene" from the extend infos of the model found by app id. s1 takes no part.
        AppModel appModel = this.getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        if (appModel != null && appModel.getExtendInfos() != null) {
            return JSONUtils.getString(appModel.getExtendInfos(), "scene");
        }
        return null;
    }

    @Override
    public boolean isResourceApp(String s) {
        return false;
    }

    @Override
    public int getLocalReport(String s, String s1) {
        return 0;
    }

    @Override
    public String getThirdPlatform(String s, String s1) {
        return null;
    }

    @Override
    public void showOfflinePage(String s, Bundle bundle) {
        NXResourceLegacyUtils.getAppProvider().showOfflinePage(s, bundle);
    }

    @Override
    public void getAppFromServerWhenAppIsEmpty(String s) {
        NXResourceLegacyUtils.getAppProvider().getAppFromServerWhenAppIsEmpty(s);
    }

    @Override
    public void offlineFromOpenPlat(String s) {
        NXResourceLegacyUtils.getAppProvider().offlineFromOpenPlat(s);
    }

    @Override
    public boolean enableMultiProcess(String s, Bundle bundle) {
        return NXResourceLegacyUtils.getAppProvider().enableMultiProcess(s, bundle);
    }

    @Override
    public void clearResourceAppCache() {
        NXResourceLegacyUtils.getAppProvider().clearResourceAppCache();
    }

    @Override
    public boolean isUseAppX(String s) {
        AppModel appModel = getAppInfoManager().getAppModel(new LegacyAppInfoQuery(s));
        if (appModel != null) {
            // AppX use is the same test as enableDSL being "yes" in the launch params.
            return AppInfoUtil.isEnableDSL(appModel);
        }
        return false;
    }

    @Override
    public String getSlogan(String s, String s1) {
        NXResourceBizProxy resourceBizProxy = RVProxy.get(NXResourceBizProxy.class);
        EntryInfo entryInfo = resourceBizProxy.getEntryInfo(s);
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
