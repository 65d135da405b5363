/*
 * Provides a name-card entry for the chat add-app panel. On click the entry records a tracking
 * event and opens the contact chooser through ContactInterface, passing a bundle of picker
 * options. It is available when there is no role checker or when the checker allows code 10.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_name_card")
public class ImChatAddAppNameCardPlugin extends MenuEntryWrapper {

    @Override
    public List<ChatAppEntry> buildMenuEntries(Activity activity, ChatContext context) {
        return Collections.singletonList(new NameCardEntry(activity, context));
    }

    static class NameCardEntry extends ChatAppEntry {

        private NameCardEntry(Activity activity, ChatContext context) {
            super(activity, context, ConversationPlusConfig.EntryType.NameCard);
            setIconAndTitle(AppResources.Res.icon_people_fill, AppResources.Res.chat_app_title_namecard, false);
        }

        @Override
        public void onClick(View v) {
            chatContext.trackEvent("chat_namecard_button_click", null);
            // The chooser reads these options by their string keys and value types, so the keys
            // here have to match what the choose page expects.
            Bundle bundle = new Bundle();
            bundle.putString("show_select_dialog_tips", ResourceUtils.getString(ResourceIds.AltStringIds.send_name_card_to_chat));
            bundle.putBoolean("can_choose_current_user", true);
            bundle.putString("activity_identify", "ACTIVITY_IDENTIFY_NAME_CARD");
            bundle.putString("title", ResourceUtils.getString(ResourceIds.AltStringIds.select_contact_name_card));
            bundle.putBoolean("needCreateUid", true);
            bundle.putBoolean("hide_org_external", false);
            bundle.putInt("choose_people_action", 2);
            // The picker starts from this entry's activity, with a null second argument and the
            // fixed values 1, 1, 0 and false passed through unchanged.
            ContactInterface.getInterfaceImpl().navToChoosePage(this.activity, null, 1, 1, 0, false, bundle);

        }

        @Override
        public boolean isAvailable() {
            // A null roleChecker imposes no restriction, so the entry is shown.
            return roleChecker == null || roleChecker.allows(10);
        }
    }
}
