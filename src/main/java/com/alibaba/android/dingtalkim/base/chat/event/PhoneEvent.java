/*
 * Message event for phone greetings: CALL_PHONE, VIDEO_CALL and RECALL carry codes 1 to 3,
 * returned by typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 电话问候
 */
public class PhoneEvent extends BaseMessageEvent<PhoneEvent.PhoneEventType> {

    public enum PhoneEventType {
        CALL_PHONE(1),
        VIDEO_CALL(2),
        RECALL(3);

        final int type;

        public final int typeValue(){
            return type;
        }

        PhoneEventType(int type) {
            this.type = type;
        }
    }
}
