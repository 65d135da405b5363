/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public interface AIMMsgChangeListener {
    void OnMsgUnreadCountChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgReadStatusChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgExtensionChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgLocalExtensionChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgUserExtensionChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgRecalled(java.util.ArrayList<AIMMessage> messages);

    void OnMsgStatusChanged(java.util.ArrayList<AIMMessage> messages);

    void OnMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress);
}
