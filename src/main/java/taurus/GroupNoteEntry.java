/*
 * Chat app entry that opens the note creation URL for the current conversation; it is available
 * only for conversations ConversationFilter accepts with feature 51 or 34 enabled.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

public class GroupNoteEntry extends ChatAppEntry {

    public GroupNoteEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.GroupNote);
        this.setIconAndTitle(R.string.icon_chains_fill, R.string.dt_im_group_note, false);
    }

    @Override
    public void onClick(View v) {
        Conversation conversation = getConversation();
        if (conversation != null) {
            // Does nothing when there is no conversation; the URL is built with an empty second
            // argument and navigated inside the app.
            String url = GroupNoteUtils.buildCreateNoteUrl(conversation, "");
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), null);
        }
    }

    @Override
    public boolean isAvailable() {
        boolean w = ConversationFilter.isEligible(getConversation());
        return w && (isFeatureEnabled(51) || isFeatureEnabled(34));
    }

}
