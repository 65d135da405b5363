package com.alibaba.android.dingtalkbase.uidic.cell;

/**
 * A row of the UI dictionary's lists (a cell), and the types its layout speaks in: the same as
 * the cells package's Cell, whose DividerAlign it shares.
 */
public interface Cell extends com.alibaba.android.dingtalkbase.uidic.cells.Cell {
}
