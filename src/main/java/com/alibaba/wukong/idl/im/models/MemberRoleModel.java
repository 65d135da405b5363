/*
 * Links a conversation member, given as an OpenIdExModel, to a role, a group nickname and an
 * extension map, all filled by decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @name 会话成员角色的关联数据
 */
public final class MemberRoleModel implements FieldDecoder {

    @FieldId(1)
    public OpenIdExModel openIdEx;

    /**
     * @name 角色
     */
    @FieldId(2)
    public Integer role;

    @FieldId(3)
    public GroupNickModel groupNickModel;

    /**
     * @name 扩展key-value
     */
    @FieldId(4)
    public Map<String, String> extension;

    /**
     * The Map cast is unchecked: only the Map type is verified at runtime, so non-String keys or
     * values fail later, when entries are read. Tags outside 1 to 4 are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.openIdEx = (OpenIdExModel) value;
                break;
            case 2:
                this.role = (Integer) value;
                break;
            case 3:
                this.groupNickModel = (GroupNickModel) value;
                break;
            case 4:
                this.extension = (Map<String, String>) value;
                break;
        }
    }
}
