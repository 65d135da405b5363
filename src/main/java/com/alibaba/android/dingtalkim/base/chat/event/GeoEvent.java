/*
 * Message event for location messages, either sending or viewing one, with codes 1 and 2 read
 * through typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * 位置消息
 */
public class GeoEvent extends BaseMessageEvent<GeoEvent.GeoEventType> {

    public enum GeoEventType {
        SEND_GEO(1),
        CHECK_GEO(2);

        final int type;

        public final int typeValue(){
            return type;
        }

        GeoEventType(int type) {
            this.type = type;
        }
    }
}
