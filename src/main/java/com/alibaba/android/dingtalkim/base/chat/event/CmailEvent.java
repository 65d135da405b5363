/*
 * Message event typed by CmailEventType, whose five values map to codes 1 to 5 in declaration
 * order; typeValue returns the code, which here equals the ordinal plus one.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * Cmail on chat
 */
public class CmailEvent extends BaseMessageEvent<CmailEvent.CmailEventType> {

    public enum CmailEventType {
        CHECK_CMAIL(1),
        CMAIL_REPLY(2),
        CMAIL_REPLY_ALL(3),
        CMAIL_REPLY_TRANSMIT(4),
        SEND_CMAIL(5);

        final int type;

        public final int typeValue(){
            return type;
        }

        CmailEventType(int type) {
            this.type = type;
        }
    }
}
