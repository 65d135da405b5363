/*
 * Builds a row with a title on the left and an edit field right after it. initStyleable applies
 * the title's text styling and the edit field's size, color, text, optional length limit and hint.
 * onMeasure measures the title first and then the edit field in the width that remains. onLayout
 * places both from the left padding, each vertically centred on its own. The public methods
 * forward to the view holder, where the content id names the edit field.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import taurus.AppResources;

/**
 * 左侧标题，右侧输入框的cell
 */
public class C8E1EditCell extends BaseCell {

    public C8E1EditCell(Context context) {
        super(context);
    }

    public C8E1EditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C8E1EditCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c8e1;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C8E1EditCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        int drawableLeft;
        int drawableRight;
        // Title
        drawableLeft = typedArray.getResourceId(AppResources.styleable.C8E1EditCell_drawableLeftTitle, 0);
        drawableRight = typedArray.getResourceId(AppResources.styleable.C8E1EditCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C8E1EditCell_titleSize, -1f));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C8E1EditCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C8E1EditCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeft, drawableRight);
        // EditText
        mViewHolder.setEditTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C8E1EditCell_editSize, -1f));
        mViewHolder.setEditTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C8E1EditCell_editColor));
        mViewHolder.setEditText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C8E1EditCell_editText));
        // The limit is applied only when editMaxLen is present; it is read through getDimension
        // and truncated to int before being passed to setEditTextMaxLen.
        if (typedArray.hasValue(AppResources.styleable.C8E1EditCell_editMaxLen)) {
            int maxLen = (int) typedArray.getDimension(AppResources.styleable.C8E1EditCell_editMaxLen, 0);
            setEditTextMaxLen(maxLen);
        }
        mViewHolder.setEditHint(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C8E1EditCell_hint));
        mViewHolder.setEditHintColorStateList(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C8E1EditCell_hintColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumHeight = 0;
        // 计算 title 控件占用的尺寸
        Cell.UsedSize usedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The title is measured with nothing used, and the edit field is offered what is left
        // after the title's width; the initial 0 is overwritten here by the edit field's height.
        minimumHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, usedSize.getWidth(), heightMeasureSpec, 0);
        // 计算最终高宽
        minimumHeight = Math.max(minimumHeight, usedSize.getHeight());
        minimumHeight += getPaddingTop() + getPaddingBottom(); // paddingTop + 各个cell的高度（在measure中有处理） + paddingBottom
        // Height is the taller of title and edit field plus paddings, e.g. title 20 and edit field
        // 44 with 10 top and 10 bottom padding give 64; width is the spec's size whatever its
        // mode.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 设置高度和宽度
        setMeasuredDimension(totalWidth, minimumHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 冒泡布局
        int leftIndex = getPaddingLeft();
        // top2 is recomputed for each child, so title and edit field are centred independently and
        // can have different tops.
        int top2;
        // Title
        final View titleView = getView(AppResources.id.cell_title);
        if (titleView.getVisibility() != GONE) {
            top2 = calculateTopCoordinate(titleView.getMeasuredHeight());
            layoutView(titleView, leftIndex, top2);
            // The edit field starts right after the title's width plus margins, or at the left
            // padding when the title is GONE.
            leftIndex += getMeasuredWidthWithMargins(titleView);
        }
        // EditText
        final View edittext = getView(AppResources.id.cell_content);
        if (edittext.getVisibility() != GONE) {
            top2 = calculateTopCoordinate(edittext.getMeasuredHeight());
            layoutView(edittext, leftIndex, top2);
        }
        // Unlike the image cells, the divider start here does not depend on where the title was
        // placed.
        setContentCoordinate(getPaddingLeft()); // 分割线从起点计算
    }

    /**
     * 设置中间标题控件显示的文字
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // These setters act on views by id through mViewHolder and request no layout here.
        mViewHolder.setText(AppResources.id.cell_title, title);
    }

    /**
     * 设置中间标题控件style
     *
     * @param typefaceStyle typeface
     * @param textStyle     style
     */
    public void setTitleStyle(int typefaceStyle, int textStyle) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, typefaceStyle, textStyle);
    }

    /**
     * 设置中间标题控件的图片
     *
     * @param drawableLeft  左边图片
     * @param drawableRight 右边图片
     */
    public void setTitleDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeft, drawableRight);
    }

    /**
     * 设置EditText的Text
     *
     */
    public void setEditText(String editText) {
        mViewHolder.setEditText(AppResources.id.cell_content, editText);
    }

    /**
     * 获取EditText的Text
     */
    public String getEditText() {
        // getEditText and setEditText both target cell_content, the same view initStyleable filled
        // from editText.
        return mViewHolder.getEditText(AppResources.id.cell_content);
    }

    /**
     * 设置EditText的hint
     *
     */
    public void setEditHint(String hint) {
        mViewHolder.setEditHint(AppResources.id.cell_content, hint);
    }

    /**
     * 设置EditText的hintcolor
     *
     */
    public void setEditHintColor(int color) {
        mViewHolder.setEditHintColor(AppResources.id.cell_content, color);
    }

    /**
     * 设置EditText的style
     *
     */
    public void setEditTextStyle(int typefaceStyle, int textStyle) {
        mViewHolder.setEditTextStyle(AppResources.id.cell_content, typefaceStyle, textStyle);
    }

    /**
     * 设置EditText的最大长度
     *
     */
    public void setEditTextMaxLen(int maxLength) {
        // initStyleable routes the editMaxLen attribute through this method, so an override also
        // affects the XML path.
        mViewHolder.setEditTextMaxLen(AppResources.id.cell_content, maxLength);
    }

    /**
     * 设置EditText的FocusChange监听
     *
     */
    public void setEditOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener is attached to the edit field rather than the cell, so it reports focus
        // changes of the input itself.
        mViewHolder.setOnFocusChangeListener(AppResources.id.cell_content, listener);
    }
}
