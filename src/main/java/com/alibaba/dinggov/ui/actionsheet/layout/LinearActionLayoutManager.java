/*
 * Stacks action sheet item views vertically in a white, full-width LinearLayout. Each child is
 * full width at its own height, with a divider line between neighbours but none before the first
 * or after the last.
 */
package com.alibaba.dinggov.ui.actionsheet.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Items one per row, full width, a hairline between rows.
 */
public class LinearActionLayoutManager extends ActionLayoutManger {

    /**
     * Black at a low alpha of 0x1A, so the line is faint over the white background.
     */
    private static final int DIVIDER_COLOR = 0x1A000000;

    @Override
    public ViewGroup onContainerCreate(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void onLayoutChildren(Context context, ViewGroup container, List<View> children) {
        // The divider's thickness is half the screen density in pixels, rounded, and at least 1.
        // Density 3 gives round(1.5) = 2 px; density 0.75 gives 0, which is raised to 1.
        int divider = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        for (int i = 0; i < children.size(); i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(DIVIDER_COLOR);
                container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divider));
            }
            container.addView(children.get(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
