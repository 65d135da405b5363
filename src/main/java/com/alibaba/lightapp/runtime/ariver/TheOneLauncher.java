package com.alibaba.lightapp.runtime.ariver;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts of mini apps: each start gets a record under a token of its own, and the context its
 * preparation runs in.
 */
public class TheOneLauncher {
    private static final TheOneLauncher INSTANCE = new TheOneLauncher();

    private final AtomicLong mNextStartToken = new AtomicLong(System.currentTimeMillis());

    public static TheOneLauncher getInstance() {
        return INSTANCE;
    }

    public RVAppRecord createAppRecord(String appId, Bundle startParams, Bundle sceneParams) {
        return new RVAppRecord(mNextStartToken.incrementAndGet(), appId,
                startParams == null ? new Bundle() : startParams,
                sceneParams == null ? new Bundle() : sceneParams);
    }

    public PrepareContext createPrepareContext(Context context, RVAppRecord appRecord) {
        return new PrepareContext(context, appRecord);
    }

    /** Whether the mini-app framework is up: its app manager is registered with the engine. */
    public boolean isFrameworkInited() {
        return RVProxy.get(AppManager.class) != null;
    }
}
