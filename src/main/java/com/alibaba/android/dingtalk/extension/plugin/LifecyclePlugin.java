package com.alibaba.android.dingtalk.extension.plugin;

import android.app.Application;

/**
 * A plugin told about the application's lifecycle: attach, create, foreground/background and
 * login/logout.
 */
public interface LifecyclePlugin {

    void onAttachBaseApplication(Application application);

    void onApplicationPreCreate(Application application);

    void onApplicationCreate(Application application);

    void onEnterForeground();

    void onEnterBackground();

    void onLogin();

    void onLogout();
}
