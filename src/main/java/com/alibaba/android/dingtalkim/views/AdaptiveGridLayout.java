/*
 * Builds a grid of tappable icon-and-title cells entirely in code, each time setList is called.
 * setList counts the non-null entries to fix the column count, then opens a new horizontal row
 * after every columns entries. Each cell comes from createItemView and gets weight 1 in a row
 * whose weight sum equals the column count. So a short last row keeps full column widths and
 * leaves the rest of the row empty instead of stretching its cells.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import java.util.List;

/**
 * A grid of entries (an icon-font icon over a title) that fits its column count to the entry
 * count: up to four per row, rows filled in order, each entry as wide as a column.
 */
public class AdaptiveGridLayout extends LinearLayout {

    /**
     * Caps the columns; with fewer entries, the column count equals the entry count.
     */
    private static final int MAX_COLUMNS = 4;
    private static final float ICON_SIZE_SP = 24f;
    private static final float TITLE_SIZE_SP = 12f;
    private static final int ICON_COLOR = Color.parseColor("#0089FF");
    private static final int TITLE_COLOR = Color.parseColor("#666666");

    /** One entry of the grid. */
    public static class GridItem {
        public String title;
        /** Icon-font glyph name of the entry's icon. */
        public String icon;
        public View.OnClickListener onClickListener;
    }

    public AdaptiveGridLayout(Context context) {
        super(context);
        // Vertical, so each row that setList adds stacks under the one before it.
        setOrientation(VERTICAL);
    }

    public AdaptiveGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AdaptiveGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Replaces the entries; null entries are left out. */
    public void setList(List<GridItem> items) {
        // The old rows are removed first, so an empty or null list leaves the grid empty.
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        int count = 0;
        for (GridItem item : items) {
            if (item != null) {
                count++;
            }
        }
        // With 3 entries there are 3 columns of a third each. With 6 entries there are 4 columns:
        // a full row, then a row of 2 quarter-width cells. The max with 1 keeps the weight sum
        // positive even if every entry is null.
        int columns = Math.min(MAX_COLUMNS, Math.max(1, count));
        LinearLayout row = null;
        int inRow = 0;
        for (GridItem item : items) {
            if (item == null) {
                continue;
            }
            // A row starts at the first entry, and again whenever the current row already holds
            // columns cells.
            if (row == null || inRow == columns) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(columns);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            // Width 0 with weight 1 makes the row split its width by weight instead of by content.
            row.addView(createItemView(item), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            inRow++;
        }
    }

    private View createItemView(GridItem item) {
        Context context = getContext();
        // dp converts density-independent pixels to pixels and truncates toward zero; for example,
        // 12 dp at density 2.5 is 30 px.
        int padding = dp(12);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, padding, 0, padding);

        IconFontTextView icon = new IconFontTextView(context);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, ICON_SIZE_SP);
        icon.setTextColor(ICON_COLOR);
        icon.setGravity(Gravity.CENTER);
        icon.setText(item.icon);
        cell.addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
        title.setTextColor(TITLE_COLOR);
        title.setGravity(Gravity.CENTER);
        // Single line, so a long title stays on one line inside its fixed-width cell.
        title.setSingleLine(true);
        title.setText(item.title);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(6);
        cell.addView(title, titleParams);

        cell.setOnClickListener(item.onClickListener);
        return cell;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
