// Stand-in for the mini-app engine's (Ariver) package manager, registered with RVProxy by the
// host: whether an app's package is downloaded and usable, and its download and install.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {
    boolean isAvailable(AppModel appModel);

    boolean isDownloaded(AppModel appModel);

    void installApp(AppModel appModel, PackageInstallCallback callback);

    void downloadApp(AppModel appModel, boolean isHighPriority, PackageDownloadCallback callback);

    /** Where the app's package is installed, or null when it is not. */
    String getInstallPath(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void deleteInstallStatus(String appId);

    void deleteDownloadPackage(AppModel appModel);
}
