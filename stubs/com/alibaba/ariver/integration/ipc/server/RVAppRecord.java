// Stand-in for the mini-app engine's (Ariver) record of an app start: the app id, the start token
// and the parameters it was started with.
package com.alibaba.ariver.integration.ipc.server;

import android.os.Bundle;

public class RVAppRecord {
    private final long startToken;
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams;

    public RVAppRecord(long startToken, String appId, Bundle startParams, Bundle sceneParams) {
        this.startToken = startToken;
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    public long getStartToken() {
        return startToken;
    }

    public String getAppId() {
        return appId;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public Bundle getSceneParams() {
        return sceneParams;
    }
}
