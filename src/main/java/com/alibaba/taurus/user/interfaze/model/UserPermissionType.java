package com.alibaba.taurus.user.interfaze.model;

/** A permission of the user that the server grants: secret chat, creating groups, SMS and phone DINGs. */
public enum UserPermissionType {
    PERMISSION_SECRET,
    PERMISSION_CREATE_GROUP,
    PERMISSION_SMS_DING,
    PERMISSION_PHONE_DING
}
