/*
 * Holds what adding one emotion reply needs; toIdl copies its four fields one to one into a new
 * GroupConvTopicEmotionReplyRequest, which has the same field layout as the recall request.
 */
package com.alibaba.android.dingtalkim.topic.object;

import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionReplyRequest;

import java.io.Serializable;

/**
 * 对会话中一条消息的表情回应（添加）请求：会话、被回应的消息及其发送者、表情名。
 */
public class GroupTopicEmotionReplyObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mCid;
    public long mSourceMessageId;
    public long mSourceSenderId;
    public String mEmotionName;

    /** The IDL request for the object; null for a null object. */
    public static GroupConvTopicEmotionReplyRequest toIdl(GroupTopicEmotionReplyObject object) {
        if (object == null) {
            return null;
        }
        // Each call builds a fresh request, so changing the object afterwards does not alter a
        // request already built.
        GroupConvTopicEmotionReplyRequest request = new GroupConvTopicEmotionReplyRequest();
        request.cid = object.mCid;
        request.msgId = object.mSourceMessageId;
        request.senderId = object.mSourceSenderId;
        request.emotionName = object.mEmotionName;
        return request;
    }
}
