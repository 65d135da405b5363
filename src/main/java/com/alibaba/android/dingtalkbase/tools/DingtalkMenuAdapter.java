package com.alibaba.android.dingtalkbase.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.MenuItem2;

/**
 * The entries of a list menu dialog: one row per MenuItem2, titled from its string resource when
 * it has one, else from its text. A disabled item is shown greyed.
 */
public class DingtalkMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuItem2> items = new ArrayList<MenuItem2>();

    public DingtalkMenuAdapter(Context context) {
        this.context = context;
    }

    /** Appends the item; with notify the list is refreshed at once, else the caller does it. */
    public void addItem(MenuItem2 item, boolean notify) {
        if (item == null) {
            return;
        }
        items.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Replaces all items and refreshes the list. */
    public void setItems(List<MenuItem2> menuItems) {
        items.clear();
        if (menuItems != null) {
            items.addAll(menuItems);
        }
        notifyDataSetChanged();
    }

    public void setMenuItems(List<MenuItem2> menuItems) {
        setItems(menuItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        MenuItem2 item = items.get(position);
        view.setText(item.useTitle() ? context.getString(item.primaryText) : item.title);
        view.setEnabled(item.enabled);
        return view;
    }
}
