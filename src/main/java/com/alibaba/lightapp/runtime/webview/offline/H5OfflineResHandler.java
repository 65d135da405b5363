/*
 * Prepares an H5 offline app package through the app launcher, reports the resulting AppModel to a
 * callback, and can install bundled preset packages. prepare builds an app record and prepare
 * context, then starts a prepare controller whose callback routes the outcome. With the gray
 * switch "ga_6545x_opt_offline_res_android" on, success comes from packageAvailable via
 * checkPresetApp, which may unzip a preset package on an IO thread; with it off, success comes
 * from startApp. tryInstallPreset walks the fixed preset id set and installs a preset when the
 * current package is ranked lower or unavailable. Both install paths delete the old directory,
 * unzip, then record the install in AppStatusStorage.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.callback.TheOnePrepareCallback;
import com.alibaba.lightapp.runtime.ariver.controller.TheOnePrepareController;
import com.alibaba.lightapp.runtime.ariver.resource.PrepareCallbackV2;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.wukong.Callback;

import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;

public class H5OfflineResHandler {

    public static final String PREPARE_ERROR_CODE_APPID_NULL = "20001";

    /**
     * Code sent to the callback when starting the prepare controller throws.
     */
    public static final String PREPARE_ERROR_CODE_UNKNOWN = "20000";

    private static final String TAG = "H5OfflineResHandler";

    /**
     * App ids whose bundled preset package tryInstallPreset may install; filled once in the static
     * block.
     */
    private static final Set<String> PRESET_PACKAGE = new HashSet<>();

    static {
        PRESET_PACKAGE.add("5000000004515295");
    }

    /**
     * Results arrive asynchronously through the callback, and a null callback is accepted and
     * simply receives nothing. A null context or empty appId fails at once with code 20001.
     */
    public static void prepare(final Context context, final String appId, final Callback<AppModel> callback) {
        if (context == null || TextUtils.isEmpty(appId)) {
            if (callback != null) {
                callback.onException(PREPARE_ERROR_CODE_APPID_NULL, "context or miniAppId null");
            }
            return;
        }
        Bundle startParams = new Bundle();
        // Both bundles are empty, so the launcher is given no url or page.
        final RVAppRecord appRecord = TheOneLauncher.getInstance().createAppRecord(appId, startParams, new Bundle());
        final PrepareContext prepareContext = TheOneLauncher.getInstance().createPrepareContext(context, appRecord);
        PrepareController prepareController = new TheOnePrepareController(prepareContext, new TheOnePrepareCallback(appRecord, prepareContext, new PrepareCallbackV2() {
            @Override
            public void packageAvailable(AppModel appInfo) {
                // With the switch on, success is decided here after checking availability or
                // installing the preset; with it off this hook reports nothing.
                if (SwitchManager.isGrayOpen("ga_6545x_opt_offline_res_android")) {
                    checkPresetApp(appInfo, callback);
                }
            }

            @Override
            public void prepareAbort() {
                if (callback != null) {
                    callback.onException("-1", "prepareAbort");
                }
            }

            @Override
            public void showLoading(boolean showSplash, EntryInfo entryInfo) {

            }

            @Override
            public void updateLoading(EntryInfo entryInfo) {

            }

            @Override
            public void prepareFail(PrepareData data, PrepareException e) {
                MiniLogger.traceTask(TAG, "prepareFail: ", data, " error=", e.getMessage());
                if (e != null && TextUtils.equals(e.getCode(), "6") && TextUtils.equals(e.getMessage(), "url and page both null!")) {
                    //没有主动传url和page，忽略这个错误
                    return;
                }
                if (callback != null) {
                    // Any other failure passes the exception's own code and message through.
                    callback.onException(e.getCode(), e.getMessage());
                }
            }

            @Override
            public void prepareFinish(PrepareData data, AppModel appInfo, Bundle startParams, Bundle extraData) {

            }

            @Override
            public void startApp(PrepareCallbackParam callbackParam) {
                // This is the inverse of the switch check in packageAvailable, so for a given
                // switch state success is reported from only one of the two hooks.
                if (!SwitchManager.isGrayOpen("ga_6545x_opt_offline_res_android") && callback != null && callbackParam != null) {
                    AppModel appInfo = callbackParam.appInfo;
                    callback.onSuccess(appInfo);
                }
            }
        }));
        try {
            // Synchronous failures while starting become code 20000; later failures arrive through
            // prepareFail or prepareAbort.
            prepareController.start();
        } catch (Throwable e) {
            MiniLogger.traceTask(TAG, "prepareFail: ", e.getMessage());
            if (callback != null) {
                callback.onException(PREPARE_ERROR_CODE_UNKNOWN, e.getMessage());
            }
        }
    }

    /**
     * Each id is handled on its own new thread, so this returns at once and installs may run
     * concurrently.
     */
    public static void tryInstallPreset() {
        for (String s : PRESET_PACKAGE) {
            comparePresetAppModel(s);
        }
    }

    /**
     * With no callback there is nobody to report to, so nothing is checked or installed.
     */
    private static void checkPresetApp(AppModel appModel, Callback<AppModel> callback) {
        if (callback == null) {
            return;
        }
        if (appModel == null) {
            callback.onException("-1", "appModel is null");
            return;
        }

        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (resourceManager == null) {
            callback.onException("-1", "resourceManager is null");
            return;
        }

        // The availability check, unzip and storage write run off the main thread, and the
        // callback is invoked from that IO thread.
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    // An already available package wins; the preset is only a fallback.
                    if (resourceManager.isAvailable(appModel)) {
                        callback.onSuccess(appModel);
                        return;
                    }

                    RVResourcePresetProxy.PresetPackage presetPackage = getPresetPackage(appModel.getAppId());
                    if (presetPackage == null || presetPackage.getInputStream() == null) {
                        callback.onException("-1", "preset package is null");
                        return;
                    }
                    String installPath = resourceManager.getInstallPath(appModel);
                    // Existing contents are removed first so the unzip does not mix with stale
                    // files.
                    if (FileUtils.exists(installPath)) {
                        FileUtils.delete(installPath);
                    }
                    File f = new File(installPath);
                    boolean res = ZipUtils.unZip(presetPackage.getInputStream(), f.getPath());
                    // Success needs both a true unzip result and an install path that exists
                    // afterwards; only then is the version recorded as installed.
                    if (res && InternalUtils.installPathExists(appModel)) {
                        AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installPath);
                        callback.onSuccess(appModel);
                    } else {
                        callback.onException("-1", "install preset package fail");
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverRes:ResourceManagerImpl", "error", e);
                    // On any exception the default install path for the model is deleted before
                    // the failure is reported.
                    FileUtils.delete(InternalUtils.getDefaultInstallPath(appModel));
                    callback.onException("-1", "checkPresetApp exception:" + e.getMessage());
                }

            }
        });
    }

    /**
     * Returns null for an empty id, a missing proxy, a null map or an unknown id; callers treat
     * each of these as "no preset".
     */
    private static RVResourcePresetProxy.PresetPackage getPresetPackage(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (presetProxy == null) {
            return null;
        }
        Map<String, RVResourcePresetProxy.PresetPackage> presetPackageMap = presetProxy.getPresetPackage();
        if (presetPackageMap == null) {
            return null;
        }
        return presetPackageMap.get(appId);
    }

    private static void comparePresetAppModel(final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                AppModel preAppModel = getPresetInfo(appId);
                if (preAppModel == null) {
                    return;
                }
                AppModel sourceAppModel = TheOneAppUtils.getAllAppModel(appId);
                RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                // Skips the install when the comparator ranks the current model at or above the
                // preset and its package is available; otherwise the preset replaces it.
                int compareRet = AppModel.COMPARATOR.compare(sourceAppModel, preAppModel);
                if (compareRet >= 0 && resourceManager.isAvailable(sourceAppModel)) {
                    return;
                }
                try {
                    RVResourcePresetProxy.PresetPackage presetPackage = getPresetPackage(appId);
                    if (presetPackage == null || presetPackage.getInputStream() == null) {
                        return;
                    }
                    // The install path and the recorded id and version come from the preset model,
                    // not the current one.
                    String installPath = resourceManager.getInstallPath(preAppModel);
                    if (FileUtils.exists(installPath)) {
                        FileUtils.delete(installPath);
                    }
                    File f = new File(installPath);
                    boolean res = ZipUtils.unZip(presetPackage.getInputStream(), f.getPath());
                    if (res && InternalUtils.installPathExists(preAppModel)) {
                        AppStatusStorage.getInstance().createOrUpdateAppInstalled(preAppModel.getAppId(), preAppModel.getAppVersion(), installPath);
                    }
                } catch (Exception e) {
                    // Failures are only logged, since this runs with no callback to notify.
                    MiniLogger.traceTask(TAG, "installPresetPackage error=", e.getMessage());
                }
            }
        });
    }

    /**
     * Works like getPresetPackage but reads the preset AppModel map; an empty map also yields
     * null, which makes comparePresetAppModel skip that id.
     */
    private static AppModel getPresetInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (presetProxy == null) {
            return null;
        }
        Map<String, AppModel> presetAppInfoMap = presetProxy.getPresetAppInfos();
        if (presetAppInfoMap == null || presetAppInfoMap.isEmpty()) {
            return null;
        }
        return presetAppInfoMap.get(appId);
    }
}
