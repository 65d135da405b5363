package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.app.Activity;

/**
 * The chats and contacts that can be picked across domains, searchable by title or name; a tap
 * selects the chat like any other.
 */
public class ChatCrossDomainComponent extends ChatContactSelectComponent {

    public ChatCrossDomainComponent(Activity context) {
        super(context);
        mChatContactSelectPresenter = new ChatCrossDomainPresenter(context);
        mChatContactSelectView.setSearchVisible(true);
    }

    @Override
    boolean onItemClick(boolean choice, ChatContactListAdapter.ConversationItemVO itemVO, int checkState) {
        return false;
    }
}
