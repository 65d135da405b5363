package com.alibaba.android.dingtalkbase.widgets.views.draglist;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are sorted by dragging them. While a row is dragged, a float view that its
 * DragFloatViewManager supplies (a snapshot of the row, see taurus.FloatViewManager) follows
 * the finger.
 */
public class DragSortListView extends ListView {

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes, moves and drops the view that stands for the dragged row. */
    public interface DragFloatViewManager {
        /** Told each time the float view moves: where it is and where the finger is. */
        void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint);

        /** The drag ended: the float view is no longer shown. */
        void destroyFloatView(View floatView);

        /** The view that stands for the row at position while it is dragged; null for none. */
        View createFloatView(int position);
    }

    /** The same role as DragFloatViewManager, as taurus.ListFloatViewManager implements it. */
    public interface FloatViewManager {
        /** The view that stands for the row at position while it is dragged; null for none. */
        View createFloatView(int position);

        /** Told each time the float view moves: where it is and where the finger is. */
        void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint);

        /** The drag ended: the float view is no longer shown. */
        void destroyFloatView(View floatView);
    }
}
