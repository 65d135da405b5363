package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

/**
 * A "+" panel entry that decides for itself, in {@link #isEnabled()}, whether it shows (its role
 * permission, switches, the conversation).
 */
public abstract class ChatAddEntry extends ChatAppEntry {

    public ChatAddEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType entryType) {
        super(activity, chatContext, entryType);
    }

    public ChatAddEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType entryType,
                        int iconTextResId, int titleResId, boolean showRedDot) {
        super(activity, chatContext, entryType, iconTextResId, titleResId, showRedDot);
    }

    @Override
    public abstract boolean isEnabled();

}
