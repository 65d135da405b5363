package com.alibaba.taurus.android.permission.inter.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限采集信息类
 */

public class PrivatePermissionInfo {

    /**
     * 开关是否开启，且在适配的渠道
     */
    public int isFeatureEnable = 0;

    /**
     * 是否首次启动
     */
    public int isFirstLaunch = 0;

    /**
     * 通知权限开状态
     */
    public int hasNotificationPermission = 0;

    /**
     * 是不是合适的版本
     */
    public int isTargetVersion = 0;

    /**
     * 消息首页子tab的维度
     */
    public int headSubStatus = 0;

    /**
     * 消息首页子tab维度的描述
     */
    public String headSubStatusValue = "";

    /**
     * 锁屏权限维度
     */
    public int lockScreenStatus = 0;

    /**
     * 锁屏权限维度描述
     */
    public String lockScreenStatusValue = "";

    /**
     * 自启动权限维度
     */
    public int appControlStatus = 0;

    /**
     * 后台弹出权限维度
     */
    public int alertWindowStatus = 0;

    /**
     * 其他权限维度-可能会有key value
     */
    public Map<String, String> otherPermissionStatus = new HashMap<>(2);

    /**
     * 是否弹窗
     */
    public int isPop = 0;

    /**
     * 没有弹框的原因
     */
    public int noPopReason = 0;

    /**
     * 用户点击选择
     */
    public int userChoice = 0;

    /**
     * 权限的综合描述
     */
    public int permissionStatus = 0;

}
