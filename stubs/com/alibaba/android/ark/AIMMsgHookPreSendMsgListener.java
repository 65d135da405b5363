/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The answer of a send hook: the message to send (with its push info), or the error that stops it.
 */
public interface AIMMsgHookPreSendMsgListener {
    void OnSuccess(AIMMsgHookPreSendMsgResult result, boolean success);

    void OnFailure(AIMError error);
}
