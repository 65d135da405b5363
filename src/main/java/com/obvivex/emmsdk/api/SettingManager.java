package com.obvivex.emmsdk.api;

/**
 * Obtained from EmmSDK.getSettingManager. The three methods return link strings.
 */
public interface SettingManager {

    /**
     * 获取 相关协议链接
     */
    String licenseUrl();

    /**
     *获取 功能说明链接
     */
    String helpUrl();

    /**
     *获取 支持链接
     */
    String supportUrl();

    interface OnChooseLauncherListener {
        void onChoose();
    }



}
