/*
 * Ties a member's openId to an Integer role and a String extension map, each set by decode from
 * tags 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @name 会话成员角色的关联数据
 */
public final class RoleModel implements FieldDecoder {

    @FieldId(1)
    public Long openId;

    /**
     * @name 角色
     */
    @FieldId(2)
    public Integer role;

    /**
     * @name 扩展key-value
     */
    @FieldId(3)
    public Map<String, String> extension;

    /**
     * Unlike MemberRoleModel, which is keyed by OpenIdExModel, this model uses a bare Long openId.
     * The Map cast checks only for Map, so entry types go unchecked, and numbers other than 1 to 3
     * are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.openId = (Long) value;
                break;
            case 2:
                this.role = (Integer) value;
                break;
            case 3:
                this.extension = (Map<String, String>) value;
                break;
        }
    }
}
