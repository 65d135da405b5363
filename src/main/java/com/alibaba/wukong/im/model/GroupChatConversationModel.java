/*
 * Server-side description of a group conversation, decoded field by field. decode receives a
 * FieldId number and a value, and stores the value, cast to the field's type, in the field with
 * that id. Fields whose numbers never arrive stay null because every field is a boxed or reference
 * type, so readers must check before unboxing. Numbers above 13 are ignored.
 */
package com.alibaba.wukong.im.model;

import com.alibaba.wukong.idl.im.models.PermissionModel;
import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

/**
 * 群聊会话
 */
public final class GroupChatConversationModel implements FieldDecoder {
    @FieldId(1)
    public String cid; // 会话id
    @FieldId(2)
    public String ownerUid; // 会话主体id
    @FieldId(3)
    public String title; // 会话标题
    @FieldId(4)
    public String icon; // 会话图标
    @FieldId(5)
    public Integer memberCount; // 群成员数
    @FieldId(6)
    public Integer memberLimit; // 群成员上限
    @FieldId(7)
    public String bizType; // 业务自定义类型
    @FieldId(8)
    public Map<String, String> extension; // 元数据信息，以key和value的方式存储
    @FieldId(9)
    public Long createAt; // 创建时间
    @FieldId(10)
    public Integer silenceAll; // 是否全员禁言
    @FieldId(11)
    public List<String> admins; //群管理员
    @FieldId(12)
    public List<PermissionModel> memberPermissions; //群成员权限
    @FieldId(13)
    public Integer status; // 会话状态

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                cid = (String) val;
                break;
            case 2:
                ownerUid = (String) val;
                break;
            case 3:
                title = (String) val;
                break;
            case 4:
                icon = (String) val;
                break;
            case 5:
                memberCount = (Integer) val;
                break;
            case 6:
                memberLimit = (Integer) val;
                break;
            case 7:
                bizType = (String) val;
                break;
            case 8:
                // This Map cast, like the List casts in cases 11 and 12, is unchecked. Element
                // types are not verified until an element is actually read, and a mismatch then
                // raises ClassCastException.
                extension = (Map<String, String>) val;
                break;
            case 9:
                createAt = (Long) val;
                break;
            case 10:
                silenceAll = (Integer) val;
                break;
            case 11:
                admins = (List<String>) val;
                break;
            case 12:
                memberPermissions = (List<PermissionModel>) val;
                break;
            case 13:
                status = (Integer) val;
                break;
		}
	}

}
