package com.alibaba.android.dingtalk.extension.service;

/**
 * Answers whether the bundle a service is bound to may use a permission.
 */
public interface PermissionHandler {

    boolean checkPermission(String permission);
}
