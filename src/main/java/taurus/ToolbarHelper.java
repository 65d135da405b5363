package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.wukong.im.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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

    /** Whether the user has turned the toolbar on in the conversation: its "toolbar_status" extension is "1" (as updateToolbarStatus sends it). */
    public static boolean isToolbarOpen(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension(KEY_TOOLBAR_STATUS), "1");
    }

    /** The "me" chat: the single chat with oneself. */
    public static boolean isMeChat(Conversation conversation) {
        return ConversationUtils2.isSelfConversation(conversation);
    }

    /** The toolbar version the server gives the conversation (its "toolbar_version" extension); 0 when it has none. */
    public static long getToolbarVersion(Conversation conversation) {
        String version = conversation == null ? null : conversation.extension(KEY_TOOLBAR_VERSION);
        if (TextUtils.isEmpty(version)) {
            return 0L;
        }
        try {
            return Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The number badges of the toolbar's plugins, text by plugin id, from the conversation's
     * "toolbar_plugin_numbers" extension (a JSON object); null when it has none or it can't be read.
     */
    public static Map<String, String> getPluginNumbers(Conversation conversation) {
        String json = conversation == null ? null : conversation.extension(KEY_PLUGIN_NUMBERS);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> numbers = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                numbers.put(key, object.optString(key));
            }
            return numbers;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The position of the first button that shows a red dot or a tip, to scroll to; 0 when none does. */
    public static int findTargetPosition(List<ToolbarItemObject> items) {
        if (items == null) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRedDot(items.get(i)) || hasTips(items.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /** Shows the button's tip text in a popup below the button; a tap outside closes it. */
    public static void showTipsPopup(Activity activity, View anchor, ToolbarItemObject item) {
        if (!ActivityUtils.isAlive(activity) || anchor == null || item == null || TextUtils.isEmpty(item.tipsText)) {
            return;
        }
        TextView tipView = new TextView(activity);
        tipView.setText(item.tipsText);
        PopupWindow popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    private static final String RED_DOT_CLEARED_PREFIX = "toolbar_red_dot_cleared_";
    private static final String KEY_TOOLBAR_STATUS = "toolbar_status";
    private static final String KEY_TOOLBAR_VERSION = "toolbar_version";
    private static final String KEY_PLUGIN_NUMBERS = "toolbar_plugin_numbers";
}
