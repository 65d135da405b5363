package com.alibaba.wukong.im.permission;

import java.io.Serializable;

/**
 * One group permission: its group name and its status (see PermissionStatus).
 */
public class PermissionObject implements Serializable {
    public String permissionGroup;
    public int status;

    public PermissionObject() {
    }

    public PermissionObject(String permissionGroup, int status) {
        this.permissionGroup = permissionGroup;
        this.status = status;
    }
}
