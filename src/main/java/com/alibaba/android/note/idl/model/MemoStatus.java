/*
 * Lists memo lifecycle states with non-contiguous wire codes (10, 20, 35, 36, 37, 40). get maps a
 * code back to its state and returns null for any other number, such as 30.
 */
package com.alibaba.android.note.idl.model;

import taurus.WireEnum;

public enum MemoStatus implements WireEnum {
    INIT(10),
    NORMAL(20),
    RECYCLE(35),
    NORMAL_DELETE_WHEN_LEAVE(36), //正常态退组标识
    RECYCLE_DELETE_WHEN_LEAVE(37), //删除态退组标识
    DELETE(40);

    private int value;

    private MemoStatus(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    public static MemoStatus get(int value) {
        switch (value) {
            case 10: return INIT;
            case 20: return NORMAL;
            case 35: return RECYCLE;
            case 40: return DELETE;
            case 36: return NORMAL_DELETE_WHEN_LEAVE;
            case 37: return RECYCLE_DELETE_WHEN_LEAVE;
            default: return null;
        }
    }
}
