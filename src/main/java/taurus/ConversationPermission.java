package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * What a conversation lets its members see.
 */
public class ConversationPermission {

    private ConversationPermission() {
    }

    /**
     * Whether the conversation hides who has read a message: its "hideReadStatus" extension is
     * "1". The context is not needed for this check and may be null.
     */
    public static boolean hidesReadStatus(Context context, Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("hideReadStatus"), "1");
    }
}
