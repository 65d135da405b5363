package com.alibaba.android.dingtalkbase.multidexsupport;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application delegate: holds the Application it runs for and receives the Application's
 * lifecycle calls (attach, create, terminate, memory and configuration callbacks).
 */
public class DDContext {

    private Application application;

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Called from the Application's attachBaseContext, after setApplication.
     */
    public void attachBaseContext() {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
