package taurus;

import android.view.View;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * The chat screen's multi-select host, as the select handlers and message rows see it: the
 * conversation, the selected messages, the multi-select mode and a refresh of the list.
 */
public interface ChatContext2 {

    /** The most messages that can be selected at once. */
    int MAX_SELECT_COUNT = 100;

    Conversation getConversation();

    void refresh();

    boolean isVisible();

    boolean isEditMode();

    boolean isMultiSelectMode();

    void exitMultiSelectMode();

    int getSelectedCount();

    boolean isSelected(Message message);

    void setSelected(Message message, boolean selected, View view);

    /** How far the rows are shifted to show the check boxes; above 0 while multi-select shows. */
    float getMaxTranslation();
}
