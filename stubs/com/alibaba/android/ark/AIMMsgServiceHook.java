/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

/**
 * Set on the manager; sees each message before it is sent, and lists of messages before they are
 * received or returned by a query (it handles them in place and answers those it handled).
 */
public interface AIMMsgServiceHook {
    void PreSendMessage(AIMMessage message, AIMMsgHookPreSendMsgListener listener);

    ArrayList<AIMMessage> PreReceiveMessage(ArrayList<AIMMessage> messages);

    ArrayList<AIMMessage> PreQueryMessage(ArrayList<AIMMessage> messages);
}
