package taurus;

import com.alibaba.android.dingtalkim.chat.notify.util.SessionNotifyEnum;
import com.alibaba.wukong.im.Conversation;

/**
 * Tells which notice icon a conversation row carries, from the conversation's "notify_type"
 * extension ("chat_guide" or "birthday").
 */
public final class NotifyTypeResolver {

    private NotifyTypeResolver() {
    }

    public static SessionNotifyEnum resolve(Conversation conversation) {
        String type = conversation == null ? null : conversation.extension("notify_type");
        if ("chat_guide".equals(type)) {
            return SessionNotifyEnum.CHAT_GUIDE;
        }
        if ("birthday".equals(type)) {
            return SessionNotifyEnum.BIRTH_DAY;
        }
        return SessionNotifyEnum.NONE;
    }
}
