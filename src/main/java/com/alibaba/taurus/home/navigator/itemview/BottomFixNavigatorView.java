/*
 * Lays out a horizontal bar of equal-width navigation item views rebuilt from a list of
 * NavigatorCombinedItem. addItem clears the children, adds one NavigatorFixedItemView per item and
 * binds it. It also attaches a gesture detector that turns taps, double taps and long presses into
 * calls on the registered NavigatorItemListener. mItems keeps the bound list so that updateBadge
 * can find a child by item id, which relies on the children still matching that list index for
 * index. Each gesture reads the listener field when it fires, so the listener can be set before or
 * after addItem.
 */
package com.alibaba.taurus.home.navigator.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.List;

import taurus.DensityUtil;
import taurus.NavigatorCombinedItem;
import taurus.NavigatorItemListener;
import taurus.TaurusLogger;

public class BottomFixNavigatorView extends LinearLayout {

    private NavigatorItemListener itemActionListener;


    /**
     * This is the same list object the caller passed to addItem, not a copy. It stays null until
     * the first addItem with a non-empty list.
     */
    List<NavigatorCombinedItem> mItems;

    public BottomFixNavigatorView(Context context) {
        super(context);
    }

    public BottomFixNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets horizontal orientation and full-width layout params. The other
     * two leave the LinearLayout defaults.
     */
    public BottomFixNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNavigatorItemActionListener(NavigatorItemListener itemListener) {
        this.itemActionListener = itemListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 添加新的item
     */
    public void addItem(List<NavigatorCombinedItem> items) {
        // Null or empty input is logged and ignored, leaving the current children and mItems
        // unchanged.
        if (items == null) {
            TaurusLogger.error("taurusHome", BottomFixNavigatorView.class.getSimpleName(), "items is null");
            return;
        }
        int itemSize = items.size();
        if (itemSize <= 0) {
            TaurusLogger.error("taurusHome", BottomFixNavigatorView.class.getSimpleName(), "items size is invalid");
            return;
        }

        mItems = items;
        removeAllViews();
        addItemViews(itemSize);
        for (int i = 0; i < itemSize; i++) {
            // The cast holds because removeAllViews and addItemViews have just left exactly
            // itemSize NavigatorFixedItemView children.
            final NavigatorFixedItemView itemView = (NavigatorFixedItemView) getChildAt(i);
            final NavigatorCombinedItem item = mItems.get(i);
            itemView.bindData(item);

            final GestureDetector gDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event lets the detector receive the rest of the gesture.
                    // Without it, taps and long presses would not be reported.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAdded(item.getItem());
                        TaurusLogger.info("taurusHome", BottomFixNavigatorView.class.getSimpleName(), item.getItem().toString());
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemRemoved(item.getItem());
                    }
                    return true;
                }


                @Override
                public void onLongPress(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemMoved(item.getItem());
                    }
                }
            });

            // Returning the detector's result lets the item view consume the touches the detector
            // handles.
            itemView.setOnTouchListener((view, event) -> {
                return gDetector.onTouchEvent(event);
            });

        }
    }

    public boolean updateBadge(String id, int number) {
        if (mItems != null && !TextUtils.isEmpty(id)) {
            int count = mItems.size();
            // 1.size 匹配
            if (count != getChildCount()) {
                return false;
            }
            // 2.id匹配
            for (int i = 0; i < count; i++) {
                if (id.equals(mItems.get(i).getItem().getId())) {
                    ((NavigatorFixedItemView) getChildAt(i)).setBadge(number);
                    return true;
                }
            }
        }

        return false;
    }

    private void addItemViews(int size) {
        for (int i = 0; i < size; i++) {
            NavigatorFixedItemView layout = new NavigatorFixedItemView(getContext());
            // Zero width with weight 1 splits the bar equally, so four items each take a quarter
            // of the width.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            int topAndBottomPadding = DensityUtil.toPx(getContext(), 5f);

            // Left, top and right padding is 5 dp; the bottom is 11 dp.
            layout.setPadding(topAndBottomPadding, topAndBottomPadding, topAndBottomPadding, DensityUtil.toPx(getContext(), 11f));
            layout.setLayoutParams(layoutParams);
            addView(layout);
        }
    }
}
