/*
 * Offers a recall item when DingMessageUtils.canRecallDing allows it, and maps that item to a
 * RecallMenuHandler. buildMenuItem creates a new item on each call with id 8, and getMenuHandler
 * recognizes taps by that same id.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(description = "政务钉撤回菜单", value = "im_chat_menu_recall_gb")
public class RecallMenuPlugin extends MessageMenuBase {

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation,
                                   Message message) {
        if (DingMessageUtils.canRecallDing(message)) {
            // For example, in a tag-4 conversation an unReadCount of 2 still shows the item, while
            // 0 hides it.
            if (conversation.tag() == 4 && message.unReadCount() <= 0) {
                // no recall in tag 4 conversations once nobody has the message unread
                return null;
            }
            // The sort index is looked up by the same id 8 that getMenuHandler matches, so
            // changing the id means updating all three places.
            return new MenuItem2(8, StringIds.chat_menu_recall, (String) null,
                    new EmotionItemWrapper(StringIds.icon_recover), false,
                    getMenuSortIndex(8));
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 menuItem) {
        if (menuItem.id == 8) {
            return new RecallMenuHandler();
        }
        return null;
    }
}
