package com.alibaba.android.dingtalkim.topic.object;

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
}
