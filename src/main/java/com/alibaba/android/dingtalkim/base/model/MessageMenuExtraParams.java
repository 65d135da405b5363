package com.alibaba.android.dingtalkim.base.model;

import java.util.List;

/**
 * Extra input of a message's long-press menu.
 */
public class MessageMenuExtraParams {

    /** Whether the menu shows the recently used emotions row. */
    public boolean isRecentEmotionEnable;
    /** The user's own emotions offered in the menu; null for none. */
    public List customEmotions;
}
