/*
 * Binds TextPair items to CustomLanguagePickerWheelItem rows, putting each pair's first value into
 * the row's description text and never setting the title text. Like
 * CustomLanguagePickerWheelAdapter, it creates a row only when none is passed for reuse and sizes
 * new rows from the height given to setItemHeight.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter;

import taurus.TextPair;
import taurus.WheelDefaults;

public class CustomLanguagePickerWheelAdapterV2 extends WheelAdapter<TextPair> {

    private Context context;
    private int itemHeight = WheelDefaults.DEFAULT_ITEM_HEIGHT;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public CustomLanguagePickerWheelAdapterV2(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Stored so getView can size the rows it creates; the value is also passed on to the base
     * adapter.
     */
    @Override
    public WheelAdapter setItemHeight(int itemHeight) {
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
        }
        return super.setItemHeight(itemHeight);
    }

    @Override
    public View getView(int position, View reuseView) {
        // Layout params are applied only to new rows, so reused rows keep their original height.
        if (reuseView == null) {
            reuseView = new CustomLanguagePickerWheelItem(context);
            // Set LayoutParams
            reuseView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        // Set content
        CustomLanguagePickerWheelItem wheelItemView = (CustomLanguagePickerWheelItem) reuseView;
        TextPair item = getItem(position);
        // No item at this position returns null instead of the row.
        if (item == null) {
            return null;
        }

        // Only first is read; the title view keeps whatever text it already had, which is empty
        // for a freshly created row.
        wheelItemView.setTextDes(item.first);
        return reuseView;
    }

    @Override
    public void recycle(int index) {
        super.recycle(index);
    }

}
