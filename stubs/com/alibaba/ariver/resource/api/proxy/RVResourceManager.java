// Stand-in for the mini-app engine's (Ariver) app package proxy, which the host app implements:
// downloads and installs app packages, names their directory and forgets them.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {

    boolean isAvailable(AppModel appModel);

    void installApp(AppModel appModel, PackageInstallCallback callback);

    void downloadApp(AppModel appModel, boolean syncOnly, PackageDownloadCallback callback);

    boolean isDownloaded(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void deleteInstallStatus(String appId);

    void deleteDownloadPackage(AppModel appModel);

    String getInstallPath(AppModel appModel);
}
