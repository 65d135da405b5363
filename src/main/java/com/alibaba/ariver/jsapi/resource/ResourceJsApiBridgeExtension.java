/*
 * Lets a mini-app attach another app's resource package, read an app's version and install state,
 * and download or install an app. addPkgRes shares one FutureTask per resource app id through a
 * locked map. The task runs updateAndAddPkgRes on the urgent executor, which asks an app updater
 * for the app and then collects the package's URL keys through getPackageUrls. checkApp answers
 * synchronously from the app and resource managers. installApp hands off to
 * installAppWithCallback, which replies through the bridge callback once install or download
 * finishes.
 */
package com.alibaba.ariver.jsapi.resource;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.jsapi.O;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.ResourcePackagePool;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Bridge extension, add resources for js api service. 
 */
public class ResourceJsApiBridgeExtension implements BridgeExtension {

    /**
     * Keyed by resource app id, it holds the running or finished task so concurrent and later
     * addPkgRes calls for the same id share one result. The task removes its own entry only when
     * it produces null or no URLs. Error results and non-empty URL lists stay, so later calls
     * reuse them. All access synchronizes on the map itself.
     */
    private final Map<String, FutureTask<JSONObject>> futureMap = new HashMap<>();

    @Override
    public void onInitialized() {

    }

    /**
     * Returns SUCCESS at once if the calling app's resource context already holds the package.
     * Otherwise it blocks this IO thread on the shared task for resAppId and wraps the task's
     * JSON, either URLs or an error, in the response.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    @AutoCallback
    public BridgeResponse addPkgRes(@BindingNode(App.class) App app, @BindingParam(value = "resAppId", required = true) final String resAppId) {
        // The context is used without a null check, so one must already be registered for the
        // calling app's id.
        final ResourceContext resourceContext = ResourceContextManager.getInstance().get(app.getAppId());
        if (resourceContext.containsPackage(resAppId)) {
            RVLogger.d("AriverRes:ResourceJsApi", "addPkgRes but already contains package!");
            return BridgeResponse.SUCCESS;
        }
        
        FutureTask<JSONObject> currentTask;
        // Check-then-put runs under the lock so two calls with the same resAppId cannot both
        // create and start a task.
        synchronized (futureMap) {
            if (futureMap.get(resAppId) != null) {
                currentTask = futureMap.get(resAppId);
            } else {
                FutureTask<JSONObject> futureTask = new FutureTask<JSONObject>(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws InterruptedException {
                        JSONObject result = updateAndAddPkgRes(resAppId, resourceContext);
                        if (result == null) {
                            //Just in case
                            RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes return null, invalidate futureMap!");
                            synchronized (futureMap) {
                                // Dropping the entry lets the next addPkgRes call for this id
                                // start a fresh attempt instead of reusing this failure.
                                futureMap.remove(resAppId);
                            }
                            return BridgeResponse.newError(10, "unknown error!").get();
                        }
                        // An error result is returned as is and stays in futureMap, so later calls
                        // for the same id get the same error without retrying.
                        if (result.get("error") != null) {
                            return result;
                        }
                        JSONArray urls = result.getJSONArray("urls");
                        // Example: if the three-second wait in updateAndAddPkgRes timed out before
                        // any callback, the result is an empty object with no "error" and no
                        // "urls". It falls to the else branch, which drops the map entry and
                        // reports error 11.
                        if (urls != null && urls.size() != 0) {
                            return result;
                        } else {
                            RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes return urls empty, invalidate futureMap!");
                            synchronized (futureMap) {
                                futureMap.remove(resAppId);
                            }
                            return BridgeResponse.newError(11, "urls empty!").get();
                        }
                    }
                });
                currentTask = futureTask;
                futureMap.put(resAppId, currentTask);
                // The task runs on the urgent executor, not on this thread. Its own remove calls
                // take the same lock, which they can only get after this block exits.
                ExecutorUtils.execute(ExecutorType.URGENT, currentTask);
            }
        }

        try {
            // Every caller waiting on the same task receives the same JSONObject instance. If the
            // task threw, get throws and the catch below answers with error 10.
            JSONObject result = currentTask.get();
            RVLogger.d("AriverRes:ResourceJsApi", "addPkgRes result: " + result);
            // Refreshing the package brief is deferred to the idle executor so the response is not
            // delayed. It runs for error results as well as successes.
            ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                @Override
                public void run() {
                    resourceContext.updatePackageBrief();
                }
            });
            return new BridgeResponse(result);
        } catch (Throwable t) {
             // The throwable's message is appended to the text, for example an interruption while
             // waiting or the exception thrown inside the task.
             return BridgeResponse.newError(10, "future get exception!" + t.getMessage());
        }
    }

    /**
     * Decides whether a blocking forced update is needed, asks an updater for the app, and waits
     * up to three seconds for a callback to fill finalObject with URLs or an error.
     */
    private JSONObject updateAndAddPkgRes(String resAppId, final ResourceContext resourceContext) throws InterruptedException {
        //get origin app model synchronously.
        AppModel originAppModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(resAppId));
        // An update is forced when no local app model exists. With a model, it is forced only when
        // config lists a minimum version for this id and the local version is older.
        boolean needForceUpdate = originAppModel == null;
        if (originAppModel != null) {
            JSONObject addPkgResConfig = RVProxy.get(RVConfigService.class).getConfigJSONObject("ta_addPkgResStricklyMatch");
            if (addPkgResConfig != null) {
                String minStricklyVersion = JSONUtils.getString(addPkgResConfig, resAppId);
                if (!TextUtils.isEmpty(minStricklyVersion)) {
                    // Example: config maps resAppId to "1.2.0". A local version of 1.1.0 compares
                    // below zero, so the update is forced and runs in SYNC_FORCE mode. A local
                    // version of 1.2.0 or newer keeps ASYNC mode.
                    needForceUpdate = RVResourceUtils.compareVersion(originAppModel.getAppVersion(), minStricklyVersion) < 0;
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes got minVersion from cfg: "+minStricklyVersion+", current: "+originAppModel.getAppVersion());
                }
            }
        }
        RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes needForceUpdate: " + needForceUpdate);
        // Request all resources of the app at once.
        UpdateAppParam updateAppParam = new UpdateAppParam(resAppId, null);
        updateAppParam.setForce(needForceUpdate);
        updateAppParam.setUpdateMode(needForceUpdate ? UpdateMode.SYNC_FORCE : UpdateMode.ASYNC);
        Map<String, String> requestApps = new HashMap<>();
        requestApps.put(resAppId, "*");
        updateAppParam.setRequestApps(requestApps);
        // If no updater is created, no update is requested and the URLs come straight from the
        // locally available package, as in the else branch below.
        final IAppUpdater appUpdater = AppUpdaterFactory.createUpdater(resAppId, null);
        final JSONObject finalObject = new JSONObject();
        // The latch has a single count. Both callbacks count it down, and onSuccess sends its
        // failure case through onError, so each callback path releases the waiting thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        if (appUpdater != null) {
            appUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                @Override
                public void onSuccess(List<AppModel> apps) {
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes onSuccess");
                    if (apps != null) {
                        for (AppModel appModel : apps) {
                            if (TextUtils.equals(appModel.getAppId(), resAppId)) {
                                //AppModel of resAppId exists, it's a success.
                                finalObject.putAll(getPackageUrls(resAppId, resourceContext));
                                countDownLatch.countDown();
                                return;
                            }
                        }
                    }
                    // A null list, or one without a model whose id matches resAppId, counts as a
                    // failure and is handled by onError.
                    onError(new UpdateAppException("1", ""));
                }

