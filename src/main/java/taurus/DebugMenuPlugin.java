/*
 * Adds a debug-only menu item, offered for any message while TaurusManager.isDebug is true, whose
 * tap opens MessageDebugActivity with the Message attached. buildMenuItem returns the static item
 * and getMenuHandler returns an anonymous handler only for that item's id.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(description = "政务钉debug菜单", value = "im_chat_menu_debug_gb")
public class DebugMenuPlugin extends MessageMenuBase {

    /**
     * Shared static item; getMenuHandler recognizes taps by comparing its id.
     */
    private static final MenuItem2 debugMenuItem = new MenuItem2(90,
            StringIds.im_debug_menu_message_object, "DEBUG_MENU_NAME",
            new EmotionItemWrapper(StringIds.icon_setting),
            false, 300);

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation,
                                   Message message) {
        if (TaurusManager.isDebug()) {
            return debugMenuItem;
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 menuItem) {
        // Items from other plugins get no handler here.
        if (menuItem.id != debugMenuItem.id) {
            return null;
        }
        return new MenuActionHandler() {
            @Override
            public void handle(Context context, Conversation conversation, Message message,
                               long targetId, ChatMenuParams chatMenuParams, MenuItem2 menuItem) {
                Intent intent = new Intent(context, MessageDebugActivity.class);
                // The message travels under the "message" key; this putExtra overload requires
                // Message to be Serializable or Parcelable.
                intent.putExtra("message",message);
                context.startActivity(intent);
            }
        };
    }
}
