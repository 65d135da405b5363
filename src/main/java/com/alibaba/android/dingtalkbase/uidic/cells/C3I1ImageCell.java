/*
 * Defines a one-line list cell that shows, from left to right, a left image, a title, a content
 * text, an indicator and a right image, each found by id in the layout returned by getLayout.
 * initStyleable copies XML attributes from the C3I1ImageCell styleable into those views through
 * mViewHolder, and the public setters make the same mViewHolder calls at run time. onMeasure sizes
 * the right-hand views first and hands each later view the width already taken, so the title is
 * measured last against what remains. onLayout places the right group inward from the right edge
 * and the left group outward from the left edge, and positions every view vertically with
 * calculateTopCoordinate.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import taurus.AppResources;

/**
 * <p>单行标题的图标条目。</p>
 * <p>注意，必须有一行标题Title</p>
 * <pre>
 * -------------------------------------
 * * *     ---------------
 * 图 -     ---------------
 * -     ---------------
 * -------------------------------------
 * </pre>
 *
 */
public class C3I1ImageCell extends BaseCell {

    public C3I1ImageCell(Context context) {
        super(context);
    }

    public C3I1ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C3I1ImageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c3i1;
    }

    @Override
    protected int[] getStyleable() {
        // initStyleable reads indices named C3I1ImageCell_*, which belong to this same array, so
        // the two must change together when attributes are added.
        return AppResources.styleable.C3I1ImageCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        //LeftImage
        if (typedArray.hasValue(AppResources.styleable.C3I1ImageCell_imageSize)) {
            // The image size is applied only when the attribute is present, so the 0 default of
            // getInt is never used here; when the attribute is absent, setImageSize is not called
            // at all.
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(typedArray.getInt(AppResources.styleable.C3I1ImageCell_imageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
        }
        // getResourceId yields 0 when leftImage is unset, and the url and list arguments are null
        // because XML supplies only a resource id here.
        setLeftImage(typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_leftImage, 0), null, null);
        //TItle
        final int drawableLeftTitle = typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_drawableLeftTitle, 0);
        final int drawableRightTitle = typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_drawableRightTitle, 0);
        // When an attribute is unset, getDimension falls back to -1 and getColorStateList returns
        // null, and mViewHolder receives those values unchanged.
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C3I1ImageCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C3I1ImageCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C3I1ImageCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeftTitle, drawableRightTitle);
        //Content
        final int drawableLeftContent = typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_drawableLeftContent, 0);
        final int drawableRightContent = typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C3I1ImageCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C3I1ImageCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C3I1ImageCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeftContent, drawableRightContent);
        //rightImage
        mViewHolder.setImage(AppResources.id.cell_right_image, typedArray.getResourceId(AppResources.styleable.C3I1ImageCell_rightImage, 0), null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //最右侧区域
        Cell.UsedSize sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        // viewWidth is the running total of horizontal space claimed so far and is passed as the
        // used-width argument to each later measure call, so the order right image, indicator,
        // content, left image, title decides which view gets space first.
        int viewWidth = sizeRight.getWidth();
        int measuredHeight = sizeRight.getHeight();
        //右侧箭头
        sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        // Each step adds the view's used width and keeps the largest height; for example, a 48 px
        // right image and a 24 px indicator give viewWidth 72 before the content is measured.
        viewWidth += sizeRight.getWidth();
        measuredHeight = Math.max(measuredHeight, sizeRight.getHeight());
        //右侧内容
        viewWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        //左侧图标
        sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_left_image), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        // The content above contributed only its width through getWidthUsedByMeasure, while the
        // left image adds both width and height.
        viewWidth += sizeRight.getWidth();
        measuredHeight = Math.max(measuredHeight, sizeRight.getHeight());
        //左侧标题
        measuredHeight = Math.max(measuredHeight, getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, viewWidth, heightMeasureSpec, 0));
        // The row height is the tallest measured child plus vertical padding; the width is simply
        // the size from widthMeasureSpec, whatever its mode.
        measuredHeight += (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // unVisibleWidth counts the space used from the right edge, starting with the right
        // padding, and each right-anchored view adds its width with margins before being placed at
        // x = (right - left) - unVisibleWidth; in a 720 px row with 16 px padding, a 48 px right
        // image lands at 656 and a 24 px indicator at 632.
        int unVisibleWidth = getPaddingRight();
        View content, view;
        //右侧图标
        view = getView(AppResources.id.cell_right_image);
        if (view.getVisibility() != GONE) {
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
            // The content ends just left of the indicator and does not add to unVisibleWidth,
            // since no further view is anchored to the right.
            layoutView(content, right - left - unVisibleWidth - getMeasuredWidthWithMargins(content), calculateTopCoordinate(content.getMeasuredHeight()));
        }

        // The same counter is reused for the left side, now starting from the left padding and
        // growing past the left image so the title begins right after it.
        unVisibleWidth = getPaddingLeft();
        //左侧图标
        view = getView(AppResources.id.cell_left_image);
        if (view.getVisibility() != GONE) {
            layoutView(view, unVisibleWidth, calculateTopCoordinate(view.getMeasuredHeight()));
            unVisibleWidth += getMeasuredWidthWithMargins(view);
        }
        //左侧标题
        view = getView(AppResources.id.cell_title);
        if (view.getVisibility() != GONE) {
            layoutView(view, unVisibleWidth, calculateTopCoordinate(view.getMeasuredHeight()));
        }
        // view still refers to the title here, so the content coordinate passed on is the title's
        // left edge as just laid out.
        setContentCoordinate(view.getLeft());
    }

    /**
     * 设置标题文本
     */
    public void setTitle(String title) {
        mViewHolder.setText(AppResources.id.cell_title, title);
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
     * 设置左侧图标大小
     */
    public void setLeftImageSize(Cell.ImageSize imageSize) {
        mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
    }

    /**
     * 设置左侧图标资源
     */
    public void setLeftImage(int id, String url, AbsListView absListView) {
        // All three arguments go straight to mViewHolder.setImage; initStyleable calls this with a
        // resource id and a null url and list.
        mViewHolder.setImage(AppResources.id.cell_left_image, id, url, absListView);
    }

    /**
     * 设置左侧图标
     */
    public void setLeftImage(Drawable leftDrawable) {
        mViewHolder.setImageDrawable(AppResources.id.cell_left_image, leftDrawable);
    }

    /**
     * 设置右侧图标资源
     */
    public void setRightImage(int id, String url, AbsListView absListView) {
        mViewHolder.setImage(AppResources.id.cell_right_image, id, url, absListView);
    }

    /**
     * 设置右侧图标
     */
    public void setRightImage(Drawable rightDrawable) {
        mViewHolder.setImageDrawable(AppResources.id.cell_right_image, rightDrawable);
    }

    /**
     * 设置左侧图标点击事件
     */
    public void setLeftImageOnClickListener(View.OnClickListener onClickListener) {
        mViewHolder.setOnClickListener(AppResources.id.cell_left_image, onClickListener);
    }
}
