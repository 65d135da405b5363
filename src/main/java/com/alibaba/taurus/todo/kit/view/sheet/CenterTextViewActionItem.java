/*
 * Builds an action-sheet row that shows one piece of content, centred in 17 sp primary-colour text
 * inside a white, padded horizontal LinearLayout. The static create factory passes the label to
 * the base item and stores the content separately. onCreateView builds a new view tree from that
 * content each time it is called.
 */
package com.alibaba.taurus.todo.kit.view.sheet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.layout.ActionLayoutManger;

import taurus.AppResources11;
import taurus.DensityUtil;

/**
 * 居中显示一段文本的弹窗条目
 */
public class CenterTextViewActionItem extends BaseActionItem {

    /**
     * Stays empty unless create overwrites it with whatever content it is given.
     */
    private String content = "";

    protected CenterTextViewActionItem(String text) {
        super(text);
    }

    /**
     * The constructor is protected, so this factory is how other code builds an item: text goes to
     * the base item, and content is the text the row actually displays.
     */
    public static CenterTextViewActionItem create(String text, String content) {
        CenterTextViewActionItem item = new CenterTextViewActionItem(text);
        item.content = content;
        return item;
    }

    @Override
    public View onCreateView(Context activity, ViewGroup container, ActionLayoutManger layoutManger, int itemPosition) {
        LinearLayout linearLayout = new LinearLayout(activity);
        TextView showText = new TextView(activity);
        showText.setText(content);
        showText.setTextColor(activity.getResources().getColor(AppResources11.ColorRes.taurusTextColorPrimary));
        showText.setTextSize(17);
        showText.setGravity(Gravity.CENTER);
        showText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 15 dp is converted to pixels for the current density, for example 45 px at a density of
        // 3, and applied to all four sides.
        final int padding = DensityUtil.dp2px(activity, 15);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(activity.getResources().getColor(AppResources11.ColorRes.white));
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.addView(showText);
        return linearLayout;
    }
}
