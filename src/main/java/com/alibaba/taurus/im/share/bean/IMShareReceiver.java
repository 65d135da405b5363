package com.alibaba.taurus.im.share.bean;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;

/** Someone a share goes to: an existing conversation, or a contact whose single chat is used. */
public class IMShareReceiver {
    private Conversation conversation;
    private ContactSelectModel.ContactSelectObject contact;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public ContactSelectModel.ContactSelectObject getContact() {
        return contact;
    }

    public void setContact(ContactSelectModel.ContactSelectObject contact) {
        this.contact = contact;
    }
}
