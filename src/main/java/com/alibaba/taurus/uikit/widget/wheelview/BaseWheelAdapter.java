package com.alibaba.taurus.uikit.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a WheelView. Besides the rows of its items it gives the empty rows that pad the
 * wheel's ends, and binds a row again when it enters or leaves the selected (middle) place.
 */
public abstract class BaseWheelAdapter extends BaseAdapter {

    /**
     * Binds the item at position to view; adapterPosition is 1 when the row is in the selected
     * (middle) place and 2 elsewhere.
     */
    public abstract void onBindView(int position, int adapterPosition, View view);

    /** A row with no item, for the padding at the ends of a wheel that does not loop. */
    public abstract View createEmptyView(View convertView, ViewGroup parent);
}
