package com.alibaba.android.dingtalkbase.uidic.cells;

/**
 * A row of the UI dictionary's lists (a cell), and the types its layout speaks in.
 */
public interface Cell {

    /** The space a child of a cell takes, margins included, as measured. */
    class UsedSize {
        public int width;
        public int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Sizes of a cell's image, smallest first; the value is the layout attribute's. */
    enum ImageSize {
        SIZE_XXS(0),
        SIZE_XS(1),
        SIZE_S(2),
        SIZE_M(3),
        SIZE_L(4),
        SIZE_XL(5),
        SIZE_XXL(6);

        private final int value;

        ImageSize(int value) {
            this.value = value;
        }

        /** The size with the value; the small size for an unknown one. */
        public static ImageSize fromValue(int value) {
            for (ImageSize size : values()) {
                if (size.value == value) {
                    return size;
                }
            }
            return SIZE_S;
        }
    }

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
