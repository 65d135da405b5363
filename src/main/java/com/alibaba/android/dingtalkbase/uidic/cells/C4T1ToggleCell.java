/*
 * Lays out a list cell with a title on the left and, on the right, a content text, an indicator
 * and a ToggleButton at the far edge. initStyleable copies the C4T1ToggleCell attributes into the
 * title and content through mViewHolder and sets the toggle's initial checked state and content
 * description. The toggle methods at the bottom act on that same ToggleButton, found by id each
 * time. onMeasure measures the toggle, indicator and content first and gives the title the width
 * they leave. onLayout places those three inward from the right edge and the title at the left
 * padding.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import taurus.AppResources;

/**
 * <p>改变checked效果的条目</p>
 * <p>该条目带有一个toggle按钮</p>
 * <pre>
 * -------------------------------------
 * *    ---------------*
 * -    ---------------*
 * -    ---------------*
 * -------------------------------------
 * </pre>
 *
 */
public class C4T1ToggleCell extends BaseCell {

    public C4T1ToggleCell(Context context) {
        super(context);
    }

    public C4T1ToggleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C4T1ToggleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c4t1;
    }

    @Override
    protected int[] getStyleable() {
        // initStyleable reads indices named C4T1ToggleCell_*, which belong to this array, so the
        // two must be kept in step.
        return AppResources.styleable.C4T1ToggleCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        //TItle
        final int drawableLeftTitle = typedArray.getResourceId(AppResources.styleable.C4T1ToggleCell_drawableLeftTitle, 0);
        final int drawableRightTitle = typedArray.getResourceId(AppResources.styleable.C4T1ToggleCell_drawableRightTitle, 0);
        // Unset size and color attributes reach mViewHolder as -1 from getDimension and null from
        // getColorStateList.
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C4T1ToggleCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C4T1ToggleCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C4T1ToggleCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeftTitle, drawableRightTitle);
        //Content
        final int drawableLeftContent = typedArray.getResourceId(AppResources.styleable.C4T1ToggleCell_drawableLeftContent, 0);
        final int drawableRightContent = typedArray.getResourceId(AppResources.styleable.C4T1ToggleCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C4T1ToggleCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C4T1ToggleCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C4T1ToggleCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeftContent, drawableRightContent);
        //checked
        ToggleButton toggleButton = (ToggleButton) getView(AppResources.id.cell_toggle);
        // checked defaults to false, and the toggle's content description comes from the same
        // title attribute as the title text, so it is null when no title is set.
        toggleButton.setChecked(typedArray.getBoolean(AppResources.styleable.C4T1ToggleCell_checked, false));
        toggleButton.setContentDescription(typedArray.getString(AppResources.styleable.C4T1ToggleCell_title));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //最右侧区域
        Cell.UsedSize sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_toggle), widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The toggle is measured first with zero used width, and viewWidth then carries the space
        // taken by toggle, indicator and content into the title's measure call.
        int viewWidth = sizeRight.getWidth();
        int measuredHeight = sizeRight.getHeight();
        //右侧箭头
        sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        viewWidth += sizeRight.getWidth();
        measuredHeight = Math.max(measuredHeight, sizeRight.getHeight());
        //右侧内容
        viewWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        //左侧标题
        sizeRight.height = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        // sizeRight is reused here only to hold the title height; its earlier width is not read
        // again.
        measuredHeight = Math.max(measuredHeight, sizeRight.height);
        // The row height is the tallest of toggle, indicator and title plus vertical padding, and
        // the width comes straight from widthMeasureSpec.
        measuredHeight += (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // unVisibleWidth starts at the right padding. The toggle therefore sits inside the
        // right padding, with its own margins between them.
        int unVisibleWidth = getPaddingRight();
        View content, view;
        //right Toggle
        view = getView(AppResources.id.cell_toggle);
        if (view.getVisibility() != GONE) {
            // With a 720 px row, 16 px right padding and a toggle 60 px wide with margins,
            // unVisibleWidth becomes 76 and the toggle is placed at x = 644.
            unVisibleWidth += getMeasuredWidthWithMargins(view);
            layoutView(view, right - left - unVisibleWidth, calculateTopCoordinate(view.getMeasuredHeight()));
        }
        //右侧箭头
        view = getView(AppResources.id.cell_indicator);
        if (view.getVisibility() != GONE) {
            unVisibleWidth += getMeasuredWidthWithMargins(view);
            layoutView(view, right - left - unVisibleWidth, calculateTopCoordinate(view.getMeasuredHeight()));
        }
        //右侧内容
        content = getView(AppResources.id.cell_content);
        if (content.getVisibility() != GONE) {
            // The content is placed just left of the toggle and indicator and does not add to
            // unVisibleWidth, since no later view is anchored to the right.
            layoutView(content, right - left - unVisibleWidth - getMeasuredWidthWithMargins(content), calculateTopCoordinate(content.getMeasuredHeight()));
        }
        //左侧标题
        view = getView(AppResources.id.cell_title);
        if (view.getVisibility() != GONE) {
            // The title always starts at the left padding because this cell places nothing to its
            // left.
            int top_coordinate = calculateTopCoordinate(view.getMeasuredHeight());
            layoutView(view, getPaddingLeft(), top_coordinate);
        }
        // The content coordinate is the left padding itself rather than a view position, so it
        // stays the same whether or not the title is shown.
        setContentCoordinate(getPaddingLeft());
    }

    /**
     * 设置标题文本
     */
    public void setTitle(String title) {
        // Besides the title text, the toggle's content description is set to the same string, as
        // initStyleable does from the title attribute, so the two stay in step.
        mViewHolder.setText(AppResources.id.cell_title, title);
        ((ToggleButton)getView(AppResources.id.cell_toggle)).setContentDescription(title);
    }

    /**
     * 设置标题样式
     */
    public void setTitleStyle(int styleResource, int maxLines) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, styleResource, maxLines);
    }

    /**
     * 设置标题图标
     */
    public void setTitleDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeft, drawableRight);
    }

    /**
     * 设置内容文本
     */
    public void setContent(String content) {
        mViewHolder.setText(AppResources.id.cell_content, content);
    }

    /**
     * 设置内容样式
     */
    public void setContentStyle(int styleResource, int maxLines) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, styleResource, maxLines);
    }

    /**
     * 设置内容图标
     */
    public void setContentDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeft, drawableRight);
    }

    /**
     * 设置Toggle的check状态
     *
     * @param checked true 选中; false 未选中
     */
    public void setToggleChecked(boolean checked) {
        ((ToggleButton) getView(AppResources.id.cell_toggle)).setChecked(checked);
    }

    /**
     * 判断Toggle是否被选中
     *
     * @return true checked; false cancel
     */
    public boolean isToggleChecked() {
        // The state is read live from the ToggleButton and no copy is kept in this cell, so it
        // reflects user taps as well as calls to setToggleChecked.
        return ((ToggleButton) getView(AppResources.id.cell_toggle)).isChecked();
    }

    /**
     * 设置Toggle是否可编辑
     */
    public void setToggleEnabled(boolean enabled) {
        ((ToggleButton) getView(AppResources.id.cell_toggle)).setEnabled(enabled);
    }

    /**
     * 设置Toggle的选中状态监听器。
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        ((ToggleButton) getView(AppResources.id.cell_toggle)).setOnCheckedChangeListener(checkedListener);
    }
}
