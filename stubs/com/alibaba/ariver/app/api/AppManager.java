// Stand-in for the mini-app engine's (Ariver) registry of running mini apps, got through RVProxy.
package com.alibaba.ariver.app.api;

public interface AppManager {

    /** The running app of appId; null when none runs. */
    App findAppByAppId(String appId);
}
