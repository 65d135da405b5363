/*
 * Settings-panel entry showing a do-not-disturb toggle for the conversation. createView inflates
 * the toggle layout once and returns the same view on later calls, sets the title and checks the
 * toggle when notifications are disabled. A click reports the new state and then sets the
 * conversation's notification flag to the opposite of the checked state, so checked means muted.
 */
package taurus;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

@RegisterPlugin(value = "im_conversationSetting_menu_mute_plugin", description = "群设置里面的勿扰模式菜单插件", cacheType = PluginCacheType.NO_CACHE)
public class MuteMenuPlugin extends ChatPanelEntry {

    /**
     * The conversation mute on/off toggle.
     */
    private ToggleButton muteToggle;

    @Override
    public View createView() {
        // Returning the cached view keeps one toggle and one click listener per plugin.
        if (this.contentView != null) {
            return this.contentView;
        }
        this.inflateContent(getLayoutRes());
        ((TextView) this.contentView.findViewById(R.id.menu_item_title)).setText(R.string.conversation_notice_mute);
        muteToggle = (ToggleButton)contentView.findViewById(R.id.menu_item_toggle);
        muteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClicked();
            }
        });
        // Reads context.conversation with no null check, so the context must be set before the
        // view is created.
        muteToggle.setChecked(!this.context.conversation.isNotificationEnabled());
        return this.contentView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.con_setting_menu_item_toggle;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    /**
     * Mute item toggle click handler.
     */
    private void onToggleClicked() {
        // muteToggle is assigned in createView, so this handler can only run after the view
        // exists.
        if (context.conversation != null) {
            // Track the click, then update the notice mode.
            Map<String, String> params = new HashMap<String, String>();
            params.put("type","oto");
            // By the time the click arrives the toggle has already flipped, so on means
            // notifications are being turned off.
            params.put("status",muteToggle.isChecked()?"on":"off");
            if (context.conversation.tag() == 16L) {
                params.put("isretail", String.valueOf(true));
            }
            UserTracker.getStatistics().ctrlClicked("chat_setting_silenceswitch_click", params);
            context.conversation.updateNotification(!muteToggle.isChecked(), null);
        }
    }
}
