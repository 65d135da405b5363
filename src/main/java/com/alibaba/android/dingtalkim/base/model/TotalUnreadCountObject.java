package com.alibaba.android.dingtalkim.base.model;

/**
 * Total unread message count handed to the main module.
 */
public class TotalUnreadCountObject {
}
