package com.alibaba.android.dingtalkim.topic.model;

/**
 * IDL request adding an emotion reply to a message of a group conversation.
 */
public final class GroupConvTopicEmotionReplyRequest extends GroupConvTopicEmotionRequest {
}
