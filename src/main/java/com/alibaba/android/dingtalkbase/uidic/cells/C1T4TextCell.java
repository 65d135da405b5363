/*
 * Lays out a list cell with a title stacked over a subtitle on the left and, working inward from
 * the right edge, a right image, an indicator arrow and a content image. initStyleable copies XML
 * attributes into these child views through mViewHolder. onMeasure sizes the right-side children
 * first and gives the two text views only the width they leave. onLayout places the right-side
 * children in the same right-to-left order and then the text from the left padding. The public
 * setters change the same children after inflation, overriding what the XML gave.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import taurus.AppResources;

public class C1T4TextCell extends BaseCell {

    public C1T4TextCell(Context context) {
        super(context);
    }

    public C1T4TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T4TextCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c1t4;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C1T4TextCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {

        // When an attribute is absent, a drawable reads as resource id 0 and a size reads as -1. A
        // missing color or string reads as null, and all of these go to the holder unchanged.
        int DrawableLeftTitle = ta.getResourceId(AppResources.styleable.C1T4TextCell_drawableLeftTitle, 0);
        int DrawableRightTitle = ta.getResourceId(AppResources.styleable.C1T4TextCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, ta.getDimension(AppResources.styleable.C1T4TextCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, ta.getColorStateList(AppResources.styleable.C1T4TextCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, ta.getString(AppResources.styleable.C1T4TextCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, DrawableLeftTitle, DrawableRightTitle);

        int DrawableLeftSubTitle = ta.getResourceId(AppResources.styleable.C1T4TextCell_drawableLeftSubTitle, 0);
        int DrawableRightSubTitle = ta.getResourceId(AppResources.styleable.C1T4TextCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, ta.getDimension(AppResources.styleable.C1T4TextCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, ta.getColorStateList(AppResources.styleable.C1T4TextCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, ta.getString(AppResources.styleable.C1T4TextCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, DrawableLeftSubTitle, DrawableRightSubTitle);

        // XML can only supply resource ids, so the url and list view are null here. Url-based
        // images come through setContentImage and setRightImage.
        mViewHolder.setImage(AppResources.id.cell_content_image, ta.getResourceId(AppResources.styleable.C1T4TextCell_contentImage, 0), null, null);
        mViewHolder.setImage(AppResources.id.cell_right_image, ta.getResourceId(AppResources.styleable.C1T4TextCell_rightImage, 0), null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // usedWidth grows as each right-side child is measured and is passed to the next measure
        // call, so later children and finally the title and subtitle get only the width left over.
        // usedHeight keeps the tallest single child.
        int usedWidth = 0;
        int usedHeight = 0;

        // 1.右侧Image
        Cell.UsedSize sizeRightImage = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedWidth += sizeRightImage.getWidth();
        usedHeight = Math.max(usedHeight, sizeRightImage.getHeight());

        // 2.右侧指示箭头
        Cell.UsedSize sizeIndicator = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += sizeIndicator.getWidth();
        usedHeight = Math.max(usedHeight, sizeIndicator.getHeight());

        // 3.内容Image
        Cell.UsedSize sizeContentImage = getUsedSizeByMeasure(getView(AppResources.id.cell_content_image), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += sizeContentImage.getWidth();
        usedHeight = Math.max(usedHeight, sizeContentImage.getHeight());

        // 4.标题
        int titleHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        // 5.子标题
        int textHeight = titleHeight + getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, usedWidth, heightMeasureSpec, titleHeight);
        // The title and subtitle stack, so their heights add; the subtitle is measured with
        // titleHeight already counted as used. The sum then competes with the tallest right-side
        // child. Example: right image 48, title 30, subtitle 20 gives max(48, 50) = 50.
        usedHeight = Math.max(usedHeight, textHeight);

        // Padding is added after the max, so it is never part of the comparison. The width is
        // always the spec's size, whatever its mode. Example: 50 with top and bottom padding of 12
        // measures 74.
        usedHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Since left is l and right is r, right - left is the cell's own width, so the x values
        // below are relative to the cell.
        int left = l;
        int right = r;

        //1.主要要减去右边其余子view 避免冲突
        int rightViewWidth = getPaddingRight();

        //2.右侧Image
        View rightImage = getView(AppResources.id.cell_right_image);
        // rightViewWidth is the distance from the right edge used so far, starting at the right
        // padding. Each visible child adds its width with margins and is placed at width minus
        // that total; a GONE child adds nothing. Example: width 400, padding 16 and image 40 give
        // x = 400 - 56 = 344.
        if (rightImage.getVisibility() != GONE) {
            rightViewWidth += getMeasuredWidthWithMargins(rightImage);
            int imgTop = calculateTopCoordinate(rightImage.getMeasuredHeight());
            layoutView(rightImage, right - left - rightViewWidth, imgTop);
        }

        //3.右侧指示箭头
        View indicator = getView(AppResources.id.cell_indicator);
        if (indicator.getVisibility() != GONE) {
            rightViewWidth += getMeasuredWidthWithMargins(indicator);
            int indicatorTop = calculateTopCoordinate(indicator.getMeasuredHeight());
            layoutView(indicator, right - left - rightViewWidth, indicatorTop);
        }

        //4.内容Image
        View contentImage = getView(AppResources.id.cell_content_image);
        if (contentImage.getVisibility() != GONE) {
            rightViewWidth += getMeasuredWidthWithMargins(contentImage);
            int contentImageTop = calculateTopCoordinate(contentImage.getMeasuredHeight());
            layoutView(contentImage, right - left - rightViewWidth, contentImageTop);
        }

        //5.标题
        View title = getView(AppResources.id.cell_title);
        View subTitle = getView(AppResources.id.cell_subTitle);
        final int titleTop;
        // With no subtitle, the title alone is centered. Otherwise the pair is centered by halving
        // the free height. Example: height 100, title 30 and subtitle 20 give (100 - 30 - 20) >> 1
        // = 25, so the title top is 25 and the subtitle top is 25 + 30 = 55.
        if (subTitle.getVisibility() == GONE) {
            titleTop = calculateTopCoordinate(title.getMeasuredHeight());
        } else {
            titleTop = ((getMeasuredHeight() - getMeasuredHeightWithMargins(title)) - getMeasuredHeightWithMargins(subTitle)) >> 1;
        }

        if (title.getVisibility() != GONE) {
            layoutView(title, getPaddingLeft(), titleTop);
        }

        if (subTitle.getVisibility() != GONE) {
            // 子标题
            int subTitleTop = titleTop + getMeasuredHeightWithMargins(title);
            layoutView(subTitle, getPaddingLeft(), subTitleTop);
        }

        // Both text views start at the left padding, so that x is the one reported as the content
        // coordinate.
        setContentCoordinate(getPaddingLeft());
    }

    /**
     * Text and style setters write straight through mViewHolder to the child with the matching id.
     */
    public void setTitle(String title) {
        mViewHolder.setText(AppResources.id.cell_title, title);
    }

    public void setTitleStyle(int size, int color) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, size, color);
    }

    public void setTitleDrawables(int left, int right) {
        mViewHolder.setDrawables(AppResources.id.cell_title, left, right);
    }

    public void setSubTitle(String title) {
        mViewHolder.setText(AppResources.id.cell_subTitle, title);
    }

    public void setSubTitleStyle(int size, int color) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, size, color);
    }

    public void setSubTitleDrawables(int left, int right) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, left, right);
    }

    /**
     * The url and list view are forwarded with the resource id; initStyleable passes null for
     * both, so null is accepted here.
     */
    public void setContentImage(int res, String url, AbsListView absListView) {
        mViewHolder.setImage(AppResources.id.cell_content_image, res, url, absListView);
    }

    public void setRightImage(int res, String url, AbsListView absListView) {
        mViewHolder.setImage(AppResources.id.cell_right_image, res, url, absListView);
    }

}
