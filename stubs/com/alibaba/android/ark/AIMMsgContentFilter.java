/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


public class AIMMsgContentFilter {
    public int contentType;
    public ArrayList<Integer> customTypes;

    public AIMMsgContentFilter() {
    }

    public AIMMsgContentFilter(int contentType, ArrayList<Integer> customTypes) {
        this.contentType = contentType;
        this.customTypes = customTypes;
    }

    boolean matches(AIMMessage m) {
        if (m.content == null || m.content.contentType.getValue() != contentType) {
            return false;
        }
        if (customTypes == null || customTypes.isEmpty() || m.content.customContent == null) {
            return true;
        }
        return customTypes.contains(m.content.customContent.type);
    }
}
