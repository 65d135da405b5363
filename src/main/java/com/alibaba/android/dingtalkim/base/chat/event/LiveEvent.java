/*
 * Message event for live streams: starting one, checking a recording and listing the chat's
 * recordings, with codes 1 to 3 returned by typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * live 直播相关
 */
public class LiveEvent extends BaseMessageEvent<LiveEvent.LiveEventType> {

    public enum LiveEventType {
        START_LIVE(1),
        CHECK_LIVE_RECORD(2),
        CHAT_LIVE_RECORDS(3);

        final int type;

        public final int typeValue(){
            return type;
        }

        LiveEventType(int type) {
            this.type = type;
        }
    }
}
