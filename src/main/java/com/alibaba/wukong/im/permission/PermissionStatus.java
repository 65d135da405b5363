/*
 * Gives the int that PermissionObject.status holds: 0 for closed, 1 for open.
 */
package com.alibaba.wukong.im.permission;

/**
 * Status of a group permission.
 */
public enum PermissionStatus {
    STATUS_CLOSE(0),
    STATUS_OPEN(1);

    private final int mValue;

    PermissionStatus(int value) {
        mValue = value;
    }

    public int typeValue() {
        return mValue;
    }
}
