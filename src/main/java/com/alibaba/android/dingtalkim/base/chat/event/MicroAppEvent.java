/*
 * Message event for opening a micro app, with a single type, OPEN_MICRO_APP, whose code 1
 * typeValue returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * microapp 微应用
 */
public class MicroAppEvent extends BaseMessageEvent<MicroAppEvent.MicroAppEventType> {

    public enum MicroAppEventType {
        OPEN_MICRO_APP(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        MicroAppEventType(int type) {
            this.type = type;
        }
    }
}
