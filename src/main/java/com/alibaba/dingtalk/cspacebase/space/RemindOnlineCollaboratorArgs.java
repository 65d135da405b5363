package com.alibaba.dingtalk.cspacebase.space;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * What the apply-for-online-collaboration dialog needs: the object (file id, its space as
 * container, its type), the conversation and message it came from, and the members to ask.
 */
public class RemindOnlineCollaboratorArgs {
    public String conversationId;
    public Conversation conversation;
    public String msgId;
    public int objectType;
    public String objectId;
    public String objectContainerId;
    public List<UserIdentityObject> memberList;
}
