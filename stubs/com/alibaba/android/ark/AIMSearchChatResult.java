/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;


public class AIMSearchChatResult {
    public AIMMessage message;
    public ArrayList<AIMSearchHighlightRange> ranges = new ArrayList<>();

    public AIMSearchChatResult() {
    }

    public AIMSearchChatResult(AIMMessage message, ArrayList<AIMSearchHighlightRange> ranges) {
        this.message = message;
        this.ranges = ranges;
    }

    public AIMMessage getMessage() {
        return message;
    }

    public ArrayList<AIMSearchHighlightRange> getRanges() {
        return ranges;
    }
}
