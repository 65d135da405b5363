/*
 * Message event for OA messages with a single type, CHECK_OA, code 1, which typeValue returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * OA
 */
public class OAEvent extends BaseMessageEvent<OAEvent.OAEventType> {

    public enum OAEventType {
        CHECK_OA(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        OAEventType(int type) {
            this.type = type;
        }
    }
}
