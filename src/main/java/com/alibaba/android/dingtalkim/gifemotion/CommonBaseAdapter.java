package com.alibaba.android.dingtalkim.gifemotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, with the inflater its subclasses make row views with.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<T> dataList = new ArrayList<T>();

    public CommonBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the items (null clears them) and refreshes the list. */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /** The item at the position, or null when the position is out of range. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
