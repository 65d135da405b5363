/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

/**
 * A chat content search: the keyword, the page as start and end positions in the hits (newest
 * first), the creation time window (an end of 0 or less is open), and filters that apply when
 * non-empty: content types, custom content sub types, message kinds, conversation ids, senders and
 * receivers.
 */
public class AIMSearchChatContentParams {
    public String keyword;
    public int offset;
    public int maxNum;
    public long startTime;
    public long endTime;
    public boolean isPrefixSearch;
    public boolean isFuzzySearch;
    public ArrayList<AIMMsgContentType> contentTypes;
    public ArrayList<Integer> subTypes;
    public ArrayList<String> bizTags;
    public ArrayList<String> conversationIds;
    public ArrayList<AIMUserId> senders;
    public ArrayList<AIMUserId> receivers;

    public AIMSearchChatContentParams() {
    }

    public AIMSearchChatContentParams(String keyword, int offset, int maxNum, long startTime, long endTime,
            boolean isPrefixSearch, boolean isFuzzySearch, ArrayList<AIMMsgContentType> contentTypes,
            ArrayList<Integer> subTypes, ArrayList<String> bizTags, ArrayList<String> conversationIds,
            ArrayList<AIMUserId> senders, ArrayList<AIMUserId> receivers) {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isPrefixSearch = isPrefixSearch;
        this.isFuzzySearch = isFuzzySearch;
        this.contentTypes = contentTypes;
        this.subTypes = subTypes;
        this.bizTags = bizTags;
        this.conversationIds = conversationIds;
        this.senders = senders;
        this.receivers = receivers;
    }

    @Override
    public String toString() {
        return "AIMSearchChatContentParams{keyword=" + keyword + ", offset=" + offset + ", maxNum=" + maxNum
                + ", startTime=" + startTime + ", endTime=" + endTime + ", conversationIds=" + conversationIds + "}";
    }
}
