/*
 * Adds a debug item to the chat message menu. buildMenuItem offers one shared item, and only while
 * TaurusManager reports debug mode. getMenuHandler answers only for that item's id, with a handler
 * that opens MessageDebugActivity for the current conversation.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.MessageDebugActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_conv_debug", description = "政务钉会话debug菜单")
public class ConversationDebugMenuPlugin extends MessageMenuBase {

    /**
     * One instance is shared by every call; getMenuHandler recognises it by its id 190, not by
     * reference.
     */
    private static final MenuItem2 DEBUG_MENU_ITEM = new MenuItem2(190,
            ImResources.Strings.im_debug_menu_conv_object, "ConversationDebugMenuPlugin", new EmotionItemWrapper(ImResources.Strings.icon_setting), false, 300);

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        if (TaurusManager.isDebug()) {
            return DEBUG_MENU_ITEM;
        } else {
            return null;
        }
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 item) {
        // Items with any other id get null, so this plugin handles only its own entry.
        if (item.id == DEBUG_MENU_ITEM.id) {
            return new MenuActionHandler() {
                @Override
                public void handle(Context context, Conversation conversation, Message message, long messageId, ChatMenuParams extra, MenuItem2 item) {
                    Intent intent = new Intent(context, MessageDebugActivity.class);
                    // The conversation is sent under the key "conversation", which the debug
                    // activity has to read with the same key.
                    intent.putExtra("conversation", conversation);
                    context.startActivity(intent);
                }
            };
        }
        return null;
    }
}
