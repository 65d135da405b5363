package com.alibaba.wukong.im.adapter.conversation;

import com.alibaba.android.ark.AIMConversation;

/**
 * A conversation made on the device for an id that names no engine conversation (such as a
 * forwarding target). It holds only its id and is kept in no store.
 */
public class MockConversationImpl extends ConversationImpl {

    public MockConversationImpl(String cid) {
        super(newAimConversation(cid));
    }

    private static AIMConversation newAimConversation(String cid) {
        AIMConversation aimConversation = new AIMConversation();
        aimConversation.cid = cid;
        return aimConversation;
    }
}