                @Override
                public void onError(UpdateAppException error) {
                    RVLogger.d("AriverRes:ResourceJsApi", "updateAndAddPkgRes onError: " + error);
                    // On failure, an existing local model still lets the local package supply
                    // URLs. Without one, error 5 is reported.
                    if (originAppModel != null) {
                        finalObject.putAll(getPackageUrls(resAppId, resourceContext));
                    } else {
                        finalObject.putAll(BridgeResponse.newError(5, "update exception").get());
                    }
                    countDownLatch.countDown();
                }
            });

            // The await result is ignored, so after three seconds finalObject is returned whether
            // or not a callback has run.
            countDownLatch.await(3, TimeUnit.SECONDS);
            return finalObject;
        } else {
            return getPackageUrls(resAppId, resourceContext);
        }
    }

    /**
     * Attaches the package for resAppId to the context through the pool and returns its key set
     * under "urls". A missing package, or one with an empty version, yields error 10 instead.
     */
    private static JSONObject getPackageUrls(String resAppId, ResourceContext resourceContext){
        ResourcePackage resourcePackage = ResourcePackagePool.getInstance().attach(resAppId, resourceContext);
        if (resourcePackage != null) {
            // Blocks until the package is set up, so the version and key set read below reflect
            // the loaded package.
            resourcePackage.waitForSetup();
        }
        //Only packages which have a version are useful.
        if (resourcePackage != null && !TextUtils.isEmpty(resourcePackage.version())) {
            JSONObject resultJson = new JSONObject();
            JSONArray urlJsonArray = new JSONArray();
            urlJsonArray.addAll(resourcePackage.keySet());
            resultJson.put("urls", urlJsonArray);
            return resultJson;
        }
        return BridgeResponse.newError(10, "resourcePackage == null").get();
    }

    /**
     * Returns plain JSON rather than a BridgeResponse. Error 2 means appId is empty, error 10
     * means no app info manager, and a string error means no model was found. Otherwise the result
     * carries version, package_nick when a developer version is set, and pkgstatus of "installed"
     * or "uninstall" based on isAvailable.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    @AutoCallback
    public JSONObject checkApp(@BindingParam("appId") String appId, @BindingParam("stageCode") String stageCode) {
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(appId)) {
            result.put("error", 2);
            return result;
        }
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        if (appInfoManager == null) {
            result.put("error", 10);
            return result;
        }
        AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make(appId));
        if (appModel == null) {
            result.put("error", "could not find appModel!");
            return result;
        }
        String version = appModel.getAppVersion();
        String packageNick = appModel.getAppInfoModel().getDeveloperVersion();
        if (!TextUtils.isEmpty(packageNick)) {
            result.put("package_nick", packageNick);
        }
        result.put("version", version);
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        result.put("pkgstatus", resourceManager.isAvailable(appModel) ? "installed" : "uninstall");
        return result;
    }

    /**
     * Replies through the callback rather than a return value, because install or download may
     * finish later on another thread. The trace section is closed in finally, so it also ends on
     * the early return.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void installApp(@BindingParam("appId") String appId, @BindingCallback final BridgeCallback callback) {
        try {
            RVTraceUtils.traceBeginSection("RV_BridgeExtension_installApp_"+appId);
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            if (resourceManager == null) {
                callback.sendBridgeResponse(new BridgeResponse.Error(6, "NXResourceAppManager == null"));
                return;
            }
            installAppWithCallback(appId, callback);
        } finally {
            RVTraceUtils.traceEndSection("RV_BridgeExtension_installApp_"+appId);
        }
    }

    /**
     * An app that is already available gets SUCCESS immediately. One that is downloaded but not
     * installed goes straight to install. Anything else is downloaded through a
     * DownloadInstallCallback carrying packageInstallCallback, and both paths report the install
     * result through it. A missing app model is answered with error 5.
     */
    private void installAppWithCallback(String appId, final BridgeCallback callback) {
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(appId));
        if (appModel == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(5,
                    "NXResourceAppManager == null"));
            return;
        }
        if (resourceManager.isAvailable(appModel)) {
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return;
        }
        final PackageInstallCallback packageInstallCallback = new PackageInstallCallback() {
            @Override
            public void onResult(boolean success, String errorMessage) {
                if (success) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    callback.sendBridgeResponse(new BridgeResponse.Error(6,
                            LangResourceUtil.getString(O.string.ariver_jsapi_install_fail)));
                }
            }
        };
        if (resourceManager.isDownloaded(appModel)) {
            resourceManager.installApp(appModel, packageInstallCallback);
        } else {
            resourceManager.downloadApp(appModel, true, new DownloadInstallCallback(appModel, true, true, packageInstallCallback) {
                @Override
                public void onFailed(String appId, int errorCode, String errorMessage) {
                    // The base class handles the failure first. Then the bridge gets error 6 with
                    // the localized download-failure text followed by errorMessage.
                    super.onFailed(appId, errorCode, errorMessage);
                    callback.sendBridgeResponse(new BridgeResponse.Error(6,
                            LangResourceUtil.getString(O.string.ariver_jsapi_download_fail) + errorMessage));
                }
            });
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
