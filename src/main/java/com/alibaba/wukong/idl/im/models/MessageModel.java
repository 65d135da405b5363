/*
 * Bundles a base message with its receiver-side and sender-side status models, and decode assigns
 * each nested model by tag 1, 2 or 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MessageModel implements FieldDecoder {

    @FieldId(1)
    public BaseMessageModel baseMessage;

    @FieldId(2)
    public ReceiverMessageStatusModel receiverMessageStatus;

    @FieldId(3)
    public SenderMessageStatusModel senderMessageStatus;

    /**
     * Every case expects an already built model object, and any other tag is dropped. A tag that
     * never arrives leaves its member null.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.baseMessage = (BaseMessageModel) value;
                break;
            case 2:
                this.receiverMessageStatus = (ReceiverMessageStatusModel) value;
                break;
            case 3:
                this.senderMessageStatus = (SenderMessageStatusModel) value;
                break;
        }
    }
}
