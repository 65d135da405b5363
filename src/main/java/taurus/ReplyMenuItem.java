/*
 * Offers the REPLY entry for replyable messages outside tag 16 conversations when the chat
 * activity allows replies, and hands clicks on item id 17 to ReplyMenuHandler.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_reply")
public class ReplyMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation, Message message) {
        // The second argument of isReplyable is always null here.
        if (!CardTextExtractor.isReplyable(message, null)) {
            return null;
        }
        if (16 == conversation.tag()) {
            return null;
        }
        // Activities that are not ChatMsgBaseActivity do not restrict replies, so only the first
        // two checks apply to them.
        boolean replyEnabled = true;
        if (activity instanceof ChatMsgBaseActivity) {
            replyEnabled = ((ChatMsgBaseActivity) activity).isReplyEnabled();
        }
        if (replyEnabled) {
            return ChatMenuBuilder.MenuItems.REPLY;
        } else {
            return null;
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 17) {
            return null;
        }
        return new ReplyMenuHandler();
    }

}
