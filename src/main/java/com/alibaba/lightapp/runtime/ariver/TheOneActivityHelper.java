/*
 * Connects the Ariver activity lifecycle to this runtime. Each lifecycle callback runs the base
 * ActivityHelper handling first and then forwards to a MiniappPluginManager, which the constructor
 * creates with this helper as its context. Resume and destroy also drive a FontSizeHelper, and its
 * change callbacks are pushed into the running app as an event. When the helper is built with a
 * TheOneAppInstance, createAppContext marks the activity intent as an embedded launch, and
 * TheOneAppContext later reads that mark. doubleCheckFrameworkStatus reports framework readiness
 * statistics and finishes the activity when a second check still fails.
 */
package com.alibaba.lightapp.runtime.ariver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.MiniappPluginManager;
import com.alibaba.lightapp.runtime.ariver.debug.TheOneDebugPanelManager;
import com.alibaba.lightapp.runtime.ariver.extensions.points.FrameworkStatusCheckPoint;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.PreloadStoreImpl;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.PreloadTaskFactoryManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.FontSizeHelper;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import java.util.HashMap;
import java.util.Map;

public class TheOneActivityHelper extends ActivityHelper implements IPluginManagerContext, FontSizeHelper.IFontChangeListener {
    private static final String TAG = "AriverApp:TheOneActivityHelper";
    /**
     * The same activity given to the base constructor; getActivity, getContext and the debug key
     * handling all return or use it.
     */
    private Activity mActivity;
    private MiniappPluginManager mMiniAppPluginManager;
    /**
     * Null when the one-argument constructor is used; a non-null value selects the embedded path
     * in createAppContext.
     */
    private TheOneAppInstance mAppInstance;
    /**
     * Set to null in onDestroy, so a later onResume skips it.
     */
    private FontSizeHelper mFontSizeHelper;

    /**
     * Result codes come in two pairs: the first check's success or failure, and the recheck's
     * success or failure. The message codes below say which part failed.
     */
    private static final String CONTAINER_CHECK_RESULT_SUCCESS = "1";
    private static final String CONTAINER_CHECK_RESULT_FAIL = "0";
    private static final String CONTAINER_CHECK_RESULT_HOT_SUCCESS = "3";
    private static final String CONTAINER_CHECK_RESULT_HOT_FAIL = "2";

    private static final String CONTAINER_CHECK_MSG_CHECK_PASS = "0";
    private static final String CONTAINER_CHECK_MSG_FRAMEWORK_NOT_READY = "1";
    private static final String CONTAINER_CHECK_MSG_CHECK_POINT_FAIL = "2";
    private static final String CONTAINER_CHECK_MSG_BOTH_FAIL = "3";
    private static final String CONTAINER_CHECK_MSG_FRAMEWORK_RESTART_SUCCESS = "4";
    private static final String CONTAINER_CHECK_MSG_FRAMEWORK_RESTART_FAIL = "5";

    /**
     * mAppInstance is assigned only after the one-argument constructor has finished, so it is
     * still null while that constructor runs.
     */
    public TheOneActivityHelper(FragmentActivity activity, TheOneAppInstance appInstance) {
        this(activity);
        mAppInstance = appInstance;
    }

    public TheOneActivityHelper(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
        mMiniAppPluginManager = new MiniappPluginManager(this);
        mFontSizeHelper = new FontSizeHelper(this);
    }

    @Override
    public AppContext createAppContext(App app, FragmentActivity activity) {
        // Standalone launch: the intent is left untouched, so the context later builds its default
        // fragment manager.
        if (mAppInstance == null) {
            return new TheOneAppContext(getApp(), activity);
        } else if (activity != null) {
            // The extra is written and the intent set back on the activity so that
            // TheOneAppContext.createFragmentManager reads "embed" and returns null. With a null
            // activity this step is skipped, but the context is still built with the instance.
            Intent ariverWrapperIntent = activity.getIntent();
            if (ariverWrapperIntent == null) {
                ariverWrapperIntent = new Intent();
            }
            ariverWrapperIntent.putExtra("TheOneLaunchType", "embed");
            activity.setIntent(ariverWrapperIntent);
        }
        return new TheOneAppContext(getApp(), activity, mAppInstance);
    }

