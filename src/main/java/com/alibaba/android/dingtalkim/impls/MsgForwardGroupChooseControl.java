package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import taurus.ConversationUtils2;
import taurus.StorageWriter;

/**
 * The forward page's choice of group conversations in its search. A choice, single or multiple,
 * is flagged to the page, which then takes the choice as its recipients.
 */
public class MsgForwardGroupChooseControl extends MsgForwardChooseControl<DingtalkConversation> {

    private static final long serialVersionUID = 1L;

    public MsgForwardGroupChooseControl(StorageWriter writer) {
        super(writer, DingtalkConversation.class);
    }

    @Override
    public boolean onSingleChoose(Object obj) {
        if (!(obj instanceof DingtalkConversation)) {
            return false;
        }
        chosen.clear();
        chosen.add((DingtalkConversation) obj);
        notifyWriter();
        return true;
    }

    /** Conversations are the same when their ids are. */
    @Override
    protected boolean isSame(DingtalkConversation a, DingtalkConversation b) {
        String cid = ConversationUtils2.getConversationId(a);
        return cid != null && cid.equals(ConversationUtils2.getConversationId(b));
    }
}
