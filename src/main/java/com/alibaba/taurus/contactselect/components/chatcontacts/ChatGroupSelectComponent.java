/*
 * Picks a group chat, using ChatGroupSelectPresenter with the search field shown. When group
 * members are to be chosen and the scene is not message forwarding, a click opens the recipient
 * picker for that group and does not select it.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.app.Activity;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.Router;

public class ChatGroupSelectComponent extends ChatContactSelectComponent {

    public ChatGroupSelectComponent(Activity context) {
        super(context);
        mChatContactSelectPresenter = new ChatGroupSelectPresenter(context);
        mChatContactSelectView.setSearchVisible(true);
    }

    @Override
    boolean onItemClick(boolean isLongClick, ChatContactListAdapter.ConversationItemVO item, int adapterPosition) {
        if (mSelectExternalParams.chooseGroupMember && !"MESSAGE_FORWARD".equals(
                mSelectExternalParams.selectScene)) {
            ContactSelectModel selectGroupModel = item.model;
            // The conversation id goes onto the shared params, and the route gets the activity's
            // extras plus the group title.
            mSelectExternalParams.conversationId = selectGroupModel.getConversation().conversationId();
            Router.getInstance().build("/contactselect/select_recipient.html")
                    .with(mActivity.getIntent().getExtras())
                    .withString("groupMemberTitle", selectGroupModel.getConversation().title())
                    .navigation(mActivity);

            // True tells the caller the click was handled here; every other case returns false.
            return true;
        }
        return false;
    }
}
