// Stand-in for the mini-app engine's (Ariver) app model: the app description plus free-form extend infos (scene, update time...).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Comparator;

public class AppModel implements Serializable {

    /** Ascending by app version, so a sorted list ends with the highest version. */
    public static final Comparator<AppModel> COMPARATOR = new Comparator<AppModel>() {
        @Override
        public int compare(AppModel left, AppModel right) {
            return RVResourceUtils.compareVersion(left.getAppVersion(), right.getAppVersion());
        }
    };

    private AppInfoModel appInfoModel;
    private JSONObject extendInfos = new JSONObject();
    private ContainerModel containerInfo = new ContainerModel();

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos == null ? new JSONObject() : extendInfos;
    }

    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo == null ? new ContainerModel() : containerInfo;
    }

    public String getAppId() {
        return appInfoModel == null ? null : appInfoModel.getAppId();
    }

    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }

    @Override
    public String toString() {
        return "AppModel{appId=" + getAppId() + ", version=" + getAppVersion() + ", extendInfos=" + extendInfos + "}";
    }
}
