package com.alibaba.android.dingtalkim.topic.object;

import java.io.Serializable;
import java.util.List;

/**
 * The replies under a message as its "interaction" extension carries them (JSON): the topic they
 * belong to, the reply count and the emotions people replied with.
 */
public class TopicInteractionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mTopicId;
    public long mSourceMsgId;
    public int mReplyCount;
    /** 1 when there are more emotions than sampleEmotions lists. */
    public int mHasMoreEmotionNames;
    public List<TopicSampleEmotionsObject> sampleEmotions;
}
