/*
 * Decides whether a message gets the copy entry by trying several tests in turn, and hands clicks
 * on item id 1 to a CopyMenuHandler. The first test that passes returns the shared COPY item; the
 * fallbacks are markdown text cached on the message and a translation check.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin("im_chat_menu_copy")
public class CopyMenuItem extends ChatMenuItem {

    @Override
    public MenuItem2 buildMenuItem(Activity activity,Conversation conversation,Message message) {
        // Messages without content never get the copy entry, which also keeps the type() call
        // below from running on null.
        if (null == message.messageContent()) {
            return null;
        }
        int msgType = message.messageContent().type();
        // Any one test suffices: a copyable type, type 3100, non-empty extracted card text, the
        // optimized-copy path when its gray switch is on and the message is not excluded, or a
        // general copyable check.
        if (MessageUtils2.isCopyableType(msgType)
                || 3100 == msgType
                || !TextUtils.isEmpty(CardTextExtractor.extractText(message))
                || (ImGrayConfig.isChatLongClickMenuOptimizeEnabled() && MessageUtils2.supportsOptimizedCopy(message) && !MessageUtils2.isCopyExcluded(message))
                || MessageUtils2.isCopyable(message)) {
            return ChatMenuBuilder.MenuItems.COPY ;
        } else {
            // Falls back to markdown text that was stored in the message's memory cache under
            // "NormalMarkdownText".
            if (!TextUtils.isEmpty((String) message.getMemoryCache("NormalMarkdownText"))) {
                return ChatMenuBuilder.MenuItems.COPY;
            }
            // The translation status comes from the chat activity's voice-translate manager; for
            // other activities null is passed instead.
            if (MessageUtils2.canCopyWithTranslation(message, activity instanceof ChatMsgBaseActivity
                    ? ((ChatMsgBaseActivity) activity).getVoiceTranslateManager().getTranslateStatus(message) : null)) {
                return ChatMenuBuilder.MenuItems.COPY;
            } else {
                return null;
            }
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        if (item.id != 1) {
            return null;
        }
        return new CopyMenuHandler();
    }

}
