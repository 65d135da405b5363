/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * Which local messages a listing returns: those of the content filters (all when there are
 * none), with or without recalled and deleted-for-me messages.
 */
public class AIMMsgFilter {
    public ArrayList<AIMMsgContentFilter> contentFilters;
    public boolean filterRecall;
    public boolean filterHidden;

    public AIMMsgFilter() {
    }

    public AIMMsgFilter(ArrayList<AIMMsgContentFilter> contentFilters, boolean filterRecall, boolean filterHidden) {
        this.contentFilters = contentFilters;
        this.filterRecall = filterRecall;
        this.filterHidden = filterHidden;
    }

    boolean accepts(AIMMessage m) {
        if (filterRecall && m.isRecall) {
            return false;
        }
        if (contentFilters == null || contentFilters.isEmpty()) {
            return true;
        }
        for (AIMMsgContentFilter f : contentFilters) {
            if (f != null && f.matches(m)) {
                return true;
            }
        }
        return false;
    }
}
