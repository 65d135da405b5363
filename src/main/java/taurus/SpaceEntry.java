/*
 * Chat app entry that sends into the space flow for the current conversation and is available when
 * feature 27 or 24 is enabled.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;

public class SpaceEntry extends ChatAppEntry {

    public SpaceEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Space);

        setIconAndTitle(AppResources.Ids.icon_cspace_fill, AppResources.Ids.space_name, false);
    }

    @Override
    public void onClick(View v) {
        Conversation conversation = getConversation();
        // A null conversation makes the click a no-op, skipping both the tracking event and the
        // navigation.
        if (conversation != null) {
            chatAnalytics.trackEvent("chat_space_button_click", null);
            SpaceInterface.getInterfaceImpl().navForSend(activity, conversation);
        }
    }

    @Override
    public boolean isAvailable() {
        return isFeatureEnabled(27) ||
                isFeatureEnabled(24);
    }

}
