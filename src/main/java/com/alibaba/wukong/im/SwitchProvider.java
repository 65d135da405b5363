package com.alibaba.wukong.im;

/**
 * Feature switches the IM engine asks the app about.
 */
public interface SwitchProvider {

    boolean enableTransMsgAttachment();

    boolean disableTransMsgExt();

    boolean loadConversationsUseV3();

    boolean conversationMergeWithFlag();

    boolean enableReplyMessage();

    boolean sendLinkNonToMedia();

    boolean forwardWithTransformBatch();

    boolean entranceConversationUpdate();
}
