/*
 * Opens a chat-info float window for the selected message by reflectively building
 * com.alibaba.android.dingtalkim.debuglibrary.chatinfo.ChatListInfo with the context and invoking
 * its showFloatWindow(Conversation, Message). Nothing happens when either the message or the
 * conversation is null.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.lang.reflect.Method;

public class ChatInfoFloatMenuHandler implements MenuActionHandler {
    @Override
    public void handle(final Context context, final Conversation conversation, final Message selectedMessage, final long seed, ChatMenuParams chatMenuParams, MenuItem2 item) {
        if(selectedMessage == null || conversation == null) return;

        try {
            Class<?> clazz = Class.forName("com.alibaba.android.dingtalkim.debuglibrary.chatinfo.ChatListInfo");
            Method method = clazz.getMethod("showFloatWindow", new Class[]{Conversation.class, Message.class});
            Object object = clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            method.invoke(object, new Object[]{conversation, selectedMessage});
        } catch (Exception e) {
            // Any reflection failure is swallowed and only recorded as an "im" trace, so the menu
            // action fails silently. This covers a missing class, a constructor or method that
            // does not match, and an exception thrown inside showFloatWindow.
            TraceUtil.recordTrace("im", null, "reflect showFloatWindow failed");
        }
    }
}
