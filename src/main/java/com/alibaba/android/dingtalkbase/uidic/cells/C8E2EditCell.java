/*
 * Builds a row with an optional image and a title on the left, followed by an edit field.
 * initStyleable sets the image size and resource, the title's text styling, and the edit field's
 * size, color, text, hint and hint color. onMeasure reserves the image width, then the title
 * width, and gives the edit field what remains. onLayout places all three left to right from the
 * left padding and sets the divider start at the title's left edge. The public methods forward to
 * the view holder by view id, with the content id naming the edit field.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import taurus.AppResources;

/**
 * 左侧图片和标题，右侧输入框的cell
 */
public class C8E2EditCell extends BaseCell {

    public C8E2EditCell(Context context) {
        super(context);
    }

    public C8E2EditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C8E2EditCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c8e2;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C8E2EditCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        // 设置左侧image的size
        if (typedArray.hasValue(AppResources.styleable.C8E2EditCell_imageSize)) {
            // Applied only when imageSize is present; otherwise the left image's size is not
            // touched here.
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(typedArray.getInt(AppResources.styleable.C8E2EditCell_imageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
        }
        // 左侧image
        int drawableLeft;
        int drawableRight;
        int leftImage = typedArray.getResourceId(AppResources.styleable.C8E2EditCell_leftImage, 0);
        // A missing leftImage yields resource id 0, which still goes through setLeftImage with no
        // URL and no list view, so an override of setLeftImage also affects this initial load.
        setLeftImage(leftImage, null, null);

        // 中间标题控件
        drawableLeft = typedArray.getResourceId(AppResources.styleable.C8E2EditCell_drawableLeftTitle, 0);
        // The drawable ids are 0 when the title drawable attributes are absent, and absent size,
        // color and text arrive as -1f, null and null.
        drawableRight = typedArray.getResourceId(AppResources.styleable.C8E2EditCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C8E2EditCell_titleSize, -1f));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C8E2EditCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C8E2EditCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeft, drawableRight);

        // EditText
        mViewHolder.setEditTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C8E2EditCell_editSize, -1f));
        mViewHolder.setEditTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C8E2EditCell_editColor));
        mViewHolder.setEditText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C8E2EditCell_editText));
        mViewHolder.setEditHint(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C8E2EditCell_hint));
        mViewHolder.setEditHintColorStateList(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C8E2EditCell_hintColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // usedWidth accumulates left to right, so each child is offered the width left after the
        // ones before it; usedHeight stays 0 because no two children are stacked.
        int usedWidth = 0, usedHeight = 0, minimumHeight;

        // 计算 leftImage 控件占用的尺寸
        Cell.UsedSize leftImageUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_left_image), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedWidth += leftImageUsedSize.getWidth();
        // The image's height seeds minimumHeight, and the title's height joins it by max because
        // the two sit side by side.
        minimumHeight = leftImageUsedSize.getHeight();
        // 计算 title 控件占用的尺寸
        Cell.UsedSize  titleUsedSize= getUsedSizeByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedWidth+=titleUsedSize.getWidth();

        minimumHeight = Math.max(minimumHeight, titleUsedSize.getHeight());
        // 计算 edittext 控件占用的尺寸
        Cell.UsedSize  editUsedSize= getUsedSizeByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        // The edit field is measured after both the image and title widths are reserved, so it
        // gets only the leftover width.
        usedHeight += editUsedSize.getHeight();

        // 计算最终高宽
        minimumHeight = Math.max(minimumHeight, usedHeight);
        // Final height is the tallest child plus paddings: image 40, title 20 and edit field 44
        // with 10 top and 10 bottom padding give max(40, 20, 44) + 20 = 64.
        minimumHeight += getPaddingTop() + getPaddingBottom(); // paddingTop + 各个cell的高度（在measure中有处理） + paddingBottom
        // The width is taken from the spec's size whatever its mode.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 设置高度和宽度
        setMeasuredDimension(totalWidth, minimumHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 冒泡布局
        int leftIndex = getPaddingLeft();

        // Left
        final View leftImageView = getView(AppResources.id.cell_left_image);
        // A GONE image takes no width, so the title starts at the left padding.
        if (leftImageView.getVisibility() != GONE) {
            int top2 = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, leftIndex, top2);
            leftIndex += getMeasuredWidthWithMargins(leftImageView);
        }
        // top2 is reused for the title and the edit field, each getting its own centred top from
        // calculateTopCoordinate.
        int top2;

        // Title
        final View titleView = getView(AppResources.id.cell_title);
        if (titleView.getVisibility() != GONE) {
            top2 = calculateTopCoordinate(titleView.getMeasuredHeight());
            layoutView(titleView, leftIndex, top2);
            leftIndex += getMeasuredWidthWithMargins(titleView);
        }
        // Called after the title is laid out so getLeft reflects the image width just consumed,
        // which makes the divider start after the image.
        setContentCoordinate(titleView.getLeft());

        // EditText
        final View edittext = getView(AppResources.id.cell_content);
        // The edit field starts right after the title's width plus margins.
        if (edittext.getVisibility() != GONE) {
            top2 = calculateTopCoordinate(edittext.getMeasuredHeight());
            layoutView(edittext, leftIndex, top2);
        }
    }

    /**
     * 设置中间标题控件显示的文字
     *
     * @param title 标题
     */
    public void setTitle(String title) {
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
        // setEditText and getEditText both act on cell_content, the view initStyleable fills from
        // the editText attribute.
        mViewHolder.setEditText(AppResources.id.cell_content, editText);
    }

    /**
     * 获取EditText的Text
     */
    public String getEditText() {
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
        mViewHolder.setEditTextMaxLen(AppResources.id.cell_content, maxLength);
    }

    /**
     * 设置EditText的FocusChange监听
     *
     */
    public void setEditOnFocusChangeListener(OnFocusChangeListener listener) {
        mViewHolder.setOnFocusChangeListener(AppResources.id.cell_content, listener);
    }

    /**
     * 设置左侧image的尺寸
     */
    public void setLeftImageSize(Cell.ImageSize size) {
        // This is the run-time counterpart of the imageSize attribute; it casts the left image to
        // ImageView the same way initStyleable does.
        mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), size);
    }

    /**
     * 设置Cell左侧的Image
     */
    public void setLeftImage(int resId, String imageUrl, AbsListView listView) {
        mViewHolder.setImage(AppResources.id.cell_left_image, resId, imageUrl, listView);
    }
    /**
     * 给Cell左侧的Image设置点击事件
     */
    public void setLeftImageOnClickListener(OnClickListener onClickListener){
        // The listener goes on the left image view only, so taps elsewhere in the row do not reach
        // it.
        mViewHolder.setOnClickListener(AppResources.id.cell_left_image,onClickListener);
    }

}
