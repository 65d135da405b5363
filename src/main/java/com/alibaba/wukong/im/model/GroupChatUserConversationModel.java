/*
 * One user's view of a group conversation. It wraps the shared GroupChatConversationModel and adds
 * per-user state such as visibility, rank, red point, mute flag, last message, join and modify
 * times, silence window and parent id. decode fills each field from its FieldId number and stores
 * nested models by reference.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * 用户角度的群聊会话
 */
public final class GroupChatUserConversationModel implements FieldDecoder {
    @FieldId(1)
    public GroupChatConversationModel groupChatConversation; // 群聊会话实体
    @FieldId(2)
    public Integer visible; // 是否可见
    @FieldId(3)
    public Long topRank; // 是否置顶
    @FieldId(4)
    public Integer redPoint; // 是否有红点
    @FieldId(5)
    public Integer muteNotification; // 是否有免打扰
    @FieldId(6)
    public UserMessageModel lastMessage; // 最后一条消息内容
    @FieldId(7)
    public Map<String, String> userExtension; // 用户维度的元数据信息，以key和value的方式存储
    @FieldId(8)
    public Long joinTime; // 加入群聊的时间
    @FieldId(9)
    public Long modifyTime; // 更新时间
    @FieldId(10)
    public Integer silencedStatus; // 禁言状态
    @FieldId(11)
    public Long silencedEndTime; // 禁言结束时间
    @FieldId(12)
    public String parentId; //父分组id
    

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                // Only the reference is stored; nothing from the nested model is copied into this
                // one.
                groupChatConversation = (GroupChatConversationModel) val;
                break;
            case 2:
                visible = (Integer) val;
                break;
            case 3:
                topRank = (Long) val;
                break;
            case 4:
                redPoint = (Integer) val;
                break;
            case 5:
                muteNotification = (Integer) val;
                break;
            case 6:
                lastMessage = (UserMessageModel) val;
                break;
            case 7:
                // Unchecked cast: the map's key and value types are not verified here, only when
                // entries are read.
                userExtension = (Map<String, String>) val;
                break;
            case 8:
                joinTime = (Long) val;
                break;
            case 9:
                modifyTime = (Long) val;
                break;
            case 10:
                silencedStatus = (Integer) val;
                break;
            case 11:
                silencedEndTime = (Long) val;
                break;
            case 12:
                parentId = (String) val;
                break;
        }
    }

}
