/*
 * Describes one page of topic replies to load and, through toIdl, becomes the
 * GroupConvTopicReplyQueryRequest passed to GroupConvTopicService.getTopicReplys.
 */
package com.alibaba.android.dingtalkim.topic.object;

import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyQueryRequest;

import java.io.Serializable;

/**
 * 话题回复分页查询：会话、话题、起始游标及页大小。
 */
public class GroupTopicReplyQueryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mCid;
    public long mTopicId;
    public long mCursor;
    public int mSize;

    /** The IDL request for the object; null for a null object. */
    public static GroupConvTopicReplyQueryRequest toIdl(GroupTopicReplyQueryObject object) {
        if (object == null) {
            return null;
        }
        GroupConvTopicReplyQueryRequest request = new GroupConvTopicReplyQueryRequest();
        request.cid = object.mCid;
        request.topicId = object.mTopicId;
        request.cursor = object.mCursor;
        // Cursor and size are primitives, so an object whose fields were never set still sends
        // cursor 0 and size 0 rather than leaving them out.
        request.size = object.mSize;
        return request;
    }
}
