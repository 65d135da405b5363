/*
 * Places action sheet item views in a fixed grid: a white, full-width GridLayout filled one cell
 * at a time, left to right, then down.
 */
package com.alibaba.dinggov.ui.actionsheet.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.List;

/**
 * Items in a grid of the given columns and rows, filled row by row, columns of equal width.
 */
public class GridActionLayoutManager extends ActionLayoutManger {

    private final int columnCount;
    private final int rowCount;

    /**
     * Counts below 1 become 1, so the division and remainder below never use zero.
     */
    public GridActionLayoutManager(int columnCount, int rowCount) {
        this.columnCount = Math.max(1, columnCount);
        this.rowCount = Math.max(1, rowCount);
    }

    @Override
    public ViewGroup onContainerCreate(Context context) {
        GridLayout container = new GridLayout(context);
        container.setColumnCount(columnCount);
        container.setRowCount(rowCount);
        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void onLayoutChildren(Context context, ViewGroup container, List<View> children) {
        // Children past columnCount * rowCount are not added: with 3 columns and 2 rows, a seventh
        // child is left out.
        int cells = columnCount * rowCount;
        for (int i = 0; i < children.size() && i < cells; i++) {
            // Child i goes to row i / columnCount and column i % columnCount, so with 3 columns,
            // child 4 lands in row 1, column 1.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(i / columnCount), GridLayout.spec(i % columnCount, 1f));
            // A width of 0 with the column weight of 1 lets the grid share the width equally among
            // columns.
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.addView(children.get(i), params);
        }
    }
}
