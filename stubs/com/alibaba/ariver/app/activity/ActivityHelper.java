// Stand-in for the mini-app engine's (Ariver) activity helper: it binds the activity to the
// running app that the activity's intent names (extra "appId", looked up through the engine's
// AppManager), makes the app's context on create and drops it on destroy. The engine renders
// nothing, so the other lifecycle calls have nothing to hand on.
package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

public class ActivityHelper {
    private final FragmentActivity mActivity;
    private App mApp;
    private AppContext mAppContext;

    public ActivityHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /** The running app shown in the activity; null when the intent names none that runs. */
    public App getApp() {
        return mApp;
    }

    /** The context the app is shown in; subclasses make their own. */
    public AppContext createAppContext(App app, FragmentActivity activity) {
        return null;
    }

    public void onCreate() {
        Intent intent = mActivity == null ? null : mActivity.getIntent();
        String appId = intent == null ? null : intent.getStringExtra("appId");
        AppManager appManager = RVProxy.get(AppManager.class);
        mApp = appId == null || appManager == null ? null : appManager.findAppByAppId(appId);
        if (mApp != null) {
            mAppContext = createAppContext(mApp, mActivity);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void finishAndRemoveTask() {
        if (mActivity != null) {
            mActivity.finishAndRemoveTask();
        }
    }

    public void onDestroy() {
        if (mAppContext != null) {
            mAppContext.onDestroy();
            mAppContext = null;
        }
        mApp = null;
    }

    /** Whether the key was used; the stand-in uses none. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Ends the app when its activity goes away. */
    public void doCommonDestroy() {
        if (mApp != null) {
            mApp.exit();
        }
    }
}
