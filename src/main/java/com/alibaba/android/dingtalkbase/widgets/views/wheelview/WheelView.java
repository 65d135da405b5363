/*
 * Shows a fixed window of equally tall rows: the visible count times 40dp high, with top and
 * bottom padding of half that count of rows so the first and last items can reach the middle slot.
 * Each scroll pass restyles the visible rows and reports a new centre row to the listener. When
 * scrolling stops, snapToCenter slides the nearest row exactly into the slot. The adapter gets
 * this view's item height and the style's loop flag, recycled rows go back to it, and list
 * positions become data indexes through it.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import taurus.OnWheelItemSelectedListener;
import taurus.WheelStyle;

/**
 * A picker wheel: a vertical list showing style.getVisibleItemCount() items of equal height, the
 * centre one being the selected item. Scrolling stops with an item in the centre; the listener
 * hears of each new centre item. Items come from a WheelAdapter and its data (setData).
 */
public class WheelView<T> extends ListView {

    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelAdapter<T> wheelAdapter;
    private WheelStyle style = new WheelStyle();
    private List<T> data;
    private OnWheelItemSelectedListener itemSelectedListener;
    private final int itemHeight;
    /**
     * The list position (not the data index) of the current centre row; -1 means none has been
     * seen, so the next centre found is always reported.
     */
    private int centerPosition = -1;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed at construction and pushed into every adapter set later, so rows, padding,
        // measuring and the divider lines share one height.
        itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_ITEM_HEIGHT_DP, getResources().getDisplayMetrics()));
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        // Rows are drawn inside the padding too, which is how the items above and below the centre
        // slot stay visible.
        setClipToPadding(false);
        setWillNotDraw(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only once a fling or drag has fully stopped, so the snap does not fight the
                // user's finger.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToCenter();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshVisibleItems();
            }
        });
        // Rows leaving the screen are reported to the adapter, which maps them to data indexes for
        // its recycle hook.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (wheelAdapter != null) {
                    wheelAdapter.onViewRecycled(view);
                }
            }
        });
        updatePadding();
    }

    public void setStyle(WheelStyle style) {
        // Null falls back to a default style, so the getters used in measure and draw always have
        // a style to read.
        this.style = style == null ? new WheelStyle() : style;
        if (wheelAdapter != null) {
            wheelAdapter.setLoop(this.style.isLoopEnabled());
        }
        updatePadding();
        requestLayout();
        refreshVisibleItems();
        invalidate();
    }

    public WheelStyle getStyle() {
        return style;
    }

    public void setData(List<T> data) {
        this.data = data;
        if (wheelAdapter != null) {
            wheelAdapter.setData(data);
        }
    }

    public void setAdapter(WheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        if (adapter != null) {
            adapter.setItemHeight(itemHeight);
            adapter.setLoop(style.isLoopEnabled());
            if (data != null) {
                adapter.setData(data);
            }
        }
        // Cleared before the new adapter shows, so its first centre row is reported even if it has
        // the same position as the old one.
        centerPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null && adapter.isLoop() && adapter.getDataCount() > 0) {
            // A looping wheel starts in the middle round so it can turn both ways.
            setSelectionPosition(0);
        }
    }

    public WheelAdapter<T> getWheelAdapter() {
        return wheelAdapter;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /** Puts the item at position (an index into the data) in the centre. */
    public void setSelectionPosition(int position) {
        if (wheelAdapter == null || wheelAdapter.getDataCount() == 0) {
            return;
        }
        int listPosition = position;
        if (wheelAdapter.isLoop()) {
            int size = wheelAdapter.getDataCount();
            // Maps a data index into the middle round, then wraps negatives: with 12 items and
            // position -1 this gives 12*500 + ((-1%12)+12)%12 = 6000 + 11 = 6011.
            listPosition = size * (WheelAdapter.LOOP_ROUNDS / 2) + ((position % size) + size) % size;
        }
        // A row placed at the padding top sits exactly in the centre slot.
        setSelectionFromTop(listPosition, getPaddingTop());
        // Rows are not laid out yet right after setSelectionFromTop, so styling and the listener
        // call wait until the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                refreshVisibleItems();
            }
        });
    }

    /** The data index of the centre item; -1 when there is none. */
    public int getSelectionPosition() {
        // -1 until a scroll pass or the posted refresh has found a centre row.
        return wheelAdapter == null || centerPosition < 0 ? -1 : wheelAdapter.getDataPosition(centerPosition);
    }

    public T getSelectionItem() {
        return wheelAdapter == null || centerPosition < 0 ? null : wheelAdapter.getItem(centerPosition);
    }

    /**
     * Shows the item view at position as centred or not: the centre item in the selected text
     * colour and size, the others in the plain ones, faded by their distance from the centre.
     */
    public void refreshItemView(int position, int centerPosition, View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        boolean center = position == centerPosition;
        textView.setTextColor(center ? style.getSelectedTextColor() : style.getTextColor());
        int size = center ? style.getSelectedTextSize() : style.getTextSize();
        // A size of zero or less leaves the row's current text size.
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        textView.setTypeface(center && style.isTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Fades by the distance in rows: with a text alpha of 0.6, a row two away gets 0.6^2 =
        // 0.36.
        view.setAlpha(center ? 1f : (float) Math.pow(style.getTextAlpha(), Math.abs(position - centerPosition)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height spec is ignored: with 5 visible items of 40dp the view is always
        // exactly 200dp tall.
        int height = itemHeight * style.getVisibleItemCount();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style.isShowDivider()) {
            dividerPaint.setColor(style.getDividerColor());
            dividerPaint.setStrokeWidth(style.getDividerWidth());
            // The two lines frame the centre slot, from the padding top down one item height, and
            // are inset by the divider spacing on both sides.
            float top = getPaddingTop();
            float bottom = top + itemHeight;
            float left = style.getDividerSpacing();
            float right = getWidth() - style.getDividerSpacing();
            canvas.drawLine(left, top, right, top, dividerPaint);
            canvas.drawLine(left, bottom, right, bottom, dividerPaint);
        }
    }

    private void updatePadding() {
        // Integer division: 5 visible items give 2 rows of padding each way, and an even count of
        // 4 also gives 2.
        int half = itemHeight * (style.getVisibleItemCount() / 2);
        setPadding(getPaddingLeft(), half, getPaddingRight(), half);
    }

    /** The list position whose row is nearest the centre line; -1 when the list is empty. */
    private int findCenterPosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return -1;
        }
        // The middle of the centre slot, measured from the list's top.
        float centerY = getPaddingTop() + itemHeight / 2f;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getTop() + child.getBottom()) / 2f - centerY);
            // Strict comparison: of two rows equally far away, the upper one wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getFirstVisiblePosition() + i;
            }
        }
        return best;
    }

    private void refreshVisibleItems() {
        int center = findCenterPosition();
        if (center < 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            refreshItemView(first + i, center, getChildAt(i));
        }
        // The listener hears only of a change of centre, not of every scroll pass.
        if (center != centerPosition) {
            centerPosition = center;
            if (itemSelectedListener != null && wheelAdapter != null) {
                itemSelectedListener.onItemSelected(wheelAdapter.getDataPosition(center), wheelAdapter.getItem(center));
            }
        }
    }

    private void snapToCenter() {
        int center = findCenterPosition();
        if (center < 0) {
            return;
        }
        View child = getChildAt(center - getFirstVisiblePosition());
        // A row already aligned needs no scroll; otherwise a positive offset scrolls the content
        // up by that many pixels over 200ms.
        if (child != null && child.getTop() != getPaddingTop()) {
            smoothScrollBy(child.getTop() - getPaddingTop(), 200);
        }
    }
}
