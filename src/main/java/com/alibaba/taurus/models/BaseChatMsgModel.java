package com.alibaba.taurus.models;

import com.alibaba.android.ark.AIMSearchHighlightRange;

import java.io.Serializable;
import java.util.List;

/**
 * A chat message as a search result shows it. A hit on the message's business text carries that
 * text and the ranges that matched.
 */
public abstract class BaseChatMsgModel implements Serializable {
    public String bizText;
    /** The search's highlight ranges in bizText. */
    public List<AIMSearchHighlightRange> ranges;

    public abstract String getContent();
}
