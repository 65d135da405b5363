package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Colours of the names in a chat.
 */
public class NameColorUtils {

    private NameColorUtils() {
    }

    /** A conversation with its own chat background shows names in the alternate colour. */
    public static boolean useAltNameColor(Conversation conversation) {
        return conversation != null && "1".equals(conversation.extension("alt_name_color"));
    }
}
