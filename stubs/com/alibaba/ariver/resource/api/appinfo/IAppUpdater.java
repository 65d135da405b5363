// Stand-in for the mini-app engine's (Ariver) app info updater, which asks the app center server.
package com.alibaba.ariver.resource.api.appinfo;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);
}
