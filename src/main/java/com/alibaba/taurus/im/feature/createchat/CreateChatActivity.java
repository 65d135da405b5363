package com.alibaba.taurus.im.feature.createchat;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.wukong.im.Conversation;

import taurus.ImNavigator;
import taurus.TaurusSdk;

/**
 * The new page for starting a chat: it opens the chat-contact picker (several people may be
 * picked, organisations too) and closes itself. The picker creates the group for the people picked
 * on its create-chat page; the chat picked or made then opens, or the chat with the one person picked.
 */
public class CreateChatActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ContactSelectLauncher[] launcher = new ContactSelectLauncher[1];
        launcher[0] = new ContactSelectLauncher.Builder()
                .setSelectType(ContactSelectLauncher.SelectType.TYPE_CHAT_CONTACT)
                .setSupportMultiChoose(true)
                .setEnableSelectOrgInCreateNewChat(true)
                .setSelectListener(selectModel -> {
                    ImNavigator navigator = TaurusSdk.getService(ImNavigator.class);
                    Conversation conversation = selectModel.getSingleConversation();
                    if (conversation != null) {
                        navigator.openConversation(launcher[0].getTopActivity(), conversation.conversationId(), null);
                        return true;
                    }
                    if (!selectModel.getUidList().isEmpty()) {
                        navigator.openConversationWithUsers(launcher[0].getTopActivity(), selectModel.getUidList(), null);
                        return true;
                    }
                    return false;
                })
                .build();
        launcher[0].launch(this);
        finish();
    }
}
