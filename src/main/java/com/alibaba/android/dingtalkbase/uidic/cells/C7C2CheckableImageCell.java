/*
 * Builds a checkable row with a check box and an optional image on the left, a title with an
 * optional subtitle beside them, and content text, an indicator and a second image packed against
 * the right edge. initStyleable applies the XML attributes. onMeasure reserves width for every
 * fixed-size child first, then measures the title and subtitle in whatever width is left. onLayout
 * fills the right group inward from the right padding and the left group outward from the left
 * padding. The click-to-toggle behaviour is inherited from CheckableCell, and the public setters
 * forward to the shared view holder by view id.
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
 * 左侧图文 中间文字信息，右侧内容，箭头指示和勾选的cell[选中态]
 */
public class C7C2CheckableImageCell extends CheckableCell {

    public C7C2CheckableImageCell(Context context) {
        super(context);
    }

    public C7C2CheckableImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C7C2CheckableImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c7c2;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C7C2CheckableImageCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        // 设置左侧image的size
        if (typedArray.hasValue(AppResources.styleable.C7C2CheckableImageCell_imageSize)) {
            // Applied only when imageSize is present, so without it the left image's size is not
            // touched here; the raw int is mapped through Cell.ImageSize.fromValue.
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(typedArray.getInt(AppResources.styleable.C7C2CheckableImageCell_imageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
        }

        // 左侧image
        int drawableLeft;
        int drawableRight;
        // A missing leftImage attribute yields resource id 0, which is still passed on with no URL
        // and no list view.
        int leftImage = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_leftImage, 0);
        setLeftImage(leftImage, null, null);

        // 中间标题控件
        drawableLeft = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableLeftTitle, 0);
        drawableRight = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableRightTitle, 0);
        // Absent size attributes arrive as -1f and absent colors and strings as null, and each is
        // handed to the view holder unchanged.
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C7C2CheckableImageCell_titleSize, -1f));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C7C2CheckableImageCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C7C2CheckableImageCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeft, drawableRight);

        // 子标题控件
        drawableLeft = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableLeftSubTitle, 0);
        drawableRight = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, typedArray.getDimension(AppResources.styleable.C7C2CheckableImageCell_subTitleSize, -1f));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, typedArray.getColorStateList(AppResources.styleable.C7C2CheckableImageCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, typedArray.getString(AppResources.styleable.C7C2CheckableImageCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, drawableLeft, drawableRight);

        // 右侧内容控件
        drawableLeft = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableLeftContent, 0);
        drawableRight = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C7C2CheckableImageCell_contentSize, -1f));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C7C2CheckableImageCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C7C2CheckableImageCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeft, drawableRight);

        // 右侧Image
        int rightImage = typedArray.getResourceId(AppResources.styleable.C7C2CheckableImageCell_rightImage, 0);
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImage, null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // usedWidth grows with each measured child and is passed to the next call, so later
        // children are offered only the width earlier ones left; usedHeight stays 0 until the
        // title is measured.
        int usedWidth = 0, usedHeight = 0, minimumHeight, maxHeight;

        // 计算右侧image和indicator占用的尺寸
        Cell.UsedSize usedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        // The right image is the first width reserved, and its height seeds maxHeight for the
        // right-hand group.
        usedWidth += usedSize.getWidth();
        maxHeight = usedSize.getHeight();

        // The indicator sits beside the right image, so its height joins maxHeight by max rather
        // than being summed.
        usedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedWidth += usedSize.getWidth();
        maxHeight = Math.max(maxHeight, usedSize.getHeight());

        // 计算 content 控件占用的尺寸
        usedWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight); // 右侧的内容控件

        // 计算 checkbox 控件占用的尺寸
        usedWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_checkbox), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight); // checkbox

        // 计算 leftImage 控件占用的尺寸
        usedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_left_image), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        // By here the content and checkbox have added only their widths; the left image's height
        // becomes minimumHeight, and once its width is added the title and subtitle are measured
        // in the remaining space, with the title's height stored and the subtitle's added to it.
        usedWidth += usedSize.getWidth();
        minimumHeight = usedSize.getHeight();

        // 计算 title 控件占用的尺寸
        usedHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight); // 中间标题控件

        // 计算 subTitle 控件占用的尺寸
        usedHeight += getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight); // 中间子标题控件

        // 计算最终高宽
        int totalHeight = Math.max(minimumHeight, maxHeight);
        // Height is the tallest of the left image, the right group and the stacked title plus
        // subtitle: e.g. left image 40, right image 24, indicator 16, title 20 and subtitle 16
        // give max(40, 24, 36) = 40, and with 12 top and 12 bottom padding the cell is 64 tall.
        totalHeight = Math.max(totalHeight, usedHeight);
        totalHeight += getPaddingTop() + getPaddingBottom(); // paddingTop + 各个cell的高度（在measure中有处理） + paddingBottom
        // The width is taken from the spec's size whatever its mode, so the cell claims all the
        // width it is offered.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 设置高度和宽度
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 冒泡布局
        right -= left;
        // right was just made relative to the cell's own left edge, because children are placed in
        // the cell's coordinates; rightIndex is the next free right edge and moves left by each
        // visible child's width plus margins.
        int rightIndex = right - getPaddingRight();

        // Right image
        final View rightImageView = getView(AppResources.id.cell_right_image);
        // GONE children are skipped without using width, so the next child slides toward the right
        // padding; each visible one gets its top from calculateTopCoordinate, the helper the title
        // uses for centring.
        if (rightImageView.getVisibility() != GONE) {
            rightIndex -= getMeasuredWidthWithMargins(rightImageView);
            int top2 = calculateTopCoordinate(rightImageView.getMeasuredHeight());
            layoutView(rightImageView, rightIndex, top2);
        }

        // Indicator
        final View indicatorView = getView(AppResources.id.cell_indicator);
        if (indicatorView.getVisibility() != GONE) {
            rightIndex -= getMeasuredWidthWithMargins(indicatorView);
            int top2 = calculateTopCoordinate(indicatorView.getMeasuredHeight());
            layoutView(indicatorView, rightIndex, top2);
        }

        // Content
        final View contentView = getView(AppResources.id.cell_content);
        if (contentView.getVisibility() != GONE) {
            rightIndex -= getMeasuredWidthWithMargins(contentView);
            int top2 = calculateTopCoordinate(contentView.getMeasuredHeight());
            layoutView(contentView, rightIndex, top2);
        }

        // 冒泡布局 左起
        int leftIndex = getPaddingLeft();

        //checkbox
        final View checkboxView = getView(AppResources.id.cell_checkbox);
        // The checkbox goes first at the left padding and the left image after it; when
        // setCheckVisible(false) makes the checkbox GONE, the image starts at the padding.
        if (checkboxView.getVisibility() != GONE) {
            int top2 = calculateTopCoordinate(checkboxView.getMeasuredHeight());
            layoutView(checkboxView, leftIndex, top2);
            leftIndex += getMeasuredWidthWithMargins(checkboxView);
        }
        // Left
        final View leftImageView = getView(AppResources.id.cell_left_image);
        if (leftImageView.getVisibility() != GONE) {
            int top2 = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, leftIndex, top2);
            leftIndex += getMeasuredWidthWithMargins(leftImageView);
        }

        int top2;

        // LeftTop
        final View titleView = getView(AppResources.id.cell_title); // 中间标题控件

        // LeftBottom
        final View subTitleView = getView(AppResources.id.cell_subTitle); // 中间子标题控件
        if (subTitleView.getVisibility() != GONE) {
            // With a subtitle the pair is centred as one block: cell height 64, title 20 and
            // subtitle 16 (margins included) give (64 - 20 - 16) >> 1 = 14 for the title, and the
            // subtitle then starts at 14 + 20 = 34.
            top2 = (getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(subTitleView)) >> 1; //两个控件上下显示，整体居中对齐
        } else {
            top2 = calculateTopCoordinate(titleView.getMeasuredHeight()); // 标题控件垂直居中对齐
        }

        // 标题居中对齐
        if (titleView.getVisibility() != GONE) {
            layoutView(titleView, leftIndex, top2);
        }
        if (subTitleView.getVisibility() != GONE) {
            top2 += getMeasuredHeightWithMargins(titleView);
            layoutView(subTitleView, leftIndex, top2);
        }
        // This runs after the title has been laid out, so getLeft returns its new left edge, which
        // already accounts for the checkbox and left image widths.
        setContentCoordinate(titleView.getLeft()); // 从标题开始算分割线的长度
    }

    /**
     * 设置中间标题控件显示的文字
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // The setters write through mViewHolder by view id and call no requestLayout here, so any
        // relayout is left to the view holder or the views themselves.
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
     * 设置中间子标题控件显示的文字
     *
     * @param subTitle 子标题
     */
    public void setSubTitle(String subTitle) {
        mViewHolder.setText(AppResources.id.cell_subTitle, subTitle);
    }

    /**
     * 设置中间子标题控件style
     *
     * @param typefaceStyle typeface
     * @param textStyle     style
     */
    public void setSubTitleStyle(int typefaceStyle, int textStyle) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, typefaceStyle, textStyle);
    }

    /**
     * 设置中间子标题控件的图片
     *
     * @param drawableLeft  左边图片
     * @param drawableRight 右边图片
     */
    public void setSubTitleDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, drawableLeft, drawableRight);
    }

    /**
     * 设置右侧内容控件显示的文字
     *
     * @param content 内容
     */
    public void setContent(String content) {
        mViewHolder.setText(AppResources.id.cell_content, content);
    }

    /**
     * 设置右侧内容控件style
     *
     * @param typefaceStyle typeface
     * @param textStyle     style
     */
    public void setContentStyle(int typefaceStyle, int textStyle) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, typefaceStyle, textStyle);
    }

    /**
     * 设置右侧内容控件的图片
     *
     * @param drawableLeft  左边图片
     * @param drawableRight 右边图片
     */
    public void setContentDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeft, drawableRight);
    }

    /**
     * 设置左侧image的尺寸
     */
    public void setLeftImageSize(Cell.ImageSize size) {
        mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), size);
    }

    /**
     * 设置Cell左侧的Image
     */
    public void setLeftImage(int resId, String imageUrl, AbsListView listView) {
        // initStyleable calls this with the leftImage attribute, so a subclass override also
        // changes that initial load.
        mViewHolder.setImage(AppResources.id.cell_left_image, resId, imageUrl, listView);
    }

    /**
     * 设置Cell右侧的Image
     */
    public void setRightImage(int resId, String imageUrl, AbsListView listView) {
        // initStyleable does not go through this method; it sets the right image by calling
        // mViewHolder.setImage directly.
        mViewHolder.setImage(AppResources.id.cell_right_image, resId, imageUrl, listView);
    }

}
