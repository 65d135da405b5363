/*
 * Switches emoji on with SpaceFileStatus.setEnabled(true) and broadcasts the change. This happens
 * only for a non-null context and a menu item whose data is an EmotionItemWrapper; every other
 * call does nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class EmojiEnableHandler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long actionId, ChatMenuParams params, MenuItem2 menuItem) {
        if (context != null && menuItem != null) {
            if (!(menuItem.data instanceof EmotionItemWrapper)) {
                return;
            }
            SpaceFileStatus.setEnabled(true);
            IMBroadcastUtils.notifyChanged(context);
        }
    }
}
