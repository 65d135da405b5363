/*
 * Carries the conversation id and message id of an emotion query, and toIdl turns them into the
 * IDL request.
 */
package com.alibaba.android.dingtalkim.topic.object;

import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionQueryRequest;

import java.io.Serializable;

/**
 * 对会话中一条消息的表情回应查询：会话及消息。
 */
public class GroupTopicEmotionQueryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCid;
    public long mSourceMessageId;

    /** The IDL request for the object; null for a null object. */
    public static GroupConvTopicEmotionQueryRequest toIdl(GroupTopicEmotionQueryObject object) {
        if (object == null) {
            return null;
        }
        GroupConvTopicEmotionQueryRequest request = new GroupConvTopicEmotionQueryRequest();
        request.cid = object.mCid;
        // The primitive id is boxed here, so the request's msgId is never null; an object whose id
        // was never set sends 0.
        request.msgId = object.mSourceMessageId;
        return request;
    }
}
