/*
 * Chat app entry that starts a live session for the conversation after a permission check,
 * ignoring rapid repeated clicks.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

public class LiveEntry extends ChatAppEntry {

    public LiveEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Live);
        setIconAndTitle(AppResources.Ids.icon_live_fill, AppResources.Ids.dt_conversation_live, false);
    }

    @Override
    public void onClick(View v) {
        // Returning early on rapid clicks keeps one burst of taps from tracking and starting the
        // flow twice.
        if (ViewUtils.isRapidClick()) {
            return;
        }

        chatAnalytics.trackEvent("live_im_start_live_click", null);
        LiveInterface.getInterfaceImpl().startLiveByCheckPermission(activity, getConversation().conversationId());
    }

    @Override
    public boolean isAvailable() {
        Conversation conversation = getConversation();

        // Needs a conversation that LiveInterface marks live-visible; a null chatContext skips the
        // feature 16 check, so it counts as enabled.
        return  conversation != null &&
                LiveInterface.getInterfaceImpl().isLiveVisible(conversation) &&
                (chatContext == null || chatContext.isFeatureEnabled(16));
    }

}
