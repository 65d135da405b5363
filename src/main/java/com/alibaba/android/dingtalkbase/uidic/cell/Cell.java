package com.alibaba.android.dingtalkbase.uidic.cell;

/**
 * A row of the UI dictionary's lists (a cell), and the types its layout speaks in.
 */
public interface Cell {

    /** Where a cell's divider starts: at the cell's edge, under its header or under its content. */
    enum DividerAlign {
        AlignParent(0),
        AlignHeader(1),
        AlignContent(2);

        private final int value;

        DividerAlign(int value) {
            this.value = value;
        }

        public int typeValue() {
            return value;
        }

        /** The alignment with the value; AlignParent for an unknown one. */
        public static DividerAlign fromValue(int value) {
            for (DividerAlign align : values()) {
                if (align.value == value) {
                    return align;
                }
            }
            return AlignParent;
        }
    }
}
