// Stand-in for the mini-app engine's (Ariver) app info update request.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.prepare.UpdateMode;

import java.util.Map;

public class UpdateAppParam {
    private final String mAppId;
    private final String mVersion;
    private boolean mForce;
    private UpdateMode mUpdateMode = UpdateMode.ASYNC;
    private Map<String, String> mRequestApps;

    public UpdateAppParam(String appId, String version) {
        mAppId = appId;
        mVersion = version;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isForce() {
        return mForce;
    }

    public void setForce(boolean force) {
        mForce = force;
    }

    public UpdateMode getUpdateMode() {
        return mUpdateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        mUpdateMode = updateMode;
    }

    /** App id to version ("*" for all) of the apps to ask for. */
    public Map<String, String> getRequestApps() {
        return mRequestApps;
    }

    public void setRequestApps(Map<String, String> requestApps) {
        mRequestApps = requestApps;
    }
}
