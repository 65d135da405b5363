/*
 * Contract for checking and opening the device permissions and settings the EMM client depends on:
 * usage-stat access, accessibility, notification access, default launcher, background pop-ups and
 * keep-alive, plus an overall guide-complete state and a guide start.
 */
package com.obvivex.emmsdk.api;

/**
 * Three of the checks also have an overload with a launch flag, and each implementing class
 * decides what that flag changes.
 */
public interface GuideManager {

    /**
     * 是否开启使用情况权限
     */
    boolean isUsageStatOpen();

    /**
     * 是否开启使用情况权限
     */
    boolean isUsageStatOpen(boolean launch);

    /**
     * 是否开启访问功能权限
     */
    boolean isAccessibilityOpen();

    /**
     * 开启访问功能权限
     */
    void openAccessibility();

    /**
     * 是否开启通知访问权限
     */
    boolean isNotificationAccessOpen();

    /**
     * 是否开启通知访问权限
     */
    boolean isNotificationAccessOpen(boolean launch);

    /**
     * 是否EMM默认桌面
     */
    boolean isEmmDefaultLauncher();

    /**
     * 是否EMM默认桌面
     */
    boolean isEmmDefaultLauncher(boolean launch);

    /**
     * 设置默认桌面
     */
    void setDefaultLauncher();

    /**
     * 开启使用情况权限
     */
    void openUsageStatPermission();

    /**
     * 开启通知权限
     */
    void openNotificationPermission();

    /**
     * 请求允许后台弹出界面权限
     */
    void requestBackgroundPopupsPermission();

    /**
     * 开启后台保活权限
     */
    void openKeepAlivePermissions();

    /**
     * 返回所有引导是否完成
     */
    boolean isAllGuideComplete();

    /**
     * 开始引导
     */
    boolean startGuide();

}
