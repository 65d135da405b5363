/*
 * Message event for video meetings with a single type, SEND_MEETING, whose code 1 typeValue
 * returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * meeting 视频会议相关
 */
public class MeetingEvent extends BaseMessageEvent<MeetingEvent.MeetingEventType> {

    public enum MeetingEventType {
        SEND_MEETING(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        MeetingEventType(int type) {
            this.type = type;
        }
    }
}
