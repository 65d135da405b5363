/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public interface AIMConvChangeListener {
    void OnConvStatusChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvLastMessageChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvUnreadCountChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvExtensionChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvLocalExtensionChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvUserExtensionChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvTypingEvent(String cid, AIMConvTypingCommand command, AIMConvTypingMessageContent type);

    void OnConvDraftChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvNotificationChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvTopChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvClearMessage(java.util.ArrayList<AIMConversation> convList);

    void OnConvUTagsChanged(java.util.ArrayList<AIMConversation> convList);

    void OnConvBizTypeChanged(java.util.ArrayList<AIMConversation> convList);
}
