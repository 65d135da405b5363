/*
 * Builds the warning row of an action sheet. create makes a clickable item 56dp tall, and
 * onCreateView renders it as one TextView in the error-message colour, vertically centred with
 * 16dp side padding. support accepts only the linear layout manager, so the item is not offered to
 * grid sheets.
 */
package com.alibaba.dinggov.ui.actionsheet.item;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.layout.ActionLayoutManger;
import com.alibaba.dinggov.ui.actionsheet.layout.LinearActionLayoutManager;

import taurus.DensityUtil;
import taurus.LoadingResources;

/**
 * 警告状态的Action
 */
public class WarningActionItem extends BaseActionItem {

    private static final int TEXT_SIZE = 17;
    private static final int HEIGHT = 56;
    private static final int PADDING  = 16;

    private CharSequence content;

    public static WarningActionItem create(String groupName, String content) {
        WarningActionItem item = new WarningActionItem(groupName);
        item.content = content;
        item.clickable = true;
        item.height = HEIGHT;
        return item;
    }

    private WarningActionItem(String groupName) {
        super(groupName);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, ActionLayoutManger layoutManger, int position) {
        TextView textView = new TextView(context);
        // Context.getColor was added in API 23; below that the Resources lookup gives the same
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(LoadingResources.color.taurusTextColorErrorMsg));
        } else {
            textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusTextColorErrorMsg));
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, PADDING);
        textView.setPadding(padding, 0, padding, 0);
        // TEXT_SIZE is given in DIP units directly, so 17 means 17dp and needs no dp2px conversion
        // here.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setText(content);
        // create always sets 56 here, which dp2px turns into pixels; zero or less leaves the
        // height to the text.
        if (height > 0) {
            textView.setHeight(DensityUtil.dp2px(context, height));
        }
        // Clickability is copied from the item; when clickable is false the TextView keeps its own
        // defaults.
        if (clickable) {
            textView.setClickable(true);
            textView.setFocusable(true);
        }
        return textView;
    }

    @Override
    public boolean support(ActionLayoutManger layoutManger) {
        return layoutManger instanceof LinearActionLayoutManager;
    }
}
