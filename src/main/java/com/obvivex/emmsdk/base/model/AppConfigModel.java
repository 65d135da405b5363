/*
 * Holds one app's configuration: whether config control, single sign-on and data encryption are
 * on, the SSO home page URL, user identity fields, and extension parameters in raw string and map
 * form. Two comparisons against another instance split differences into two groups.
 * appConfigChanged watches the control and encryption switches and the raw extension string, while
 * ssoConfigChanged watches the control and SSO switches, the URL and the identity fields. Both
 * treat a null argument as a change.
 */
package com.obvivex.emmsdk.base.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConfigModel {
    private String appId;
    private String pkgName;
    private boolean enableConfig;//是否开启安全配置管控
    private boolean enableSso;//是否开启单点登录
    private String ssoUrl;//单点登录首页url
    private boolean enableDataEncrypt;//是否开启数据加密
    private String extParams;//扩展字段
    private String udid;
    private String email;
    private String userName;
    /**
     * Starts as an empty map rather than null; this class never fills it from extParams, so the
     * two are kept in step only by callers.
     */
    private Map<String, String> extParamMap = new HashMap<>();

    /**
     * 应用配置信息是否有变化
     *
     * @param appConfig
     * @return
     */
    public boolean appConfigChanged(AppConfigModel appConfig) {

        // A null argument counts as changed. Otherwise any difference in enableConfig,
        // enableDataEncrypt or extParams reports true. So does an argument whose extParams merely
        // contains clearAppData or allowNotificationBar, even when both strings are equal: two
        // instances holding the same extParams with clearAppData in it still return true.
        if (appConfig == null) {
            return true;
        } else if (enableConfig != appConfig.enableConfig || enableDataEncrypt != appConfig.enableDataEncrypt || !TextUtils.equals(extParams, appConfig.extParams)
                || (appConfig.extParams != null && (appConfig.extParams.contains("clearAppData") || appConfig.extParams.contains("allowNotificationBar")))) {
            return true;
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getEmail() {
        return email;
    }

    public Map<String, String> getExtParamMap() {
        return extParamMap;
    }

    public String getExtParams() {
        return extParams;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getUdid() {
        return udid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnableConfig() {
        return enableConfig;
    }

    public boolean isEnableDataEncrypt() {
        return enableDataEncrypt;
    }

    public boolean isEnableSso() {
        return enableSso;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnableConfig(boolean enableConfig) {
        this.enableConfig = enableConfig;
    }

    public void setEnableDataEncrypt(boolean enableDataEncrypt) {
        this.enableDataEncrypt = enableDataEncrypt;
    }

    public void setEnableSso(boolean enableSso) {
        this.enableSso = enableSso;
    }

    public void setExtParamMap(Map<String, String> appExtParamMap) {
        this.extParamMap = appExtParamMap;
    }

    public void setExtParams(String appExtParams) {
        this.extParams = appExtParams;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 应用sso信息是否有变化
     *
     * @param appConfig
     * @return
     */
    public boolean ssoConfigChanged(AppConfigModel appConfig) {
        // A null argument counts as changed. Otherwise a difference in enableConfig, enableSso,
        // ssoUrl, udid, email or userName reports true, and TextUtils.equals treats two nulls as
        // equal. appId, pkgName, enableDataEncrypt and the extension fields are ignored here.
        if (appConfig == null) {
            return true;
        } else if (enableConfig != appConfig.enableConfig || enableSso != appConfig.enableSso || !TextUtils.equals(ssoUrl, appConfig.ssoUrl) ||
                !TextUtils.equals(udid, appConfig.udid) || !TextUtils.equals(email, appConfig.email)
                || !TextUtils.equals(userName, appConfig.userName)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Each extParamMap entry is written as key:value followed by a comma, and the bracket
        // opened before the map closes only after extParams.
        StringBuffer sb = new StringBuffer();
        sb.append("appId:").append(appId).append(",pkgName:").append(pkgName).append(",enableConfig:").
                append(enableConfig).append(",enableSso:").append(enableSso).append(",ssoUrl:").append(ssoUrl)
                .append(",enableDataEncrypt:").append(enableDataEncrypt).
                append(",udid:").append(udid).append(",email:").append(email).append(",userName:").
                append(userName).append(",extParamMap:[");
        for (String key : extParamMap.keySet()) {
            sb.append(key).append(":").append(extParamMap.get(key)).append(",");
        }
        sb.append(",extParams:").append(extParams).append("]");
        return sb.toString();
    }
}
