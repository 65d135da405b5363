/*
 * Lists the business modules a plugin can belong to; IM is the only one.
 */
package com.alibaba.android.dingtalk.plugin.biz;

/**
 * 插件所属业务模块
 */
public enum Module {
    IM
}
