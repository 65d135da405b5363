/*
 * Prepares one app start as a chain of checks and callbacks. It needs a non-empty app id, a model
 * from TheOneAppUtils and an RVResourceManager. If the package is already available it finishes at
 * once; otherwise it shows the loading, downloads, installs and finishes from the install
 * callback. Finishing reports packageAvailable, prepareFinish and startApp in that order. Each
 * failure reports prepareFail with a stage code from 1 to 5, and a cancelled download reports
 * prepareAbort instead.
 */
package com.alibaba.lightapp.runtime.ariver.controller;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.lightapp.runtime.ariver.resource.PrepareCallbackV2;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;

/**
 * Prepares one app start: finds the app's newest known model, downloads and installs its package
 * when it is not installed yet (showing the loading meanwhile), then reports the package as
 * available and lets the app start. Each failure ends the run with prepareFail.
 */
public class TheOnePrepareController extends PrepareController {

    public TheOnePrepareController(PrepareContext prepareContext, PrepareCallbackV2 callback) {
        super(prepareContext, callback);
    }

    @Override
    public void start() {
        // The data is made before the check so every failure report carries the app id the start
        // was made with.
        final PrepareData data = new PrepareData(prepareContext.getAppId());
        if (TextUtils.isEmpty(prepareContext.getAppId())) {
            fail(data, "1", "appId is null");
            return;
        }
        final AppModel appInfo = TheOneAppUtils.getAllAppModel(prepareContext.getAppId());
        if (appInfo == null) {
            fail(data, "2", "appInfo not found");
            return;
        }
        // Set before any later failure, so codes 3 to 5 report the version whose package failed.
        data.setVersion(appInfo.getAppVersion());
        final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (resourceManager == null) {
            fail(data, "3", "resourceManager is null");
            return;
        }
        // Already installed: no loading is shown and nothing is downloaded.
        if (resourceManager.isAvailable(appInfo)) {
            finish(data, appInfo);
            return;
        }
        final EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = appInfo.getAppId();
        prepareCallback.showLoading(true, entryInfo);
        resourceManager.downloadApp(appInfo, false, new PackageDownloadCallback() {
            @Override
            public void onPrepare(String downloadId) {
            }

            @Override
            public void onProgress(String downloadId, int progress) {
                // The progress value is not used; each update hands back the same entry, so the
                // loading is only refreshed.
                prepareCallback.updateLoading(entryInfo);
            }

            @Override
            public void onCancel(String downloadId) {
                // A cancel ends the run with prepareAbort, not prepareFail, so no error code is
                // reported.
                prepareCallback.prepareAbort();
            }

            @Override
            public void onFinish(String downloadId) {
                resourceManager.installApp(appInfo, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String installPath) {
                        if (success) {
                            finish(data, appInfo);
                        } else {
                            fail(data, "5", "install package fail");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String downloadId, int errorCode, String errorMsg) {
                // For example errorCode 404 with errorMsg "not found" gives "download package
                // fail: 404 not found".
                fail(data, "4", "download package fail: " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * The constructor takes a PrepareCallbackV2, which the cast below relies on; packageAvailable
     * is reported first so the caller knows the package is usable before prepareFinish and
     * startApp.
     */
    private void finish(PrepareData data, AppModel appInfo) {
        ((PrepareCallbackV2) prepareCallback).packageAvailable(appInfo);
        PrepareCallbackParam param = new PrepareCallbackParam();
        param.appInfo = appInfo;
        // Without an app record the start and scene params stay null in both prepareFinish and
        // startApp.
        if (prepareContext.getAppRecord() != null) {
            param.startParams = prepareContext.getAppRecord().getStartParams();
            param.sceneParams = prepareContext.getAppRecord().getSceneParams();
        }
        prepareCallback.prepareFinish(data, appInfo, param.startParams, param.sceneParams);
        prepareCallback.startApp(param);
    }

    private void fail(PrepareData data, String code, String message) {
        prepareCallback.prepareFail(data, new PrepareException(code, message));
    }
}
