package com.alibaba.android.dingtalkim.utils.name;

/**
 * Where in the chat module a person's name is shown; the place decides which of remark, group
 * alias and real name is used.
 */
public enum ImUserDisplaySituation {
    CHAT_SINGLE,
    CHAT_SINGLE_TOP_NAV,
    CHAT_SINGLE_SETTING,
    CHAT_GROUP_NORMAL,
    CHAT_GROUP_SETTING,
    CHAT_SEARCH_MESSAGE_HISTORY,
    READ_UNREAD_LIST,
    MEMBER_GROUP_NORMAL,
    SESSION_GROUP_NORMAL,
    AT_LIST_GROUP_NORMAL,
    AT_CONTENT_GROUP_NORMAL,
    SYSTEM_MSG_GROUP_NORMAL,
    NOTIFICATION_GROUP_NORMAL,
    EMOTION_REPLY,
    REMOVE_GROUP_MEMBER
}
