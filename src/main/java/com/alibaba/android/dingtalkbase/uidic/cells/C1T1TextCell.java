/*
 * Builds a single-line list row with an optional left image, then a title, and on the right an
 * optional image, an indicator and a content text. initStyleable applies XML attributes to the
 * children through mViewHolder. onMeasure measures the images, indicator and content text before
 * the title, so the title sees how much width they took. onLayout fills the right side from the
 * right edge inward and the left side from the left padding outward. The setters each change one
 * child by id.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import taurus.AppResources;

public class C1T1TextCell extends BaseCell {

    public C1T1TextCell(final Context context) {
        super(context);
    }

    public C1T1TextCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T1TextCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c1t1;
    }

    @Override
    protected int[] getStyleable() {
        // All attribute indices read in initStyleable come from this C1T1TextCell styleable.
        return AppResources.styleable.C1T1TextCell;
    }

    @Override
    protected void initStyleable(TypedArray a) {
        // Missing drawable attributes give resource id 0, which setDrawables receives unchanged.
        int titleLeftDrawable = a.getResourceId(AppResources.styleable.C1T1TextCell_drawableLeftTitle, 0);
        int titleRightDrawable = a.getResourceId(AppResources.styleable.C1T1TextCell_drawableRightTitle, 0);
        // Without titleSize, -1 reaches setTextSize. Without titleColor, getColorStateList yields
        // null, which reaches setTextColor.
        mViewHolder.setTextSize(AppResources.id.cell_title, a.getDimension(AppResources.styleable.C1T1TextCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title,
                a.getColorStateList(AppResources.styleable.C1T1TextCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, a.getString(AppResources.styleable.C1T1TextCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int contentLeftDrawable = a.getResourceId(AppResources.styleable.C1T1TextCell_drawableLeftContent, 0);
        int contentRightDrawable = a.getResourceId(AppResources.styleable.C1T1TextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content,
                a.getDimension(AppResources.styleable.C1T1TextCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content,
                a.getColorStateList(AppResources.styleable.C1T1TextCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, a.getString(AppResources.styleable.C1T1TextCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentLeftDrawable, contentRightDrawable);

        // XML can set only a resource id for the right image; URL and list view come later through
        // setRightImage.
        int rightImageRes = a.getResourceId(AppResources.styleable.C1T1TextCell_rightImage, 0);
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImageRes, null, null);
    }

    /**
     * The width is always the spec's size, and the height is the tallest of the left image, right
     * image, indicator and title plus vertical padding. Example: left image 96 and title 44 with
     * padding 12 and 12 gives 96 + 24 = 120.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        //确定cellView本身的UsedSize
        int widthUsed = 0;
        int heightUsed = 0;

        // The left image is measured first, and its height starts the running maximum.
        View headImage = getView(AppResources.id.cell_left_image);
        Cell.UsedSize usedSize = getUsedSizeByMeasure(headImage, widthMeasureSpec,
                widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += usedSize.getWidth();
        heightUsed = usedSize.getHeight();

        View headImageRight = getView(AppResources.id.cell_right_image);
        // The right image is measured with the left image's width already counted as used.
        usedSize = getUsedSizeByMeasure(headImageRight, widthMeasureSpec,
                widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSize.getWidth();
        heightUsed = Math.max(heightUsed, usedSize.getHeight());

        View indicatorImage = getView(AppResources.id.cell_indicator);
        usedSize = getUsedSizeByMeasure(indicatorImage, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSize.getWidth();
        heightUsed = Math.max(heightUsed, usedSize.getHeight());

        View contentTextView = getView(AppResources.id.cell_content);
        // The content text adds only width; its height never enters the row height.
        widthUsed += getWidthUsedByMeasure(contentTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        View titleTextView = getView(AppResources.id.cell_title);
        // The usedSize object left from the indicator is reused, and its height field is
        // overwritten with the title's height.
        usedSize.height = getHeightUsedByMeasure(titleTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        heightUsed = Math.max(heightUsed, usedSize.height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightUsed);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        // Right-side children are placed leftward from the right edge, and paddingRight grows by
        // each visible one. Example: width 720, padding 24, image 64 gives x 632; indicator 32
        // gives x 600.
        int paddingRight = getPaddingRight();
        View contentImage = getView(AppResources.id.cell_right_image);
        if (contentImage.getVisibility() != GONE) {
            int contentImageWidth = getMeasuredWidthWithMargins(contentImage);
            paddingRight += contentImageWidth;

            int top1 = calculateTopCoordinate(contentImage.getMeasuredHeight());
            layoutView(contentImage, right - left - paddingRight, top1);
        }

        View indicatorImage = getView(AppResources.id.cell_indicator);
        if (indicatorImage.getVisibility() != GONE) {
            int indicatorImageWidth = getMeasuredWidthWithMargins(indicatorImage);
            paddingRight += indicatorImageWidth;

            int top1 = calculateTopCoordinate(indicatorImage.getMeasuredHeight());
            layoutView(indicatorImage, right - left - paddingRight, top1);
        }

        View typeText = getView(AppResources.id.cell_content);
        if (typeText.getVisibility() != GONE) {
            int typeTextWidth = getMeasuredWidthWithMargins(typeText);
            paddingRight += typeTextWidth;

            int top1 = calculateTopCoordinate(typeText.getMeasuredHeight());
            layoutView(typeText, right - left - paddingRight, top1);
        }

        // paddingLeft grows by the left image's margined width so the title starts just to its
        // right.
        int paddingLeft = getPaddingLeft();
        View headImageLeft = getView(AppResources.id.cell_left_image);
        if (headImageLeft.getVisibility() != GONE) {
            int headImageWidth = getMeasuredWidthWithMargins(headImageLeft);
            paddingLeft += headImageWidth;

            int top1 = calculateTopCoordinate(headImageLeft.getMeasuredHeight());
            // The left image itself sits at the plain left padding, not at the grown value.
            layoutView(headImageLeft, getPaddingLeft(), top1);
        }

        View titleTextView = getView(AppResources.id.cell_title);
        if (titleTextView.getVisibility() != GONE) {
            int top1 = calculateTopCoordinate(titleTextView.getMeasuredHeight());
            // Example: left padding 24 and a 96-wide left image place the title at x 120; with the
            // image GONE it sits at 24.
            layoutView(titleTextView, paddingLeft, top1);
        }
        // Only the plain left padding is passed, even when a left image shifts the title.
        setContentCoordinate(getPaddingLeft());
    }

    public void setTitle(String titleText) {
        mViewHolder.setText(AppResources.id.cell_title, titleText);
    }

    public void setTitleStyle(int typeface, int textColorId) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, typeface, textColorId);
    }

    /**
     * Left and right drawable resource ids go to setDrawables for the title.
     */
    public void setTitleDrawables(int titleLeftDrawable, int titleRightDrawable) {
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);
    }

    public void setContent(String contentText) {
        mViewHolder.setText(AppResources.id.cell_content, contentText);
    }

    public void setContentStyle(int typeface, int textColorId) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, typeface, textColorId);
    }

    public void setContentDrawables(int titleLeftDrawable, int titleRightDrawable) {
        mViewHolder.setDrawables(AppResources.id.cell_content, titleLeftDrawable, titleRightDrawable);
    }

    /**
     * The resource id, URL and parent list view are forwarded to setImage for the left image.
     */
    public void setLeftImage(int leftImageRes, String leftImageUrl, AbsListView parentView) {
        mViewHolder.setImage(AppResources.id.cell_left_image, leftImageRes, leftImageUrl, parentView);
    }

    public void setRightImage(int rightImageRes, String rightImageUrl, AbsListView parentView) {
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImageRes, rightImageUrl, parentView);
    }
}
