/*
 * Listener for chat input events: text edits, building a mention from content, and switching the
 * input to another conversation.
 */
package taurus;

import android.text.Editable;

import com.alibaba.wukong.im.Conversation;

public interface ChatInputCallback {

    void onTextChanged(Editable s);

    ShareSetting createMention(String content);

    void onInputConversationChanged(Conversation newConversation);

}
