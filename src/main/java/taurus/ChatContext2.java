package taurus;

import android.view.View;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * The chat screen's multi-select host, as the select handlers and message rows see it: the
 * conversation, the selected messages, the multi-select mode and a refresh of the list.
 */
public abstract class ChatContext2 {

    /** How many recent chats the chat pages list; set by the application at startup. */
    public static int maxRecentCount;

    /** The most messages that can be selected at once. */
    public static final int MAX_SELECT_COUNT = 100;

    public abstract Conversation getConversation();

    public abstract void refresh();

    public abstract boolean isVisible();

    public abstract boolean isEditMode();

    public abstract boolean isMultiSelectMode();

    public abstract void exitMultiSelectMode();

    public abstract int getSelectedCount();

    public abstract boolean isSelected(Message message);

    public abstract void setSelected(Message message, boolean selected, View view);

    /** How far the rows are shifted to show the check boxes; above 0 while multi-select shows. */
    public abstract float getMaxTranslation();
}
