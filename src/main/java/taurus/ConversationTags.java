/*
 * Maps an IM conversation to a chat tag string from its type and tag.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class ConversationTags {

    public static String toChatTag(Conversation im) {
        if (im == null) {
            return null;
        } else {
            // Type 1 gives chatsingle; type 2 gives chatorg when its tag is 2 and chatgroup
            // otherwise; other types give null, as a null conversation does.
            if (im.type() == 1) {
                return "chatsingle";
            } else if (im.type() == 2) {
                if (im.tag() == 2L) {
                    return "chatorg";
                } else {
                    return "chatgroup";
                }
            } else {
                return null;
            }
        }
    }

}
