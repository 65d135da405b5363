/*
 * Album entry of the chat add-app panel. A click logs the tap and opens the album, passing whether
 * items may be sent and, for meeting groups, page-tracking arguments. The entry is shown only when
 * there is no role checker or it allows code 1.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

/**
 * 相册
 */
public class AlbumAppEntry extends ChatAddEntry {

    public AlbumAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Album,
                BaseResourceIds.StringIds.icon_photo_fill, BaseResourceIds.StringIds.chat_app_title_album, false);
    }

    @Override
    public void onClick(View v) {
        chatContext.track("chat_photo_button_click", null);
        boolean isSendable;
        Bundle args = null;
        // Only a RoleDefChecker can report sendability; any other checker, or none at all, leaves
        // sending allowed.
        if (roleChecker instanceof RoleDefChecker) {
            isSendable = ((RoleDefChecker) roleChecker).isSendable();
        } else {
            isSendable = true;
        }
        // With the flag on and a meeting-group conversation, the album gets a custom page name and
        // spm; otherwise args stays null.
        if (ImGrayConfig.isBksEnabled()
                && ConversationUtils2.isMeetingGroup(chatContext.getConversation())) {
            args = new Bundle();
            args.putString("custom_page_name", "Meetings_Room_Coversation_AlbumActivity");
            args.putString("custom_page_spm", "<PAGE_SPM>");
        }

        chatContext.openAlbum(isSendable, args);
    }

    @Override
    public boolean isEnabled() {
        return roleChecker == null || roleChecker.allows(1);
    }

}
