package com.alibaba.taurus.im.feature.createchat;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;

/**
 * The new page for starting a chat: it opens the chat-contact picker (several people may be
 * picked, organisations too) and closes itself, leaving the picker to create the chat.
 */
public class CreateChatActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ContactSelectLauncher.Builder()
                .setSelectType(ContactSelectLauncher.SelectType.TYPE_CHAT_CONTACT)
                .setSupportMultiChoose(true)
                .setEnableSelectOrgInCreateNewChat(true)
                .build()
                .launch(this);
        finish();
    }
}
