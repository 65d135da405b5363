/*
 * Message event for personal name cards: sending one is code 1 and viewing one is code 2, both
 * read through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 个人名片
 */
public class NameCardEvent extends BaseMessageEvent<NameCardEvent.NameCardEventType> {

    public enum NameCardEventType {
        SEND_NAME_CARD(1),
        CHECK_NAME_CARD(2);

        final int type;

        public final int typeValue(){
            return type;
        }

        NameCardEventType(int type) {
            this.type = type;
        }
    }
}
