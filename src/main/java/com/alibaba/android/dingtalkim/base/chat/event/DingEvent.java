/*
 * Message event for dings: SEND_DING and CHECK_DING carry codes 1 and 2, which typeValue returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 钉一钉
 */
public class DingEvent extends BaseMessageEvent<DingEvent.DingEventType> {

    public enum DingEventType {
        SEND_DING(1),
        CHECK_DING(2);

        final int type;

        public final int typeValue(){
            return type;
        }

        DingEventType(int type) {
            this.type = type;
        }
    }
}
