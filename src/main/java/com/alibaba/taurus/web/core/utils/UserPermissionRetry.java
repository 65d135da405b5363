package com.alibaba.taurus.web.core.utils;

/**
 * An entry of the permission utilities' retry list (UserPermissionUtils.retryList): a light-app
 * permission request kept to be asked again. No caller reads its contents yet.
 */
public class UserPermissionRetry {
}
