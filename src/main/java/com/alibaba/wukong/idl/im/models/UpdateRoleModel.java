/*
 * Describes a role change for members of a conversation, along with a list of notification
 * messages. decode stores each value under the field whose @FieldId matches the number given.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class UpdateRoleModel implements FieldDecoder {

    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * openId列表
     */
    @FieldId(2)
    public List<Long> openIds;

    /**
     * 角色类型
     */
    @FieldId(3)
    public Integer role;

    /**
     * 通知消息列表
     */
    @FieldId(4)
    public List<SendMessageModel> sendMessageModels;

    @Override
    public void decode(final int number, final Object value) {
        switch (number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                openIds = (List<Long>)value;
                break;
            case 3:
                role = (Integer)value;
                break;
            case 4:
                // Unlike the ban-words models, field 4 holds a list of SendMessageModel. The cast
                // checks only the List type, not its elements.
                sendMessageModels = (List<SendMessageModel>)value;
                break;
        }
    }
}
