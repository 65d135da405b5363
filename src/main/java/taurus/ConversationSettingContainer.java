package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation settings page's plugins, read from the "im_conversationSetting_container"
 * configuration: the sections of the group and the single chat menus and the function grid's entries.
 */
@RegisterContainer("im_conversationSetting_container")
public class ConversationSettingContainer implements ConditionEvaluator, RawConfigHolder {

    private RawConfig rawConfig;

    public ConversationSettingContainer() {
        // rawConfig stays null when ConfigManager2 has no instance, until setRawConfig supplies one.
        this.rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("im_conversationSetting_container");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public boolean evaluate(String name, String[] args) throws ConditionFunctionNotFoundException {
        return TaurusApp.getInstance().getConditionEvaluator().evaluate(name, args);
    }

    /** The sections of the group chat menu, in order; each lists its entries. Never null. */
    @Slot(value = "im_conversationSettingGroupChatMenu_slot", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<EntryGroupProvider> getGroupChatMenuItems() {
        return getMenuItems("im_conversationSettingGroupChatMenu_slot");
    }

    /** The sections of the single chat menu, in order; each lists its entries. Never null. */
    @Slot(value = "im_conversationSettingSingleChatMenu_slot", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<EntryGroupProvider> getSingleChatMenuItems() {
        return getMenuItems("im_conversationSettingSingleChatMenu_slot");
    }

    private List<EntryGroupProvider> getMenuItems(String slot) {
        List<ConversationSettingListPlugin> lists = SlotResolver.resolve(rawConfig, slot,
                this, null, ConversationSettingListPlugin.class);
        List<EntryGroupProvider> sections = new ArrayList<EntryGroupProvider>(lists.size());
        for (final ConversationSettingListPlugin list : lists) {
            sections.add(new EntryGroupProvider() {
                @Override
                public List<ChatPanelEntry> getItems() {
                    return list.getValues();
                }
            });
        }
        return sections;
    }

    /** The entries of the function grid at the page's top, in order. Never null. */
    @Slot(value = "im_conversationSettingFunc_slot", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<AbstractChatEntry> getFunctionItems() {
        return SlotResolver.resolve(rawConfig, "im_conversationSettingFunc_slot", this, null, AbstractChatEntry.class);
    }
}
