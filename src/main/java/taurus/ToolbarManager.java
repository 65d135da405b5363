/*
 * Process-wide holder, created lazily through a nested holder class, for a toolbar listener list
 * and visibility checks. The toolbar is visible only when the conversation passes both checks and
 * the cloud global switch is on; a missing switch value counts as on.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ToolbarManager {

    /**
     * addListener rejects nulls and duplicates, so each listener appears at most once.
     */
    private final List<ToolbarListener> listeners = new ArrayList<>();

    private ToolbarManager() {
    }

    public static ToolbarManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isGlobalEnabled() {
        // For example, "1" or an empty value means enabled, and "0" or any other text means
        // disabled.
        String value = CloudSettingStore.getInstance().getValue("dt_im", "im_toolbar_oto_global_status");
        // 默认打开
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return TextUtils.equals(value, "1");
    }

    public void addListener(ToolbarListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ToolbarListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean isToolbarVisible(Conversation conversation) {
        // The && chain short-circuits, so the cloud setting is read only when both conversation
        // checks pass.
        return ConversationFilter.isEligible(conversation)
                && ToolbarHelper.isConversationSupported(conversation)
                && isGlobalEnabled();
    }

    static final class SingletonHolder {
        static final ToolbarManager INSTANCE = new ToolbarManager();

        private SingletonHolder() {
        }
    }

    public interface ToolbarListener {
    }
}
