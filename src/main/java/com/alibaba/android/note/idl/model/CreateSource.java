/*
 * Lists where a note was created. Each constant has a fixed integer wire code that valueOf returns
 * and get maps back to the constant.
 */
package com.alibaba.android.note.idl.model;

import taurus.WireEnum;

public enum CreateSource implements WireEnum {
    USER(0),
    IM(1),
    NEW_USER_GUIDE(2),
    DING(3),
    UNKNOWN(4),
    CALENDAR(5),//日程
    BOARD(6), //面板
    /**
     * Code 7 is skipped, so get returns null for it, just as it does for any code outside this
     * list.
     */
    DIGITAL_TALENT(8),//数字打工人
    LIVE(9), // 直播
    ;

    private int value;

    private CreateSource(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    public static CreateSource get(int value) {
        switch (value) {
            case 0: return USER;
            case 1: return IM;
            case 2: return NEW_USER_GUIDE;
            case 3: return DING;
            case 4: return UNKNOWN;
            case 5: return CALENDAR;
            case 6: return BOARD;
            case 8: return DIGITAL_TALENT;
            case 9: return LIVE;
            default: return null;
        }
    }
}