    @Override
    public IConsole console() {
        // No console is offered; callers always get null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handleCreate();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handleNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handleResume();
        }
        // The font helper resumes on every resume but is not paused in onPause; it is only
        // destroyed in onDestroy.
        if (mFontSizeHelper != null) {
            mFontSizeHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handlePause();
        }
    }

    /**
     * Skips finishing and removing the task while the gray feature is open.
     */
    @Override
    public void finishAndRemoveTask() {
        // While this switch is open the base call is skipped entirely, so the activity is neither
        // finished nor removed from its task here.
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_finish_without_destroy_android")) {
            super.finishAndRemoveTask();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handleDestroy();
        }
        if (mFontSizeHelper != null) {
            mFontSizeHelper.destroy();
            mFontSizeHelper = null;
        }

        // The app is looked up only after plugin and font cleanup, so those steps still run when
        // the app is already gone.
        App app = getApp();
        if (app == null) {
            MiniLogger.tracePreload(TAG, "onDestroy app null");
            return;
        }
        String appId = app.getAppId();
        // Preload task statistics for the app are reported before its factory and stored preload
        // results are removed, so they are counted before they disappear.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_5112x_enable_mini_biz_preload_android")) {
            PreloadTaskFactoryManager.getInstance().statAllTask(appId);
            PreloadTaskFactoryManager.getInstance().removeFactory(appId);
            PreloadStoreImpl.getInstance().removeAllWithAppId(appId);
        }
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_disable_rv_logger_android")) {
            // When this switch is open, logging is turned back on for this app id as the app goes
            // away.
            TheOneLoggerManager.getInstance().setEnableLog(appId, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both handlers are evaluated before the OR, so the debug panel sees every key even when
        // the base helper has already handled it.
        boolean handled = super.onKeyDown(keyCode, event);
        boolean debugHandled = TheOneDebugPanelManager.getInstance().handleKeyDown(mActivity, keyCode, event);
        return handled || debugHandled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMiniAppPluginManager != null) {
            mMiniAppPluginManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void reload() {

    }

    @Override
    public String getRealUrl(String url) {
        // Returns the URL unchanged.
        return url;
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    public MiniappPluginManager getMiniAppPluginManager() {
        return mMiniAppPluginManager;
    }

    @Override
    public synchronized void doCommonDestroy() {
        if (getApp() != null) {
            RVLogger.d(TAG, "app being destroy :" + getApp().getAppId());
            getApp().getStartParams().putString("keepAlive", "false");
            getApp().exit();
        } else {
            RVLogger.d(TAG, "app has been destroyed");
        }
    }

    public void doubleCheckFrameworkStatus() {
        // Does nothing unless this feature switch is open.
        if (!RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4716x_android_double_check_ariver")) {
            return;
        }
        boolean frameWorkStatus = TheOneLauncher.getInstance().isFrameworkInited();
        // Defaults to true, so an exception from the extension point counts as a pass on the first
        // check. On the recheck the default is false.
        boolean checkPointStatus = true;
        try {
            // useCache(false) creates a fresh extension for each check rather than reusing an
            // earlier one.
            checkPointStatus = ExtensionPoint.as(FrameworkStatusCheckPoint.class).useCache(false)
                    .create().onCheckPassed();
        } catch (Exception e) {
            RVLogger.d(TAG, "checkPointStatus fail:" + e.getMessage());
        }
        RVLogger.d(TAG, "doubleCheckFrameworkStatus result :" + " frameWorkStatus : "
                + frameWorkStatus + " checkPointStatus : " + checkPointStatus);
        if (frameWorkStatus && checkPointStatus) {
            RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_SUCCESS, CONTAINER_CHECK_MSG_CHECK_PASS);
        } else {
            // Message choice: framework not ready but check point passed gives "1"; framework
            // ready but check point failed gives "2"; both failed gives "3". All three report
            // result "0".
            if (checkPointStatus) {
                RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_FAIL, CONTAINER_CHECK_MSG_FRAMEWORK_NOT_READY);
            } else if (frameWorkStatus) {
                RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_FAIL, CONTAINER_CHECK_MSG_CHECK_POINT_FAIL);
            } else {
                RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_FAIL, CONTAINER_CHECK_MSG_BOTH_FAIL);
            }
            // Reads the framework status a second time and repeats the check point for the
            // recheck.
            boolean newFrameWorkStatus = TheOneLauncher.getInstance().isFrameworkInited();
            RVLogger.d(TAG, "Ariver framework hot init result : " + newFrameWorkStatus);
            boolean newCheckPointStatus = false;
            try {
                newCheckPointStatus = ExtensionPoint.as(FrameworkStatusCheckPoint.class).useCache(false)
                        .create().onCheckPassed();
            } catch (Exception e) {
                RVLogger.d(TAG, "checkPointStatus recheck fail:" + e.getMessage());
            }
            // A passing recheck reports "3" with message "4". Otherwise the failure is logged,
            // reported, raised as an alarm, and the activity is finished.
            if (newFrameWorkStatus && newCheckPointStatus) {
                RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_HOT_SUCCESS, CONTAINER_CHECK_MSG_FRAMEWORK_RESTART_SUCCESS);
            } else {
                Bundle bundle = null;
                // appId stays "" when there is no activity or no start params bundle. It may also
                // become null if the bundle has no "appId".
                String appId = "";
                if (getActivity() != null) {
                    bundle = MiniAppUtil.getAriverStartParams(getActivity());
                }
                if (bundle != null) {
                    appId = bundle.getString("appId");
                }
                RVLogger.e(TAG, "try to restart Ariver fail for: " + appId);
                RuntimeStatistics.commitAriverContainerStatusCheck(CONTAINER_CHECK_RESULT_HOT_FAIL, CONTAINER_CHECK_MSG_FRAMEWORK_RESTART_FAIL);
                Map<String, String> track = new HashMap<>();
                track.put("appId", appId);
                MiniVipAlarm.alarm(205600005, "RestartAriverError", track);
                if (getActivity() != null) {
                    getActivity().finish();
                } else {
                    RVLogger.e(TAG, "Fatal error: restart Ariver fail and activity is null!!! ");
                }
            }
        }
    }

    @Override
    public void fontChanged(float fontSize, int fontSizeLevel) {
        // Font changes are ignored unless this gray switch is open.
        if (!RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4730x_miniapp_ariver_big_font")) {
            return;
        }
        App app = getApp();
        if (app != null) {
            // The event "fontSizeSettingChange" carries the raw size and the level, for example
            // 1.15 and 2, as fontSizeSetting and fontSizeSettingLevel.
            JSONObject params = new JSONObject();
            params.put("fontSizeSetting", fontSize);
            params.put("fontSizeSettingLevel", fontSizeLevel);
            TheOneAppUtils.sendToAppWrapData(app, "fontSizeSettingChange", params, null);
        } else {
            RVLogger.d(TAG, "fontChanged app is null ");
        }
    }
}
