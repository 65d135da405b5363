// Stand-in for the mini-app engine's (Ariver) updater factory: the updater the host registered
// with RVProxy (IAppUpdater), or null when there is no app center to ask.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;

public class AppUpdaterFactory {

    public static IAppUpdater createUpdater(String appId, Bundle startParams) {
        return RVProxy.get(IAppUpdater.class);
    }
}
