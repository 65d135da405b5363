// Stand-in for the H5 container's (Nebula, as repackaged for this app) app provider: what the
// container asks about mini apps (versions, install state, names, icons) and the app center
// calls it makes. The app's implementation is H5AppProviderLegacy.
package dingtalk.alipay.mobile.nebula.provider;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;
import dingtalk.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppReq;
import dingtalk.alipay.mobile.nebula.callback.H5AppInstallCallback;

import java.util.Map;

public interface H5AppProvider {
    void updateApp(H5UpdateAppParam param);
    AppReq makeAppReq(H5UpdateAppParam param);
    String getInstallPath(String appId, String version);
    String getVersion(String appId);
    boolean isOffline(String appId);
    boolean isNebulaApp(String appId);
    Map<String, String> syncAppManage();
    String getWalletVersion(String appId);
    String getWalletConfigNebulaVersion(String appId);
    AppInfo getAppInfo(String appId, String version);
    AppInfo getAppInfo(String appId);
    boolean hasPackage(String appId, String version);
    boolean isAutoInstall(String appId, String version);
    boolean isInstalled(String appId, String version);
    Map<String, String> getExtra(String appId, String version);
    String getExtraJo(String appId, String version);
    void installApp(String appId, String version);
    void installApp(String appId, String version, H5AppInstallCallback callback);
    void installApp(String appId, String version, boolean isPatch);
    void downloadApp(String appId, String version);
    void downloadApp(String appId, String version, H5DownloadCallback callback);
    void downloadApp(String appId, String version, H5DownloadCallback callback, String scene);
    boolean isAvailable(String appId, String version);
    String getDownloadLocalPath(String appId, String version);
    String getSubUrl(String appId, String version);
    String getH5AppCdnBaseUrl(String appId, String version);
    String getVhost(String appId, String version);
    boolean isRNApp(String appId);
    boolean isH5TinyApp(String appId);
    boolean isXiaoChengXu(String appId);
    boolean isH5App(String appId);
    String getAppName(String appId);
    String getAppName(String appId, String version);
    String getAppDesc(String appId);
    String getIconUrl(String appId);
    String getIconUrl(String appId, String version);
    String getWalletIconUrl(String appId);
    String getWalletAppName(String appId);
    String getWalletAppDesc(String appId);
    long getPackageSize(String appId, String version);
    String getPackageNick(String appId);
    String getPackageNick(String appId, String version);
    JSONObject getlaunchParams(String appId);
    String getConfigExtra(String appId);
    String getScene(String appId, String version);
    boolean isResourceApp(String appId);
    int getLocalReport(String appId, String version);
    String getThirdPlatform(String appId, String version);
    void showOfflinePage(String appId, Bundle bundle);
    void getAppFromServerWhenAppIsEmpty(String appId);
    void offlineFromOpenPlat(String appId);
    boolean enableMultiProcess(String appId, Bundle bundle);
    void clearResourceAppCache();
    boolean isUseAppX(String appId);
    String getSlogan(String appId, String version);
    boolean isSmallProgramFromOpenPlat(String appId);
    Map<String, String> queryAllH5AppVersionFromAppCenter();
}
