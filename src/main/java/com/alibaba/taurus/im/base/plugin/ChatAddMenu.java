package com.alibaba.taurus.im.base.plugin;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;

/**
 * An entry of a chat's "+" panel: its type (0 meeting, 1 location, 3 schedule, 4 DING, 5 group
 * task, ...), its icon (an icon font string resource, or drawables), title and subtitle, and what
 * a click does in the conversation.
 */
public class ChatAddMenu {

    /** What a click on a "+" panel entry does in the conversation. */
    public interface OnChatAddMenuClickListener {
        void onChatAddMenuClick(Context context, ChatAddMenu menu, Conversation conversation);
    }

    /** Same as OnChatAddMenuClickListener. */
    public interface OnMenuClickListener extends OnChatAddMenuClickListener {
    }

    public int type;
    /** String resource of the icon font character. */
    public int iconFont;
    public int iconColor;
    public int drawable;
    public int drawableFocused;
    public String title;
    public String subtitle;
    public OnChatAddMenuClickListener clickHandler;

    public ChatAddMenu(int type, int iconFont, String title, OnChatAddMenuClickListener clickHandler) {
        this.type = type;
        this.iconFont = iconFont;
        this.title = title;
        this.clickHandler = clickHandler;
    }
}
