/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMNewMessage {
    public AIMMessage msg;
    public AIMMsgSourceType type = AIMMsgSourceType.SOURCE_TYPE_UNKNOWN;

    public AIMNewMessage() {
    }

    public AIMNewMessage(AIMMessage msg, AIMMsgSourceType type) {
        this.msg = msg;
        this.type = type;
    }

    public AIMMessage getMsg() {
        return msg;
    }
}
