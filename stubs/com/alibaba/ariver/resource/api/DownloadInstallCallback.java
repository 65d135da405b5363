// Stand-in for the mini-app engine's (Ariver) download listener that installs the package once it
// is downloaded (when asked to; with skipIfAvailable an app that is already usable is not
// installed again) and reports the install to the given callback. A failed download is only
// logged; subclasses answer it.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

public class DownloadInstallCallback implements PackageDownloadCallback {
    private final AppModel mAppModel;
    private final boolean mInstall;
    private final boolean mSkipIfAvailable;
    private final PackageInstallCallback mInstallCallback;

    public DownloadInstallCallback(AppModel appModel, boolean install, boolean skipIfAvailable,
                                   PackageInstallCallback installCallback) {
        mAppModel = appModel;
        mInstall = install;
        mSkipIfAvailable = skipIfAvailable;
        mInstallCallback = installCallback;
    }

    @Override
    public void onPrepare(String downloadId) {
    }

    @Override
    public void onProgress(String downloadId, int progress) {
    }

    @Override
    public void onCancel(String downloadId) {
        RVLogger.d("DownloadInstallCallback", "download cancelled: " + downloadId);
    }

    @Override
    public void onFinish(String downloadId) {
        RVResourceManager manager = RVProxy.get(RVResourceManager.class);
        if (mInstall && manager != null && !(mSkipIfAvailable && manager.isAvailable(mAppModel))) {
            manager.installApp(mAppModel, mInstallCallback);
        } else if (mInstallCallback != null) {
            mInstallCallback.onResult(true, null);
        }
    }

    @Override
    public void onFailed(String appId, int errorCode, String errorMessage) {
        RVLogger.d("DownloadInstallCallback", "download failed: " + appId + " " + errorCode + " " + errorMessage);
    }
}
