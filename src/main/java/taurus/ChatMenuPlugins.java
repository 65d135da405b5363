/*
 * Loads plugin menu items for a conversation from the framework container named
 * im_chat_menu_container. ChatMenuConditions reads that container's raw config when built,
 * resolves the menu list plugin from its slot, and answers the matchChatType and isBurnChat
 * conditions against the conversation, passing any other condition name to the app-wide evaluator.
 * loadPlugins sorts the resolved items and wraps any that are not already ChatMenuItem, returning
 * a list that is never null but may be empty.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuPlugins {

    public static List<ChatMenuItem> loadPlugins(Conversation conversation) {

        ChatMenuConditions plugins = new ChatMenuConditions(conversation);
        List<ChatMsgMenu> items = ChatMsgMenu.sort(plugins.getMenuItems());
        List<ChatMenuItem> rst = new ArrayList<ChatMenuItem>();
        // When the slot yields no items the result is an empty list, and ChatMenuFactory2 then
        // falls back to its id switch.
        if (null != items)
            for (ChatMsgMenu item : items) {
                // Items that already are ChatMenuItem are kept as they are and others are wrapped,
                // so callers see one type in sorted order.
                if (item instanceof ChatMenuItem) {
                    rst.add((ChatMenuItem) item);
                } else {
                    rst.add(new ChatMenuItem(item));
                }
            }
        return rst;
    }

    @RegisterContainer("im_chat_menu_container")
    static class ChatMenuConditions implements ConditionEvaluator, RawConfigHolder {
        private Conversation conversation;
        private RawConfig rawConfig;

        public ChatMenuConditions(Conversation conversation) {
            // The config comes from the ConfigManager2 singleton when it exists; setRawConfig can
            // replace it before the slot is resolved.
            this.rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("im_chat_menu_container");
            this.conversation = conversation;
        }

        @Override
        public void setRawConfig(RawConfig rawConfig) {
            this.rawConfig = rawConfig;
        }

        @Override
        public RawConfig getRawConfig() {
            return rawConfig;
        }

        @Slot(value = "im_chat_menu_slot_list", description = "", defaultValue = SlotDefaultValue.EMPTY)
        ChatMenuListPlugin getMenuSlot() {
            return SlotResolver.resolve(rawConfig, "im_chat_menu_slot_list",
                    this, "im_chat_menu_list", ChatMenuListPlugin.class, false);
        }

        @Override
        public boolean evaluate(String name, String[] args) throws ConditionFunctionNotFoundException {

            // Names are matched exactly; any other name goes to the app-wide evaluator, which may
            // throw ConditionFunctionNotFoundException.
            if ("matchChatType".equals(name)) {
                // Only the first argument is used as the chat type.
                return matchesChatType(ConditionArgs.argAt(args, 0));
            } else if ("isBurnChat".equals(name)) {
                return isBurnChat();
            }

            return TaurusApp.getInstance().getConditionEvaluator().evaluate(name, args);
        }


        @ConditionFunction("matchChatType")
        public boolean matchesChatType(String chatType) {
            return ChatTypeMatcher.matches(chatType, conversation);
        }

        @ConditionFunction("isBurnChat")
        public boolean isBurnChat() {
            return ConversationFilter.isBurnChat(conversation);
        }


        List<ChatMsgMenu> getMenuItems() {
            // Null when the slot resolves to no plugin; loadPlugins turns that into an empty list.
            ChatMenuListPlugin plugin = getMenuSlot();
            if (null != plugin) {
                return plugin.getItems();
            }
            return null;
        }

    }
}
