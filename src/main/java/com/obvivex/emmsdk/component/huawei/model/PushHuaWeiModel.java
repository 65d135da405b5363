package com.obvivex.emmsdk.component.huawei.model;

/**
 * The pushed Huawei restriction policy: the device restrictions and the app restrictions, each as
 * the JSON text the push carried.
 */
public class PushHuaWeiModel {

    private String restriction;
    private String appRestriction;

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getAppRestriction() {
        return appRestriction;
    }

    public void setAppRestriction(String appRestriction) {
        this.appRestriction = appRestriction;
    }
}
