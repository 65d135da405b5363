/*
 * Message event with a single type, SEND_FAVORITE, code 1; the code field is package-private and
 * has no accessor.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class FavoriteEvent extends BaseMessageEvent<FavoriteEvent.FavoriteEventType> {

    public enum FavoriteEventType {
        SEND_FAVORITE(1);

        final int type;

        FavoriteEventType(int type) {
            this.type = type;
        }
    }
}
