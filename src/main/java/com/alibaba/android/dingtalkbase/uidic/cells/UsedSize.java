package com.alibaba.android.dingtalkbase.uidic.cells;

/**
 * The space a child of a cell takes, margins included, as measured.
 */
public class UsedSize {
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
