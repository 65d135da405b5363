package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.WebApp;

import java.util.List;

/**
 * App lists come back through LoadAppListListener. findUserById and findPlainPwdById instead
 * return stored values directly, looked up by hash id.
 */
public interface WebAppManager {
    /**
     * Notify the App List Loaded Listener when the data is ready.
     */
    void getAppList(LoadAppListListener mListAppListener);

    /**
     * Notify the App list Loaded Listener for installed App List
     */
    void getInstalledAppList(LoadAppListListener mListAppListener);

    /**
     * Save the login name and password for this app.
     */
    void saveLoginUserAndPwd(String uid, String ssoName, String ssoPwd);

    /**
     * Find the login name by hash id.
     */
    String findUserById(String hashId);

    /**
     * Find the password by hash id.
     */
    String findPlainPwdById(String hashId);



    /**
     * The same listener type serves both getAppList and getInstalledAppList.
     */
    interface LoadAppListListener {
        void onAppLoaded(List<WebApp> list);
    }

    /**
     * install the web app.
     */
    boolean installApp(String packageName);

    /**
     * uninstall web app
     */
    boolean uninstallApp(String packageName);
}
