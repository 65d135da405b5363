/*
 * Message event whose only type, SEND_ACTIVITY, carries code 1 in a package-private field with no
 * accessor.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class ActivityEvent extends BaseMessageEvent<ActivityEvent.ActivityEventType> {

    public enum ActivityEventType {
        SEND_ACTIVITY(1);

        final int type;

        ActivityEventType(int type) {
            this.type = type;
        }
    }
}
