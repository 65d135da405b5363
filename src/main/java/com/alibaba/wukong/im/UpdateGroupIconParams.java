package com.alibaba.wukong.im;

/**
 * A new group icon and where it comes from.
 */
public class UpdateGroupIconParams {
    public Conversation.GroupIconType type;
    public String groupIcon;
    public Message message;
}
