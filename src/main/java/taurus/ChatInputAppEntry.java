/*
 * Fills the chat input's add-app view. refresh picks an app-model plugin and shows its models, or
 * falls back to the default ChatAddAppList buttons. The plugin comes either from the slot resolved
 * through this container's config or from the plugin manager by the conversation's business code.
 * The class also answers slot condition checks: it handles matchChatType against the session's
 * conversation and passes every other key to the app-wide evaluator.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

@RegisterContainer("im_chat_input_app_model_container")
public class ChatInputAppEntry implements ConditionEvaluator, RawConfigHolder {

    private final ChatContext3 session;
    private final ChatContext context;
    private final ChatAddAppList addAppList;
    private RawConfig config = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("im_chat_input_app_model_container");

    @Override
    public void setRawConfig(RawConfig config) {
        this.config = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return config;
    }

    public ChatInputAppEntry(ChatContext3 session, ChatContext context) {
        this.session = session;
        this.context = context;
        // The default list, with its filters, is built once here and rebuilt into buttons on each
        // refresh.
        this.addAppList = new ChatAddAppList(this.session.getActivity7(), this.context);
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "im_chat_input_app_model_slot")
    public ChatAppModelPlugin getInputAppModel() {
        return SlotResolver.resolveSingle(config, "im_chat_input_app_model_slot", this, "", ChatAppModelPlugin.class, false);
    }

    @Override
    public boolean evaluate(String key, String[] args) throws ConditionFunctionNotFoundException {
        if ("matchChatType".equals(key)) {
            // Only the first argument is used as the chat-type anchor.
            return isChatTypeMatch(ConditionArgs.argAt(args, 0));
        } else {
            return TaurusApp.getInstance().getConditionEvaluator().evaluate(key, args);
        }
    }

    @ConditionFunction("matchChatType")
    public boolean isChatTypeMatch(String anchor) {
        if (session == null) {
            return false;
        }
        return ChatTypeMatcher.matches(anchor, session.getConversation2());
    }

    public void refresh() {
        final Conversation conversation = session.getConversation2();
        // Without a conversation the view is left as it is.
        if (conversation == null) {
            return;
        }

        ChatAppModelPlugin chatAppModelList = null;

        // The gray flag selects the slot-based source; otherwise the plugin is looked up by the
        // conversation's business code.
        if (ImGrayConfig.isInputAppModelUsecaseEnabled()) {
            chatAppModelList = getInputAppModel();
        } else {
            ConversationBizCode bizCode = ConversationBizCode.fromConversation(conversation);
            chatAppModelList = PluginManager.getInstance().forModule(Module.IM).getPlugin(bizCode, ChatAppModelPlugin.class);
        }
        // 优先尝试获取插件
        if (chatAppModelList == null) {
            // 否则刷新默认添加列表
            refreshAddApps();
        } else {
            // 否则合并插件中特定配置
            applyApps(chatAppModelList.getChatAppModels(session, context));
        }
    }

    private void refreshAddApps() {
        applyApps(addAppList.buildList());
    }

    private void applyApps(List<AddAppButton> apps) {
        // A null list or a missing view leaves the current buttons untouched; otherwise the view
        // is cleared before the new list is set, so nothing from the previous refresh remains.
        if (apps == null || context.getAddAppView() == null) {
            return;
        }
        context.getAddAppView().clear();

        context.getAddAppView().setApps(apps);

    }
}
