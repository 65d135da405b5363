/*
 * Message event for space items with a single type, CHECK_SPACE, code 1, which typeValue returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * space 相关
 */
public class SpaceEvent extends BaseMessageEvent<SpaceEvent.SpaceEventType> {

    public enum SpaceEventType {
        CHECK_SPACE(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        SpaceEventType(int type) {
            this.type = type;
        }
    }
}
