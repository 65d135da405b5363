/*
 * Plain holder for an IM external login or logout notice: device type, status reason and a
 * device-lock flag, plus two channel name constants.
 */
package com.alibaba.taurus.im.notification.header.model;

/**
 * IM外部登录登出model
 */

public class LoginModel {
    public final static String PC_BIZ_CHANNEL = "pcLoginNotify";
    public final static String PAD_BIZ_CHANNEL = "tabletLoginNotify";

    /**
     * 设备类型
     */
    public String deviceType;
    /**
     * 上线登出原因
     */
    public String status;
    /**
     * 是否锁定设备
     */
    public boolean deviceLockEnable;
}
