/*
 * Answers whether entries on the conversation screen are shown. It reads the home tab title-bar
 * setting and the ConversationPlusConfig map of EnableFlag entries, keyed by each entry type's
 * JSON key.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.launcherbase.config.HomeTabConfig;

import java.util.Map;

/**
 * 会话入口的配置类
 */
public class ConversationEntryConfig {

    /**
     * 消息页标题栏的私聊入口是否显示
     * @return false不显示；true显示
     */
    public static boolean isPrivateChatTabShown() {
        return HomeTabConfig.getInstance().isTitleBarItemShow(HomeTabConfig.TabType.MESSAGE, HomeTabConfig.TitleBarItemType.PRIVATE_CHAT);
    }

    /**
     * Resolution order is: a null type is off, MicroAPP is always on, then the type's own map
     * entry, then the map's "defaults" entry, then on. For example, with a map holding only a
     * disabled "defaults", every other type returns false.
     */
    public static boolean isEntryEnabled(ConversationPlusConfig.EntryType type) {
        if (type == null) {
            return false;
        }

        if (type == ConversationPlusConfig.EntryType.MicroAPP) {
            return true;
        }

        Map<String, EnableFlag> confMap = ConversationPlusConfig.getInstance().getConversationPlusConfigItemModelMap();
        String key = type.getJsonKey();
        EnableFlag flag = null;

        if (confMap != null && !TextUtils.isEmpty(key)) {
            flag = confMap.get(key);
        }

        // This branch covers a null map, an empty key and a key absent from the map alike.
        if (flag == null) {
            return isDefaultEntryEnabled();
        }

        return flag.enabled;
    }

    private static boolean isDefaultEntryEnabled() {
        Map<String, EnableFlag> confMap = ConversationPlusConfig.getInstance().getConversationPlusConfigItemModelMap();
        if (confMap != null) {
            EnableFlag flag = confMap.get("defaults");
            if (flag != null) {
                return flag.enabled;
            }
        }
        // With no map, or no "defaults" entry, every entry type counts as enabled.
        return true;
    }
}
