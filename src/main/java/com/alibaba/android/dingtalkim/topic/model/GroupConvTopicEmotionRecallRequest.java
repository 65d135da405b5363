package com.alibaba.android.dingtalkim.topic.model;

/**
 * IDL request taking back an emotion reply from a message of a group conversation.
 */
public final class GroupConvTopicEmotionRecallRequest extends GroupConvTopicEmotionRequest {
}
