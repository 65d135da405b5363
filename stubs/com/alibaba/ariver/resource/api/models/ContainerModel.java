// Stand-in for the mini-app engine's (Ariver) container info of an app: its launch params and how
// its package is fetched (download type 0: when downloading is on, 1: always).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ContainerModel implements Serializable {
    private JSONObject launchParams = new JSONObject();
    private int downloadType;

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams == null ? new JSONObject() : launchParams;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
