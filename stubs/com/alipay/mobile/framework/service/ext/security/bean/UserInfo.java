// Stand-in for the mPaaS framework's signed-in user (the framework is not served by a registry).
package com.alipay.mobile.framework.service.ext.security.bean;

public class UserInfo {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
