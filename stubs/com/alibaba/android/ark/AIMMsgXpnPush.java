/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMMsgXpnPush {
    public String templateId;
    public String pushToken;

    public AIMMsgXpnPush() {
    }

    public AIMMsgXpnPush(String templateId, String pushToken) {
        this.templateId = templateId;
        this.pushToken = pushToken;
    }
}
