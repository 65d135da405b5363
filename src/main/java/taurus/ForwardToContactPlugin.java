/*
 * Supplies an optional header grid item that opens the contact chooser, and only when the forward
 * mode read from the intent is 1 and the org-contact flag is set. onInit must run first, because
 * createItem's decision and the picker's limit and preselection all come from the fields it fills
 * from the intent. On click, showContactPicker preselects recipients the host already shows and
 * turns colon-containing conversation ids into user identities. It passes both, with the count
 * limit, to the chooser page.
 */
package taurus;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;

import java.util.ArrayList;

public class ForwardToContactPlugin extends ForwardHeaderPlugin {
    private AdaptiveGridLayout.GridItem chatItem;
    /**
     * Default cap on chooser selections; onInit replaces it with the intent value.
     */
    private int countLimit = 50;
    private int forwardMode;
    private boolean pickOrgContact;
    private String[] conversationIds;

    @Override
    public void onInit() {
        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        // Defaults to true when the extra is absent, so only an explicit false hides the item.
        pickOrgContact = intent.getBooleanExtra("intent_key_pick_org_contact", true);
        countLimit = IntentExtras.getInt(intent, "count_limit", 50);
        // A non-positive limit falls back to 50, e.g. a count_limit of -3 becomes 50.
        if(countLimit <= 0)
            countLimit = 50;
        if(intent.hasExtra("conversation_ids")) {
            conversationIds = intent.getStringArrayExtra("conversation_ids");
        }
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean groupOnly) {
        // Any other mode or a false flag returns null, so no item is added for this plugin.
        if(forwardMode == 1 && pickOrgContact) {
            // Built once and cached, so repeated createItem calls return the same item and
            // listener.
            if (chatItem == null)
                chatItem = buildItem(ResourceUtils.getString(ResourceIds.AltStringIds.dt_org_manage_contact), ResourceUtils.getString(ResourceIds.AltStringIds.icon_team), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContactPicker();
                    }
                });
            return chatItem;
        } else
            return null;
    }

    private void showContactPicker() {
        ArrayList<UserIdentityObject> selectedList = null;
        // With no recipients view, selectedList stays null and no preselection key is written.
        if (host.getRecipientsView() != null) {
            ArrayList<MessageRecipientDataObject> data = host.getRecipientsView().getRecipientList();
            selectedList = ForwardUtils.filterContacts(data);
        }

        Bundle bundle = new Bundle();
        if (!CollectionUtils3.isEmpty(selectedList)) {
            bundle.putParcelableArrayList("seleced_members", selectedList);
        }

        if (conversationIds != null && conversationIds.length > 0) {
            ArrayList<UserIdentityObject> list = new ArrayList<>();
            for (String key : conversationIds) {
                // Only keys containing a colon are parsed, and only a parsed uid above 0 is kept;
                // other keys are skipped silently.
                if (key != null && key.contains(":")) {
                    long uid = ConversationUtils2.parseUid(key);
                    if (uid > 0) {
                        UserIdentityObject identity = new UserIdentityObject();
                        identity.uid = uid;
                        list.add(identity);
                    }
                }
            }
            // The request list is written only if at least one uid was parsed.
            if (list.size() > 0) {
                bundle.putParcelableArrayList("key_request_select_user_list", list);
            }
        }

        bundle.putBoolean("hide_org_external", false);
        bundle.putBoolean("show_local_contact", ConversationUtils2.isLocalContactEnabled());

        // The chooser gets the bundle built above, with countLimit as its selection limit.
        ContactInterface.getInterfaceImpl().navToChoosePage(activity,
                null,
                0,
                countLimit,
                ResourceIds.AltStringIds.create_conversation_choose_limit,
                false,
                bundle);

        // Mode 1 adds an extra click event; the page event below is recorded in every case.
        if(forwardMode == 1)
            UserTracker.getInstance().ctrlClicked("contact_chooser_pickfromcontact");

        UserTracker.getInstance().ctrlClicked("forward_page_contact");
    }
}
