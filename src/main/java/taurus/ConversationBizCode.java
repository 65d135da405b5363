/*
 * Derives a plugin type key from a conversation. fromConversation runs a fixed series of
 * group-kind checks and wraps the first matching code, and getType exposes that code through
 * PluginTypeProvider.
 */
package taurus;

import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.wukong.im.Conversation;

public class ConversationBizCode implements PluginTypeProvider {
    private final String type;

    private ConversationBizCode(String type) {
        this.type = type;
    }

    public static ConversationBizCode fromConversation(Conversation conversation) {
        // Checks run in order and the first true one wins, so a conversation that is both a pay
        // group and an education group yields "payGroup". If none match, the "pluginBizCode"
        // extension is used, and the type is null for a null conversation.
        String bizCode = ConversationUtils2.isPayGroup(conversation) ? "payGroup" : EduGroupUtils.isEducationGroup(conversation) ? "education" : ConversationUtils2.isClientGroup(conversation) ? "client" : ConversationUtils2.isCooperativeGroup(conversation) ? "cooperative" : ConversationUtils2.isMeetingGroup(conversation) ? "meeting" : ConversationUtils2.isSafeGroup(conversation) ? "safe_group" : ConversationUtils2.isInterconnectionGroup(conversation) ? "interconnectionGroup" : ConversationUtils2.isVideoConfGroup(conversation) ? "videoConf" : conversation != null ? conversation.extension("pluginBizCode") : null;
        return new ConversationBizCode(bizCode);
    }

    @Override
    public String getType() {
        return this.type;
    }
}
