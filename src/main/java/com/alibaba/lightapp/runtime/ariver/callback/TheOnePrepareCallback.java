/*
 * Wraps the caller's PrepareCallbackV2 for one app start and forwards every call to it unchanged.
 * Before it forwards an outcome step (package available, abort, fail, finish, start), it logs a
 * trace line through MiniLogger; the two loading calls pass through untraced.
 */
package com.alibaba.lightapp.runtime.ariver.callback;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.lightapp.runtime.ariver.resource.PrepareCallbackV2;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

/**
 * The prepare callback of one app start: traces each step of the preparation under the start's app
 * id and token, and hands it on to the caller's callback.
 */
public class TheOnePrepareCallback implements PrepareCallbackV2 {
    private static final String TAG = "TheOnePrepareCallback";

    private final RVAppRecord mAppRecord;
    private final PrepareContext mPrepareContext;
    /**
     * Every step is forwarded to this callback without a null check, so it must be set.
     */
    private final PrepareCallbackV2 mCallback;

    public TheOnePrepareCallback(RVAppRecord appRecord, PrepareContext prepareContext, PrepareCallbackV2 callback) {
        mAppRecord = appRecord;
        mPrepareContext = prepareContext;
        mCallback = callback;
    }

    /**
     * Each trace carries the step name, the app id from the prepare context, the start token (null
     * when there is no record) and a step detail; the prepare context is dereferenced here, so it
     * must not be null.
     */
    private void trace(String step, Object detail) {
        MiniLogger.traceTask(TAG, step, " appId=", mPrepareContext.getAppId(),
                " token=", mAppRecord == null ? null : mAppRecord.getStartToken(), " ", detail);
    }

    @Override
    public void packageAvailable(AppModel appInfo) {
        trace("packageAvailable", appInfo);
        // Tracing before forwarding keeps the step in the log even if the wrapped callback throws.
        mCallback.packageAvailable(appInfo);
    }

    @Override
    public void prepareAbort() {
        trace("prepareAbort", null);
        mCallback.prepareAbort();
    }

    @Override
    public void showLoading(boolean showSplash, EntryInfo entryInfo) {
        mCallback.showLoading(showSplash, entryInfo);
    }

    @Override
    public void updateLoading(EntryInfo entryInfo) {
        mCallback.updateLoading(entryInfo);
    }

    @Override
    public void prepareFail(PrepareData data, PrepareException e) {
        trace("prepareFail", data);
        mCallback.prepareFail(data, e);
    }

    @Override
    public void prepareFinish(PrepareData data, AppModel appInfo, Bundle startParams, Bundle extraData) {
        trace("prepareFinish", data);
        mCallback.prepareFinish(data, appInfo, startParams, extraData);
    }

    @Override
    public void startApp(PrepareCallbackParam callbackParam) {
        // A null param is still passed on; only its trace detail falls back to null.
        trace("startApp", callbackParam == null ? null : callbackParam.appInfo);
        mCallback.startApp(callbackParam);
    }
}
