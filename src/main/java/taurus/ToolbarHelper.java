package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

/**
 * Which conversations the chat toolbar applies to, and the badges of its buttons: the plugin
 * numbers, the red dots (kept cleared once tapped) and the tips.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    /** The toolbar is shown by default in single (one-to-one) chats. */
    public static boolean isConversationSupported(Conversation conversation) {
        return ConversationUtils2.isSingleConversation(conversation);
    }

    /** The number badge of the plugin, from the numbers keyed by plugin id; null when it has none. */
    public static PluginNumberObject findPluginNumber(long pluginId, Map<String, PluginNumberObject> pluginNumbers) {
        return pluginNumbers == null ? null : pluginNumbers.get(String.valueOf(pluginId));
    }

    /** The text of the plugin's number badge; null when it has none. */
    public static String findPluginNumberText(long pluginId, Map<String, PluginNumberObject> pluginNumbers) {
        PluginNumberObject number = findPluginNumber(pluginId, pluginNumbers);
        return number == null ? null : number.getPluginNumber();
    }

    /** Whether the button shows its red dot: it has a red dot key that was not cleared on this device. */
    public static boolean hasRedDot(ToolbarItemObject item) {
        return item != null && !TextUtils.isEmpty(item.redDotKey)
                && !PreferenceUtil.getBoolean(RED_DOT_CLEARED_PREFIX + item.redDotKey, false);
    }

    /** Clears the button's red dot for good on this device. */
    public static void clearRedDot(ToolbarItemObject item) {
        if (item != null && !TextUtils.isEmpty(item.redDotKey)) {
            PreferenceUtil.putBoolean(RED_DOT_CLEARED_PREFIX + item.redDotKey, true);
        }
    }

    /** Whether the button shows a tip: it has a tips key and a tip text. */
    public static boolean hasTips(ToolbarItemObject item) {
        return item != null && !TextUtils.isEmpty(item.tipsKey) && !TextUtils.isEmpty(item.tipsText);
    }

    private static final String RED_DOT_CLEARED_PREFIX = "toolbar_red_dot_cleared_";
}
