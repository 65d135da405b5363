/*
 * One user's view of a single chat. It wraps the shared SingleChatConversationModel and adds
 * per-user state such as visibility, rank, red point, mute flag, join and modify times, last
 * message, extension map, tags and parent id. decode assigns each field by its FieldId number. The
 * numbering differs from the group user model, where lastMessage is 6 rather than 8.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

/**
 * 用户角度的单聊会话，单聊会话模型
 */
public final class SingleChatUserConversationModel implements FieldDecoder {
    @FieldId(1)
    public SingleChatConversationModel singleChatConversation; // 单聊会话实体
    @FieldId(2)
    public Integer visible; // 是否可见
    @FieldId(3)
    public Long topRank; // 是否置顶
    @FieldId(4)
    public Integer redPoint; // 是否有红点
    @FieldId(5)
    public Integer muteNotification; // 是否有免打扰
    @FieldId(6)
    public Long joinTime; // 加入的时间
    @FieldId(7)
    public Long modifyTime; // 更新时间
    @FieldId(8)
    public UserMessageModel lastMessage; // 最后一条消息内容
    @FieldId(9)
    public Map<String, String> user_extension; // 用户维度的元数据信息
    @FieldId(10)
    public Map<String, List<String>> utags; // 用户维度的tag
    @FieldId(11)
    public String parentId; //父分组id
    

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                singleChatConversation = (SingleChatConversationModel) val;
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
                joinTime = (Long) val;
                break;
            case 7:
                modifyTime = (Long) val;
                break;
            case 8:
                lastMessage = (UserMessageModel) val;
                break;
            case 9:
                user_extension = (Map<String, String>) val;
                break;
            case 10:
                // Unchecked cast of a map from String to a list of Strings; neither the keys nor
                // the nested lists are checked until used.
                utags = (Map<String, List<String>>) val;
                break;
            case 11:
                parentId = (String) val;
                break;
		}
	}

}
