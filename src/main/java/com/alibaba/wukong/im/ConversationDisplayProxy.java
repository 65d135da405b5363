package com.alibaba.wukong.im;

/**
 * Lets the app decide the title shown for a conversation.
 */
public interface ConversationDisplayProxy {

    String displayTitle(Conversation conversation);
}
