/*
 * Builds a conversation's title through ConversationUtils2.buildTitle, adding a suffix only for
 * type-1 conversations.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Conversation;

/**
 * 会话标题相关工具类
 *
 */
public class ConversationTitleUtils {
    public static String getConversationTitle(Activity activity, Conversation conversation) {
        // conversation must be non-null, since its type is read without a check.
        int type = conversation.type();
        String title;
        if (type == 1) {
            String suffix = null;
            // The suffix is the screen's anchor type only when the activity is a
            // ChatMsgBaseActivity. Any other activity leaves it null, the same as for
            // conversations of other types.
            if (activity instanceof ChatMsgBaseActivity) {
                ChatMsgBaseActivity msgActivity = (ChatMsgBaseActivity) activity;
                suffix = msgActivity.getAnchorType();
            }
            title = ConversationUtils2.buildTitle(conversation, suffix);
        } else {
            title = ConversationUtils2.buildTitle(conversation, (String) null);
        }

        return title;
    }
}
