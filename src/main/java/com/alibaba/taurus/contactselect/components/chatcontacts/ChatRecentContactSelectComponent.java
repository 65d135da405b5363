/*
 * Shows recent chats through ChatRecentContactsSelectPresenter, with search hidden. In the
 * forwarding and conversation-search scenes, clicking an entrance conversation opens the
 * sub-conversation picker for it, unless entrance conversations may be selected directly. Other
 * clicks in those scenes are only logged and return false.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.contactselect.ChatContactSelectActivity;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.AppResources3;
import taurus.EntranceConversationUtil;
import taurus.Router;

public class ChatRecentContactSelectComponent extends ChatContactSelectComponent {

    public ChatRecentContactSelectComponent(Activity context) {
        super(context);
        mChatContactSelectPresenter = new ChatRecentContactsSelectPresenter(context);
        mChatContactSelectView.setSearchVisible(false);
    }

    @Override
    boolean onItemClick(boolean isLongClick, ChatContactListAdapter.ConversationItemVO item, int adapterPosition) {
        if ("MESSAGE_FORWARD".equals(mSelectExternalParams.selectScene) || "SEARCH_SELECT_CONVERSATION".equals(mSelectExternalParams.selectScene)) {
            ContactSelectModel selectModel = item.model;
            // All four must hold: no search staff, a conversation present, that conversation
            // counted secondary by EntranceConversationUtil, and direct selection of entrance
            // conversations disabled.
            if (selectModel.getSearchStaff() == null && selectModel.getConversation() != null &&
                    EntranceConversationUtil.isSecondaryConversation(selectModel.getConversation()) && !mSelectExternalParams.enableSelectEntranceConversation) {
                // Entrance conversations open a sub-conversation picker instead of being selected directly
                Bundle bundle = mActivity.getIntent().getExtras();
                // The bundle carries the activity's extras plus origin, title and entrance id to
                // the sub-conversation screen.
                bundle.putString("activity_from", ChatContactSelectActivity.class.getName());
                String title = selectModel.getConversation().title();
                // Fallback order: conversation title, then the user bean's name value, then the
                // string resource. Example: an empty title with user name "Wang" gives "Wang".
                if (TextUtils.isEmpty(title)) {
                    if (selectModel.getUserBean() != null && selectModel.getUserBean().name != null) {
                        title = selectModel.getUserBean().name.value;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = mActivity.getString(AppResources3.StringResource.choose_dingding_group);
                    }
                }
                bundle.putString("activity_title", title);
                // ChatSubConvSelectPresenter reads this id back under the same key, with 0 as its
                // default.
                bundle.putLong("entranceId", EntranceConversationUtil.parseEntranceId(selectModel.getConversation().conversationId()));
                Router.getInstance().build("/contactselect/chat_sub_conv_select.html")
                        .with(bundle)
                        .navigation(mActivity);
                return true;
            } else {
                // Type 1 logs SelectChat_Me, type 2 SelectChat_RecentlyRepeat, and any other type
                // SelectChat_RecentlyChat.
                if (item.type == 1) {
                    ContactSelectTraceUtils.logEvent("SelectChat_Me");
                } else if (item.type == 2) {
                    ContactSelectTraceUtils.logEvent("SelectChat_RecentlyRepeat");
                } else {
                    ContactSelectTraceUtils.logEvent("SelectChat_RecentlyChat");
                }
            }
        }

        // Returned in every case except the entrance navigation above.
        return false;
    }
}
