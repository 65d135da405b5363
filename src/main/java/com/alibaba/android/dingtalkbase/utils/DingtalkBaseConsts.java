package com.alibaba.android.dingtalkbase.utils;

/**
 * Constants shared by the modules.
 */
public class DingtalkBaseConsts {

    /** Trace names of the chat module. */
    public static final String TRACE_TAG = "DingtalkBase";
    public static final String NET_TRACE_NAME = "t_net";
    public static final String TRACE_NEW_MESSAGE = "t_new_message";

    /** Message.privateTag() of a message sent as a DING. */
    public static final Long PRIVATE_TAG_DING = 1L;
    /** Message.privateTag() of a reminder message. */
    public static final long PRIVATE_TAG_REMIND = 2L;

    /** Which name of a person a place shows (remark, group alias or real name, in its order). */
    public enum NAME_SCHEME {
        DEFAULT,
        CHAT_SINGLE,
        CHAT_GROUP_NORMAL,
        MEMBER_GROUP_NORMAL,
        SESSION_GROUP_NORMAL,
        AT_CONTENT_GROUP_NORMAL,
        AT_LIST_GROUP_NORMAL,
        SYSTEM_MSG_GROUP_NORMAL,
        NOTIFICATION_GROUP_NORMAL
    }

    /** The kind of place a name is shown in; with the conversation it picks the NAME_SCHEME. */
    public enum NAME_SCHEME_CATEGORY {
        CHAT,
        MEMBER,
        AT_CONTENT,
        NOTIFICATION
    }

    /** Notification sound of a chat; the value is the sound mode the settings store. */
    public enum CHAT_SOUND_TYPE {
        DEFAULT(0);

        private final int value;

        CHAT_SOUND_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
