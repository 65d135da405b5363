/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;


public class AIMSearchHighlightRange {
    public int start;
    public int length;

    public AIMSearchHighlightRange() {
    }

    public AIMSearchHighlightRange(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
