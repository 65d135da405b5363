// Stand-in for the mini-app engine's (Ariver) prepare data: what a prepare run got to, for its
// callbacks and logs.
package com.alibaba.ariver.resource.api.prepare;

public class PrepareData {
    private final String appId;
    private String version;

    public PrepareData(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PrepareData{appId=" + appId + ", version=" + version + "}";
    }
}
