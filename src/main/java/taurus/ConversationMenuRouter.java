/*
 * Routes emotion menu requests for a conversation either to a ChatEmotionMenuPlugin registered for
 * the conversation's business code or to EmotionMenuHelper. Every public method follows the same
 * path: when isPluginSupported is false, or the IM module has no plugin for that code, the
 * helper's matching method answers; otherwise the plugin does. The class keeps no state, so calls
 * can come in any order.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class ConversationMenuRouter {

    public static List<MenuItem2> getMenuItems(Conversation conversation, MessageMenuExtraParams params) {
        // Falls back to the full emotion menu, which includes recent emotions when params allow
        // it.
        if (!isPluginSupported(conversation)) {
            return EmotionMenuHelper.getEmotionMenu(params);
        }

        // The plugin is looked up again on every call, keyed by the business code derived from the
        // conversation.
        ChatEmotionMenuPlugin plugin = PluginManager.getInstance()
                .forModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation), ChatEmotionMenuPlugin.class);
        if (plugin != null) {
            return plugin.getMenuEmotions(params);
        } else {
            return EmotionMenuHelper.getEmotionMenu(params);
        }

    }

    /** 获得快捷回复的表情 */
    public static List<MenuItem2> getEmotionItems(List<String> emotions, boolean more, Conversation conversation) {

        // With empty emotions the helper builds up to five top emotions plus an arrow item, or an
        // empty list when none are found.
        if (!isPluginSupported(conversation)) {
            return EmotionMenuHelper.buildQuickEmotions(emotions, more);
        }

        ChatEmotionMenuPlugin plugin = PluginManager.getInstance()
                .forModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation), ChatEmotionMenuPlugin.class);
        if (plugin != null) {
            return plugin.getEmotionsByCodes(emotions, more);
        } else {
            return EmotionMenuHelper.buildQuickEmotions(emotions, more);
        }
    }

    /** 获得排序靠前的表情*/
    public static List<MenuItem2> getTopEmotionItemsFor(List<String> emotions, int max, Conversation conversation) {
        // With an empty list the helper picks from its cached top emotions, capped at max only
        // when max is positive.
        if (!isPluginSupported(conversation)) {
            return EmotionMenuHelper.getTopEmotionItems(emotions, max);
        }

        ChatEmotionMenuPlugin plugin = PluginManager.getInstance()
                .forModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation), ChatEmotionMenuPlugin.class);
        if (plugin != null) {
            return plugin.getEmotionsByCategory(emotions, max);
        } else {
            return EmotionMenuHelper.getTopEmotionItems(emotions, max);
        }
    }

    /** 记录最近使用的表情 */
    public static void recordRecentEmotionFor(String code, Conversation conversation) {

        // Without plugin support the name goes into the helper's stored recent history, which also
        // resets its top emotion cache.
        if (!isPluginSupported(conversation)) {
            EmotionMenuHelper.recordRecentEmotion(code);
            return;
        }

        ChatEmotionMenuPlugin plugin = PluginManager.getInstance()
                .forModule(Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation), ChatEmotionMenuPlugin.class);
        // A plugin takes over recording here, so the helper's stored history is left untouched.
        if (plugin != null) {
            plugin.onEmotionSelected(code);
        } else {
            EmotionMenuHelper.recordRecentEmotion(code);
        }
    }

    private static boolean isPluginSupported(Conversation conversation) {
        // Plugin routing depends only on ChatFileTypes.isFileSendAllowed for the conversation.
        return ChatFileTypes.isFileSendAllowed(conversation);
    }

}
