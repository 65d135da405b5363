/*
 * Supplies the rows of a WheelView from WheelData items. getView inflates the item_wheel layout,
 * and onBindView writes the item's name into its text view and colours it by the state code.
 * createEmptyView yields a childless copy of the same layout.
 */
package com.alibaba.taurus.uikit.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taurus.LoadingResources;
import taurus.WheelListAdapter;

/**
 * 简单的ListView适配器
 *
 */
public class SimpleWheelAdapter extends WheelListAdapter<WheelData> {
    private Context context;

    public SimpleWheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Code 1 is the value WheelView.updateChildStates passes for the row at its current position,
     * which gets black text; every other code gives blue text.
     */
    @Override
    public void onBindView(int position, int adapterPosition, View view) {
        TextView title = view.findViewById(LoadingResources.id.text);
        title.setText(getItem(position).getName());
        // 1 表示处于选中（中间）位置
        if (adapterPosition == 1) {
            title.setTextColor(Color.BLACK);
        } else {
            title.setTextColor(Color.BLUE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LoadingResources.layout.item_wheel, parent, false);
        }
        return convertView;
    }

    /**
     * A recycled view is returned unchanged. A fresh one keeps the layout's root but loses all
     * children, so it shows no content.
     */
    @Override
    public View createEmptyView(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater.from(parent.getContext()).inflate(LoadingResources.layout.item_wheel, parent, false);
        if (convertView instanceof ViewGroup) {
            ((ViewGroup) convertView).removeAllViews();
        }
        return convertView;
    }
}
