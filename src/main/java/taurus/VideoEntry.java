/*
 * Chat app entry for recording short video. It is offered only when the encoder is supported, the
 * Taopai camera is not supported and the cloud video switch is not "0", and then only with feature
 * 2 enabled or no chat context.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

public class VideoEntry extends ChatAppEntry {

    public VideoEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Video, AppResources.Ids.icon_video_fill, AppResources.Ids.chat_app_title_video, false);
    }

    @Override
    public void onClick(View v) {
        // A click during an anchor live session or an ongoing video conference shows a toast and
        // stops before any tracking.
        if (LiveInterface.getInterfaceImpl().isAnchorLive()) {
            ActivityUtils.showToast(R.string.dt_live_audio_in_focused);
            return;
        } else if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
            ActivityUtils.showToast(R.string.dt_lv_live_voip_ongoing);
            return;
        }

        Conversation conversation = getConversation();

        Map<String, String> pm = new HashMap<String, String>(2);
        // Conversations with tag 16 add isretail=true to the event properties; others send an
        // empty map.
        if (conversation != null && conversation.tag() == 16L) {
            pm.put("isretail", String.valueOf(true));
        }
        chatAnalytics.trackEvent("chat_shortvideo_button_click", pm);
        chatAnalytics.trackVideoClick();
    }

    @Override
    public boolean isAvailable() {
        // A missing cloud setting value differs from "0" and so leaves the switch on.
        if (VideoEncoderFactory.isSupported() &&
                !ImGrayConfig.isTaopaiCameraSupported() &&
                !"0".equals(CloudSettingStore.getInstance().getValue(
                        "dt_function",
                        "video_switch_key"))) {
            return chatContext == null || chatContext.isFeatureEnabled(2);
        }
        return false;
    }

}
