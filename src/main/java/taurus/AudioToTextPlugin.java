/*
 * Shows a settings toggle that turns automatic voice-to-text for received audio on or off for one
 * conversation. The state is stored as a "true"/"false" local extra on the conversation.
 * createView returns null when the feature is off globally or for this conversation. Otherwise it
 * inflates the row once and restores the toggle from the stored extra. Each click saves the
 * toggle's new state and reports it as a click statistic.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 群/单聊设置的语音转文本插件
 */
@RegisterPlugin(value = "im_chat_receive_auto_translate_audio_to_text_plugin",
                cacheType = PluginCacheType.NO_CACHE,
                description = "群/单聊设置的语音转文本插件")
public class AudioToTextPlugin extends ChatPanelEntry {

    private ToggleButton toggle;

    /**
     * 创建菜单项UI
     */
    @Override
    public View createView() {
        // A null return means no row. Both feature checks run before the cached view is returned,
        // so disabling the feature also suppresses a row that was already built.
        if (!AudioTranslateConfig.Companion.isEnabled()) {
            return null;
        }
        if (!AudioTranslateConfig.Companion.isEnabledFor(context.conversation)) {
            return null;
        }
        if (contentView != null) {
            return contentView;
        }

        // 加载布局
        inflateContent(getLayoutRes());

        // 设置名字
        ((TextView) contentView.findViewById(AppResources9.IdResources.menu_item_title)).setText(
                AppResources9.StringIds.im_conv_setting_receive_auto_translate_audio_to_text);
        toggle = (ToggleButton) contentView.findViewById(AppResources9.IdResources.menu_item_toggle);

        try {
            String state = ConversationUtil
                    .getLocalExtra(context.conversation, "taurus_con_voice_auto_translate_open");
            // A missing or empty extra leaves the toggle at its layout default. parseBoolean turns
            // any text other than "true" (ignoring case) into false.
            if (!TextUtils.isEmpty(state)){
                boolean stateB = Boolean.parseBoolean(state);
                toggle.setChecked(stateB);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // 响应点击事件
        toggle.setOnClickListener(this::onToggleClicked);
        return contentView;
    }

    private void onToggleClicked(View view) {
        saveAutoTranslateSetting();
    }


    @Override
    public int getLayoutRes() {
        return AppResources9.LayoutIds.con_setting_menu_item_toggle;
    }


    /**
     * 保存自动语音转换设置信息
     */
    private void saveAutoTranslateSetting() {

        // Without a conversation, a click still flips the toggle on screen, but nothing is saved
        // or reported.
        if (context.conversation != null) {
            ConversationUtil.putLocalExtra(context.conversation, "taurus_con_voice_auto_translate_open",
            String.valueOf(toggle.isChecked()));
            Map<String, String> map = new HashMap<>(1);
            map.put("taurus_con_voice_auto_translate_open", String.valueOf(toggle.isChecked()));
            UserTracker.getStatistics()
                    .ctrlClicked("im_conv_setting_receive_auto_translate_audio_to_text",
                    map);
        }
    }

    @Override
    public boolean isHidden() {
        // Returns true in every case, independent of whether createView built a row.
        return true;
    }
}
