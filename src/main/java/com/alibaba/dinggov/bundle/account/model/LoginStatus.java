/*
 * Plain result of a login-status check: whether device lock is enabled, the lock state and the
 * device type.
 */
package com.alibaba.dinggov.bundle.account.model;

public class LoginStatus {

    /**
     * 是否锁定设备
     */
    public Boolean deviceLockEnable = false;

    /**
     * {@link LockStatus}
     */
    public String status;

    /**
     * {@link DeviceType}
     */
    public String deviceType;
}
