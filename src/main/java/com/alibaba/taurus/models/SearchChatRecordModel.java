package com.alibaba.taurus.models;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMSearchChatResult;

import java.io.Serializable;

/**
 * One chat message found by a message search: the search hit, its sender as the user service
 * gives it, and the conversation it was found in with that conversation's title.
 */
public class SearchChatRecordModel implements Serializable {
    public AIMSearchChatResult searchResult;
    public String senderName;
    public String senderAvatar;
    public AIMConversation conversation;
    public String conversationTitle;

    /** The id of the conversation the hit was found in; null without a hit. */
    public String getConversationId() {
        return searchResult == null || searchResult.message == null ? null : searchResult.message.cid;
    }
}
