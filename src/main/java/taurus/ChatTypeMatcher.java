package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * Answers the matchChatType condition of the configured chat menus and input apps: whether a
 * conversation is of the chat type the configuration names ("singleChat" for type 1, "groupChat"
 * for type 2, as the menu constraints name them). Several types may be given, separated by "|".
 */
public class ChatTypeMatcher {

    private ChatTypeMatcher() {
    }

    public static boolean matches(String chatType, Conversation conversation) {
        if (TextUtils.isEmpty(chatType) || conversation == null) {
            return false;
        }
        String name = nameOf(conversation.type());
        if (name == null) {
            return false;
        }
        for (String part : chatType.split("\\|")) {
            if (name.equalsIgnoreCase(part.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String nameOf(int type) {
        if (type == 1) {
            return "singleChat";
        } else if (type == 2) {
            return "groupChat";
        }
        return null;
    }
}
