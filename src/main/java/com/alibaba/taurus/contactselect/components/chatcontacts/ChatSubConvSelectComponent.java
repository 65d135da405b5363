package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.app.Activity;

/**
 * The conversations under one entrance (the entranceId extra), searchable by title or name; a
 * tap selects the conversation like any other chat.
 */
public class ChatSubConvSelectComponent extends ChatContactSelectComponent {

    public ChatSubConvSelectComponent(Activity context) {
        super(context);
        mChatContactSelectPresenter = new ChatSubConvSelectPresenter(context);
        mChatContactSelectView.setSearchVisible(true);
    }

    @Override
    boolean onItemClick(boolean isLongClick, ChatContactListAdapter.ConversationItemVO item, int adapterPosition) {
        return false;
    }
}
