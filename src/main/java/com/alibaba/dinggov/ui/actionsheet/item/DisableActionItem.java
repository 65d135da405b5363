/*
 * Builds the greyed-out row of an action sheet. create fixes the item as not clickable with a 56dp
 * height, and onCreateView turns it into a single TextView in the dimmed colour that takes neither
 * clicks nor focus. support accepts only the linear layout manager, so the item is meant for
 * list-style sheets.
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
 * 灰色（不可点击的）action item
 */
public class DisableActionItem extends BaseActionItem {

    /**
     * Sizes are in dp: TEXT_SIZE is passed as a DIP unit, while HEIGHT and PADDING go through
     * dp2px before use.
     */
    private static final int TEXT_SIZE = 17;
    private static final int HEIGHT = 56;
    private static final int PADDING  = 16;

    private CharSequence content;

    public static DisableActionItem create(String groupName, String content) {
        DisableActionItem item = new DisableActionItem(groupName);
        item.content = content;
        item.clickable = false;
        item.height = HEIGHT;
        return item;
    }

    private DisableActionItem(String groupName) {
        super(groupName);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, ActionLayoutManger layoutManger, int position) {
        TextView textView = new TextView(context);
        // Context.getColor exists only from API 23, so older devices fall back to the Resources
        // lookup for the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(LoadingResources.color.taurusColorDarkTrans30));
        } else {
            textView.setTextColor(context.getResources().getColor(LoadingResources.color.taurusColorDarkTrans30));
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, PADDING);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setText(content);
        // create sets height to 56. A value of zero or below leaves the TextView to size itself to
        // its text.
        if (height > 0) {
            textView.setHeight(DensityUtil.dp2px(context, height));
        }
        textView.setClickable(false);
        textView.setFocusable(false);
        return textView;
    }

    @Override
    public boolean support(ActionLayoutManger layoutManger) {
        return layoutManger instanceof LinearActionLayoutManager;
    }
}
