package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;
import com.alibaba.wukong.im.Conversation;

/**
 * The sender slots of a message row: the nick and badge providers that the business of the
 * context's conversation registered. A slot is null when that business keeps the default; the
 * conversation is read at each call, so a slot asked for before a bind is null.
 */
public class ChatUserMsgContainer {

    private final ChatContext3 context;

    public ChatUserMsgContainer(ChatContext3 context) {
        this.context = context;
    }

    public MsgUserNickProvider getUserNickSlot() {
        return getSlot(MsgUserNickProvider.class);
    }

    public MsgUserTagProvider getUserTagSlot() {
        return getSlot(MsgUserTagProvider.class);
    }

    private <T extends PluginInterface> T getSlot(Class<T> cls) {
        Conversation conversation = (context == null) ? null : context.getConversation2();
        if (conversation == null) {
            return null;
        }
        return PluginManager.getInstance().getModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation), cls);
    }
}
