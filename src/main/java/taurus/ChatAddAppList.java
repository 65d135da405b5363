/*
 * Builds the chat add-app panel from plugin slots. The constructor resolves menu items from the
 * single-chat slot or the general slot, adds the conversation-plus slot, sorts them and wraps each
 * as a MenuEntryWrapper. When the base buildList runs, loadEntries binds each wrapper to the
 * current conversation and collects the entries it produces. Those entries then pass the key,
 * chat-state and global-config filters. Slot lookups read the raw config held here, taken from
 * ConfigManager2 at creation unless replaced through setRawConfig.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RegisterContainer("im_chat_add_app_container")
public class ChatAddAppList extends ChatAppListBuilder implements RawConfigHolder {

    /**
     * Field initializers run after the base constructor but before this constructor's body, so
     * config is set by the time the slot getters below are called.
     */
    private RawConfig config = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("im_chat_add_app_container");

    @Override
    public void setRawConfig(RawConfig config) {
        this.config = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return config;
    }

    List<MenuEntryWrapper> entries = null;

    public ChatAddAppList(Activity activity, ChatContext chatContext) {
        super(activity, chatContext);
        List list;
        if (!ConversationFilter.isSingleChat(chatContext.getConversation())) {
            list = ChatMenu.sort(getChatAddAppSlot());
        } else {
            list = ChatMenu.sort(getSingleChatAddAppSlot());
        }

        // A null sort result falls back to an empty list so the conversation-plus items can still
        // be appended.
        if (list == null) {
            list = new ArrayList();
        }

        List<ChatMenu> entries = getConversationPlusSlot();
        if (entries != null) {
            list.addAll(entries);
        }

        ChatMenu.sort(list);

        this.entries = new ArrayList<>();
        // Every slot item must be a MenuEntryWrapper or a ChatMenu; anything else fails the cast.
        for (Object it : list) {
            if (it instanceof MenuEntryWrapper) {
                this.entries.add((MenuEntryWrapper)it);
            } else {
                this.entries.add(new MenuEntryWrapper((ChatMenu) it));
            }
        }
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "im_chat_add_app_slot")
    public List getChatAddAppSlot() {
        return SlotResolver.resolve(config, "im_chat_add_app_slot", this, "", ChatMenu.class);
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "im_single_chat_add_app_slot")
    public List getSingleChatAddAppSlot() {
        return SlotResolver.resolve(config, "im_single_chat_add_app_slot", this, "", ChatMenu.class);
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "im_conversation_plus")
    public List getConversationPlusSlot() {
        return SlotResolver.resolve(config, "im_conversation_plus", this, "", ChatMenu.class);
    }

    @Override
    protected void addFilters() {
        // Education groups skip the chat-state filter; this runs from the base constructor, where
        // context is already assigned.
        if (!EduGroupUtils.isEduGroup(context != null ? context.getConversation() : null)) {
            addFilter(new ChatStateAppFilter());
        }
        addFilter(new GlobalConfigAppFilter());
    }

    @Override
    protected List<ChatAppEntry> loadEntries() {
        List<ChatAppEntry> entries = new ArrayList();

        // Each wrapper is rebound to the current conversation data on every build; this expects a
        // non-null context.
        if (this.entries != null) {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                MenuEntryWrapper entry = (MenuEntryWrapper)it.next();
                entry.bindItem(ConversationConverter.toConversationData(context.getConversation()));
                List<ChatAppEntry> e = entry.buildMenuEntries(activity, context);
                if (e != null) {
                    entries.addAll(e);
                }
            }
        }

        return entries;
    }

    @Override
    protected void sortEntries(List<ChatAppEntry> entries) {
        // 废弃builder中的排序
    }

    @Override
    protected Map<Object, Integer> orderTable() {
        return ConversationUtils2.isNewOrderEnabled(context.getCorpInfo())
                ? AppOrderTable.ALT_ORDER
                : AppOrderTable.DEFAULT_ORDER;
    }

}
