package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@RegisterPlugin(value = "im_chat_menu_message_todo_gb", description = "政务钉代办菜单")
public class MessageTodoMenuPlugin extends MessageMenuBase {
    private MenuItem2 todoItem;

    @Override
    public MenuItem2 buildMenuItem(Activity activity, Conversation conversation, Message message) {
        if (shouldShowTodo(message)) {
            // Because the item is cached, the sort index read by getMenuSortIndex on the first
            // build is kept for the plugin's lifetime.
            if (todoItem == null) {
                todoItem = new MenuItem2(60, AppResources9.StringIds.dt_im_oa_todo_items_without_num, "MessageChangeTodo", new EmotionItemWrapper(AppResources9.StringIds.icon_todo), false, getMenuSortIndex(60));
            }
            return todoItem;
        }
        return null;
    }

    @Override
    public MenuActionHandler getMenuHandler(MenuItem2 i) {
        if (i.id == 60) {
            // The static method reference fits MenuActionHandler's parameters; only id 60 gets a
            // handler, and any other item gets null.
            return MessageTodoMenuPlugin::handleTodoClick;
        }

        return null;
    }

    private static void handleTodoClick(Context context, final Conversation conversation, final Message message, long anchorMsgId, ChatMenuParams menuParams, MenuItem2 i) {
        if (i.id == 60) {
            // The message id is turned into a string by concatenating it with "".
            DingMessageUtils.openMiniProgramMessage(message.conversation().conversationId(), "" + message.messageId());
        }
    }


    private boolean shouldShowTodo(Message message) {
        if (!ConversationUtils2.isTaskEnabled(message.conversation()) || ConversationUtil.isSpecialTag(message.conversation())) {
            return false;
        }
        if (DingMessageUtils.isDingMessage(message)) {
            return false;
        }

        // The flag defaults to true, so a missing service or a config failure keeps the item
        // visible.
        boolean needShowTodo = true;
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                String needShow = configService.getConfig("app_config", "needShowMessageTodo", "true");
                needShowTodo = Boolean.parseBoolean(needShow);
            }
        } catch (Exception e) {
            TaurusLogger.error("ContactSelect", "SelectGroupContactListActivity", "配置失败：" + e.getMessage());
        }

        int messageContentType = message.messageContent().type();
        // Any other content type returns false, whatever the flag says.
        if (messageContentType == 1 || messageContentType == 102 || messageContentType == 1205) {
            return needShowTodo;
        }
        return false;
    }
}
