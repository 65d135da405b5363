package com.alibaba.taurus.vip.model;

/** Whether the user is a VIP (monitored more closely), a normal user, or not yet known. */
public enum VipStatus {
    VIP,
    NORMAL,
    UNKNOWN
}
