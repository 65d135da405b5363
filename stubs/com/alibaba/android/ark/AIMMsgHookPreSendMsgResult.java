/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The message a send hook lets through, with the push info to send it with (may be null).
 */
public class AIMMsgHookPreSendMsgResult {
    public AIMMessage msg;
    public AIMMsgXpnPush xpnPush;

    public AIMMsgHookPreSendMsgResult() {
    }

    public AIMMsgHookPreSendMsgResult(AIMMessage msg, AIMMsgXpnPush xpnPush) {
        this.msg = msg;
        this.xpnPush = xpnPush;
    }
}
