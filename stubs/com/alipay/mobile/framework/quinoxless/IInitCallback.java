// Stand-in for the mPaaS quinoxless framework's init callback (the mPaaS SDK is not served by a registry).
package com.alipay.mobile.framework.quinoxless;

/** Told once the framework has been set up, so the app may init it. */
public interface IInitCallback {
    void onPostInit();
}
