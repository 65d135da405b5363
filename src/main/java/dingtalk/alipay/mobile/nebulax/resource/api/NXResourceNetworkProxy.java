package dingtalk.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;

import java.util.concurrent.Future;

/**
 * The network side of the mini-app resources, registered with RVProxy: asks for app package
 * information, and downloads an app or plugin package to the request's file path, telling the
 * callback how it goes; the future cancels it.
 */
public interface NXResourceNetworkProxy {

    Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);

    /** Asks the server for app package information; the reply's JSON text, null on failure. */
    String requestPackageInfo(AppReq appReq);

    /**
     * Asks the server for the plugins of a host app: the reply's JSON text, whose "plugins" array
     * holds the plugin models; null on failure.
     */
    String requestPluginInfo(String hostAppId, String pluginId, String requiredVersion);
}
