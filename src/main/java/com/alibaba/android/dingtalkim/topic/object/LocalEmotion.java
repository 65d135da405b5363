package com.alibaba.android.dingtalkim.topic.object;

import java.util.Set;

/**
 * Emotion replies the current user made or took back on this device that the server has not
 * confirmed yet, kept in the message's "localEmotion" local extra (JSON). An emotion sits in at
 * most one of the two sets; version orders local state against the server's.
 */
public class LocalEmotion {

    private Set<String> replyList;
    private Set<String> recallList;
    private long version;

    public Set<String> getReplyList() {
        return replyList;
    }

    public void setReplyList(Set<String> replyList) {
        this.replyList = replyList;
    }

    public Set<String> getRecallList() {
        return recallList;
    }

    public void setRecallList(Set<String> recallList) {
        this.recallList = recallList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
