package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import taurus.WheelDefaults;

/**
 * Items of a wheel view. Each item shows its toString() in a centred text view of the item
 * height; subclasses make their own item views in getView(position, reuseView). When the wheel
 * loops, the list repeats the items LOOP_ROUNDS times and positions are taken modulo the item
 * count.
 */
public class WheelAdapter<T> extends BaseAdapter {

    /** Repeats of the items in a looping wheel. */
    static final int LOOP_ROUNDS = 1000;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private int itemHeight = WheelDefaults.DEFAULT_ITEM_HEIGHT;
    private boolean loop;
    /** The position each handed-out view shows, for recycle. */
    private final Map<View, Integer> viewPositions = new WeakHashMap<>();

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public WheelAdapter setItemHeight(int itemHeight) {
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
            notifyDataSetChanged();
        }
        return this;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public WheelAdapter setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        return this;
    }

    public List<T> getData() {
        return items;
    }

    public WheelAdapter setLoop(boolean loop) {
        if (this.loop != loop) {
            this.loop = loop;
            notifyDataSetChanged();
        }
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    /** The number of distinct items, whatever the looping. */
    public int getDataCount() {
        return items.size();
    }

    /** The item index that a list position shows. */
    public int getDataPosition(int position) {
        int size = items.size();
        return size == 0 ? -1 : (loop ? position % size : position);
    }

    @Override
    public int getCount() {
        return loop ? items.size() * LOOP_ROUNDS : items.size();
    }

    @Override
    public T getItem(int position) {
        int index = getDataPosition(position);
        return index < 0 || index >= items.size() ? null : items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView);
        if (view == null) {
            // A list row may not be null; an empty row of the item height stands in.
            view = new View(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        viewPositions.put(view, position);
        return view;
    }

    /** The view of the item at position, made new when reuseView is null. */
    public View getView(int position, View reuseView) {
        TextView textView;
        if (reuseView instanceof TextView) {
            textView = (TextView) reuseView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        T item = getItem(position);
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }

    /** Told by the wheel view that a row view left the screen. */
    void onViewRecycled(View view) {
        Integer position = viewPositions.remove(view);
        if (position != null) {
            recycle(getDataPosition(position));
        }
    }

    /**
     * Told that the view of the item at index left the wheel, for subclasses that hold resources
     * per item; the base adapter holds none.
     */
    public void recycle(int index) {
    }
}
