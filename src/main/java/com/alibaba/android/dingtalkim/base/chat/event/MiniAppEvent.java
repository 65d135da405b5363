/*
 * Message event for mini apps in a chat; its single type, CHECK_MINIAPP, carries code 1, returned
 * by typeValue.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * Miniapp on chat
 */
public class MiniAppEvent extends BaseMessageEvent<MiniAppEvent.MiniAppEventType> {

    public enum MiniAppEventType {
        CHECK_MINIAPP(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        MiniAppEventType(int type) {
            this.type = type;
        }
    }
}
