package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A conversation as the conversation lists show it: the engine's conversation (or, for an entry
 * without one, its data as a string map) with the display data the lists add.
 */
public class DingtalkConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public Conversation mConversation;
    /** Conversation data by key ("cid", "tag", "memberCount") when there is no mConversation. */
    public Map<String, String> mConversationMap;
    public Map<String, String> mExtension;
    public Map<String, String> mLocalExtra;

    public String title;
    /** Member avatars for the conversation's icon. */
    public List<UserIconObject> mediaIdList;

    /** How a list shows the entry: 1 a header row, 2 a plain row, 4 a category row. */
    public int displayType;
    public long categoryType;
    public int categoryIndex;
    public String categoryTitle;
    /** Time range label the entry is grouped under. */
    public String timeSpan;

    public DingtalkConversation() {
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /** An entry for a conversation known only by its data (keys such as "cid", "title", "tag"). */
    public static DingtalkConversation castToDisplay(Map<String, String> conversationMap) {
        if (conversationMap == null) {
            return null;
        }
        DingtalkConversation display = new DingtalkConversation();
        display.mConversationMap = conversationMap;
        display.title = conversationMap.get("title");
        return display;
    }

    public static DingtalkConversation castToDisplay(Conversation conversation) {
        return castToDisplay(conversation, false);
    }

    /**
     * Wraps the conversation; null for null. With withData, the title, extension and local extras
     * are copied from it as well.
     */
    public static DingtalkConversation castToDisplay(Conversation conversation, boolean withData) {
        if (conversation == null) {
            return null;
        }
        DingtalkConversation display = new DingtalkConversation();
        display.mConversation = conversation;
        if (withData) {
            display.title = conversation.title();
            display.mExtension = conversation.extension();
            display.mLocalExtra = conversation.localExtras();
        }
        return display;
    }
}
