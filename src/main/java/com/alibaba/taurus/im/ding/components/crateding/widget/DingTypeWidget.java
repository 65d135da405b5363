/*
 * Draws one ding type in the horizontal picker as a card with a name, a description and a row of
 * star icons, one per importance grade. Selection drives the look: setSelected resizes the inner
 * root and repaints through setData using the cached name, description and grade. setData must
 * therefore have run once, or a selection change clears the text. The flag set by canClick only
 * chooses the background for an unselected card, and it takes effect on the next setData.
 */
package com.alibaba.taurus.im.ding.components.crateding.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources9;
import taurus.DensityUtil;

public class DingTypeWidget extends LinearLayout {
    private LinearLayout gradeContainer;
    private TextView nameView;
    private TextView descView;
    private View rootView;
    private String typeName;
    private String typeDesc;
    private int importanceGrade;
    /**
     * Fixed row height given to the RecyclerView layout params; the width wraps its content.
     */
    private final int itemContainerHeight = getResources().getDimensionPixelSize(AppResources9.DimenRes
            .ding_type_item_container_height);
    private boolean clickable = true;

    public DingTypeWidget(Context context) {
        this(context, null);
    }

    public DingTypeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates into this layout, then attaches RecyclerView params so an adapter can use the
     * widget directly as an item view.
     */
    public DingTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(AppResources9.LayoutIds.ding_type_widget, this);
        rootView = view.findViewById(AppResources9.IdResources.ding_type_root);
        nameView = (TextView) view.findViewById(AppResources9.IdResources.ding_type_name);
        descView = (TextView) view.findViewById(AppResources9.IdResources.ding_type_desc);
        gradeContainer = (LinearLayout) view.findViewById(AppResources9.IdResources.ding_important_grade_container);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemContainerHeight));
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call must come first so that isSelected() already reports the new state inside
        // updateItemSize and setData.
        super.setSelected(selected);
        updateItemSize();
        setData(typeName, typeDesc, importanceGrade);
    }

    public void canClick(boolean canClick) {
        this.clickable = canClick;
    }

    private void updateItemSize() {
        // The cast requires the root's parent to hand out margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) rootView.getLayoutParams();
        if (isSelected()) {
            layoutParams.width = DensityUtil.dp2px(getContext(), 170f);
            layoutParams.height = DensityUtil.dp2px(getContext(), 76f);
        } else {
            layoutParams.width = DensityUtil.dp2px(getContext(), 136f);
            layoutParams.height = DensityUtil.dp2px(getContext(), 64f);
        }
        rootView.setLayoutParams(layoutParams);
    }

    public void setData(String typeName, String typeDesc, int importanceGrade) {
        // The description is shown only while the card is selected.
        this.descView.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
        this.typeName = typeName;
        this.typeDesc = typeDesc;
        this.importanceGrade = importanceGrade;
        descView.setText(typeDesc);
        nameView.setText(typeName);
        descView.setTextColor(isSelected() ? getResources().getColor(AppResources9.ColorRes.ding_type_selected_desc) : getResources().getColor(AppResources9.ColorRes.ding_type_unselected_desc));
        nameView.setTextColor(isSelected() ? getResources().getColor(AppResources9.ColorRes.ding_type_selected_name) : getResources().getColor(AppResources9.ColorRes.ding_type_unselected_name));

        //如果不能点击且未被选中，使用灰色背景
        if (clickable || isSelected()) {
            rootView.setBackgroundResource(AppResources9.DrawableRes.ding_type_widget_bg);
        } else {
            rootView.setBackgroundResource(AppResources9.DrawableRes.bg_gray_type_select);
        }
        // Stars are rebuilt on every call, so repeated setData calls never stack icons, and a
        // grade of 0 or less leaves the row empty. For example, a selected card with grade 3 gets
        // three 14 dp selected-star images.
        gradeContainer.removeAllViews();

        for (int index = 0; index < importanceGrade; index++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(isSelected() ? AppResources9.DrawableRes.ic_ding_selected_grade : AppResources9.DrawableRes.ic_ding_unselected_grade);
            gradeContainer.addView(star, new LinearLayoutCompat.LayoutParams(DensityUtil.dp2px(getContext(), 14f), DensityUtil.dp2px(getContext(), 14f)));
        }
    }
}
