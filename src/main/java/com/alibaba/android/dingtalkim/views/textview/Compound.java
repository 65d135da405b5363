package com.alibaba.android.dingtalkim.views.textview;

/**
 * The compound drawables of a TextView; index() is the slot in getCompoundDrawables() (left,
 * top, right, bottom).
 */
public enum Compound {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3);

    private final int index;

    Compound(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }
}
