/*
 * Shows an adapter's item views in one sideways row, and rebuilds every child whenever the adapter
 * is set or reports a change. offsetX is the shared scroll state. Drag steps from the gesture
 * detector and calls to scrollTo move it, clamp it against contentWidth and request a layout.
 * onLayout then places each child at its running x minus offsetX and sums contentWidth as it goes.
 * A tap goes to the child under the finger through performItemClick, and the scroll state listener
 * hears when a drag starts and when the finger lifts.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways: drag to scroll, tap an
 * item to click it, scrollTo(x) to move to an offset. Each item is measured at the list's height.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /** Told when the list starts or stops being dragged. */
    public interface OnScrollStateChangedListener {

        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL
        }

        void onScrollStateChanged(ScrollState state);
    }

    private ListAdapter adapter;
    private OnScrollStateChangedListener scrollStateListener;
    private OnScrollStateChangedListener.ScrollState scrollState =
            OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * Pixels the row is shifted left. 0 puts the first item at the left padding, and scrollTo
     * keeps it between 0 and contentWidth minus the width.
     */
    private int offsetX;
    /**
     * Sum of the children's measured widths, without padding. It is recomputed on each layout, so
     * scrollTo clamps against the last layout and every offset clamps to 0 before the first one.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;

    /**
     * Both a change and an invalidation drop all children and ask the adapter for every view
     * again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old finger position minus the new one, so a drag to the left
                // raises offsetX and moves the content left. For example, offset 100 and distance
                // 12 ask for 112 before clamping.
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                scrollTo(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index is its adapter position, because rebuild adds one child per item
                // in order. Only x is tested, and a tap that falls between or beyond all children
                // returns false.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers rebuilds. The offset resets so the new data starts at its first item.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offsetX = 0;
        rebuild();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        // The listener hears only real changes, so the many drag steps report TOUCH_SCROLL once.
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    /** The last item view of the row, or null when the row is empty. */
    public View getRightmostChild() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * No selection is kept: getSelectedView gives null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls so the row starts at offset x, kept between 0 and the end of the row. */
    public void scrollTo(int x) {
        // Example: contentWidth 900 and width 400 give max 500, so scrollTo(650) stores 500 and
        // scrollTo(-20) stores 0. Content narrower than the list gives max 0.
        int max = Math.max(0, contentWidth - getWidth());
        offsetX = Math.max(0, Math.min(x, max));
        requestLayout();
    }

    private void rebuild() {
        // No convertView is passed to getView. The in-layout variants skip the layout request each
        // add or remove would make, and the single requestLayout and invalidate at the end cover
        // the whole rebuild.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params default to wrap width and full height. In the add
                    // below, -1 appends the child and true suppresses the layout request.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sizes the list itself. Each child then gets exactly the inner height, and either
        // its fixed positive width or an unspecified width so it takes its natural size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childWidthSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children sit edge to edge from the shifted left padding. For example, padding 10 and
        // offset 500 put the first child's left at -490.
        int x = getPaddingLeft() - offsetX;
        int childTop = getPaddingTop();
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, childTop, x + width, childTop + child.getMeasuredHeight());
            x += width;
            contentWidth += width;
        }
    }

    /** The first item at least partly inside the list; -1 when there is none. */
    @Override
    public int getFirstVisiblePosition() {
        // A child cut by the left edge still counts, because only its right edge has to be past 0.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > 0) {
                return i;
            }
        }
        return -1;
    }

    /** The last item at least partly inside the list; -1 when there is none. */
    @Override
    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getLeft() < getWidth()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The list takes the event only when the detector handles a move. Down and up still reach
        // the child under the finger.
        return gestureDetector.onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lift or cancel returns the state to idle. After a plain tap the state is already idle,
        // so nothing is reported.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
