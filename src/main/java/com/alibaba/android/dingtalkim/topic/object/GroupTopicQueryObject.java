/*
 * Names the topic to fetch within a conversation; toIdl turns it into the
 * GroupConvTopicQueryRequest that GroupConvTopicService.getTopic takes.
 */
package com.alibaba.android.dingtalkim.topic.object;

import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicQueryRequest;

import java.io.Serializable;

/**
 * 会话话题查询：会话及话题。
 */
public class GroupTopicQueryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCid;
    public long mTopicId;

    /** The IDL request for the object; null for a null object. */
    public static GroupConvTopicQueryRequest toIdl(GroupTopicQueryObject object) {
        if (object == null) {
            return null;
        }
        GroupConvTopicQueryRequest request = new GroupConvTopicQueryRequest();
        request.cid = object.mCid;
        // mTopicId is boxed on assignment; an object built without setting it asks for topic 0.
        request.topicId = object.mTopicId;
        return request;
    }
}
