/*
 * Holds a permission group name and its Integer status, both set through decode by tag number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class PermissionModel implements FieldDecoder {
    /**
     * @name 权限组
     */
    @FieldId(1)
    public String permissionGroup;

    /**
     * @name 权限状态
     */
    @FieldId(2)
    public Integer status;

    /**
     * Tags 1 and 2 are the only ones handled. A status value of another type throws
     * ClassCastException.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.permissionGroup = (String) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
        }
    }
}
