/*
 * Builds a list row with a title stacked over a subtitle on the left and, on the right, an
 * optional image, an indicator and a content text. initStyleable pushes XML attributes into the
 * children through mViewHolder. onMeasure takes the width of the right-side children before
 * measuring the two text lines. onLayout then puts the right-side children against the right edge
 * and centres the title and subtitle pair. The setters each update one child by id, and the right
 * image can also take a Drawable directly.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import taurus.AppResources;

public class C1T2TextCell extends BaseCell {

    public C1T2TextCell(final Context context) {
        super(context);
    }

    public C1T2TextCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T2TextCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c1t2;
    }

    @Override
    protected int[] getStyleable() {
        // Every attribute index used in initStyleable must come from this C1T2TextCell styleable.
        return AppResources.styleable.C1T2TextCell;
    }

    @Override
    protected void initStyleable(TypedArray a) {
        // Absent drawable attributes give resource id 0, which is passed on to setDrawables as is.
        int titleLeftDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableLeftTitle, 0);
        int titleRightDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableRightTitle, 0);
        // With no titleSize set, getDimension returns the -1 default and that value is applied as
        // given.
        mViewHolder.setTextSize(AppResources.id.cell_title, a.getDimension(AppResources.styleable.C1T2TextCell_titleSize, -1));
        // A missing colour attribute makes getColorStateList return null, which setTextColor
        // receives.
        mViewHolder.setTextColor(AppResources.id.cell_title,
                a.getColorStateList(AppResources.styleable.C1T2TextCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, a.getString(AppResources.styleable.C1T2TextCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int subTitleLeftDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableLeftSubTitle, 0);
        int subTitleRightDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_subTitle,
                a.getDimension(AppResources.styleable.C1T2TextCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle,
                a.getColorStateList(AppResources.styleable.C1T2TextCell_subTitleColor));
        // The subtitle defaults to single-line when subTitleSingleLine is absent.
        mViewHolder.setSingleLine(AppResources.id.cell_subTitle,
                a.getBoolean(AppResources.styleable.C1T2TextCell_subTitleSingleLine, true));
        mViewHolder.setText(AppResources.id.cell_subTitle, a.getString(AppResources.styleable.C1T2TextCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, subTitleLeftDrawable, subTitleRightDrawable);

        int contentLeftDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableLeftContent, 0);
        int contentRightDrawable = a.getResourceId(AppResources.styleable.C1T2TextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content,
                a.getDimension(AppResources.styleable.C1T2TextCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content,
                a.getColorStateList(AppResources.styleable.C1T2TextCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, a.getString(AppResources.styleable.C1T2TextCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentLeftDrawable, contentRightDrawable);

        // Only a resource id is available from XML; URL and list view are null until setRightImage
        // is called.
        int rightImageRes = a.getResourceId(AppResources.styleable.C1T2TextCell_rightImage, 0);
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImageRes, null, null);
    }

    /**
     * The width is always the spec's size. The height is the larger of the right icons and title
     * plus subtitle, plus vertical padding. Example: image 80, title 40, subtitle 30 and padding
     * 16 and 16 give 80 + 32 = 112.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        //确定cellView本身的UsedSize
        int widthUsed = 0;
        int heightUsed = 0;

        // The right image is measured first, and its height is the starting maximum.
        View contentImage = getView(AppResources.id.cell_right_image);
        Cell.UsedSize usedSize = getUsedSizeByMeasure(contentImage, widthMeasureSpec, widthUsed, heightMeasureSpec,
                heightUsed);
        widthUsed += usedSize.getWidth();
        heightUsed = usedSize.getHeight();

        View indicatorImage = getView(AppResources.id.cell_indicator);
        // The indicator is measured after the image's width is counted as used, with 0 height used
        // because it sits beside the image.
        usedSize = getUsedSizeByMeasure(indicatorImage, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSize.getWidth();
        heightUsed = Math.max(heightUsed, usedSize.getHeight());

        View contentTextView = getView(AppResources.id.cell_content);
        // Only the content text's width counts; its height does not affect the row height.
        widthUsed += getWidthUsedByMeasure(contentTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        View topLine = getView(AppResources.id.cell_title);
        // The title is measured with all right-side width already taken.
        int textHeight = getHeightUsedByMeasure(topLine, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        View bottomLine = getView(AppResources.id.cell_subTitle);
        // The subtitle receives the title's height as height used, and the stacked height is the
        // sum of both lines.
        textHeight = textHeight + getHeightUsedByMeasure(bottomLine, widthMeasureSpec, widthUsed, heightMeasureSpec, textHeight);
        heightUsed = Math.max(heightUsed, textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightUsed);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        // Each visible right-side child adds its margined width to paddingRight, so children line
        // up leftward from the edge. Example: width 720, padding 24, image 64 gives x 632; content
        // 150 after a 32 indicator gives x 450.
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

        int top1;

        View bigTitle = getView(AppResources.id.cell_title);
        View bigTitleSub = getView(AppResources.id.cell_subTitle);
        // A visible subtitle makes the pair centre together. Example: height 112, title 40,
        // subtitle 30 gives top (112 - 70) >> 1 = 21.
        if (bigTitleSub.getVisibility() != GONE) {
            top1 = (getMeasuredHeight() - getMeasuredHeightWithMargins(bigTitle)
                    - getMeasuredHeightWithMargins(bigTitleSub)) >> 1;
        } else {
            // Without a subtitle, the title's top comes from its own height alone.
            top1 = calculateTopCoordinate(bigTitle.getMeasuredHeight());
        }

        if (bigTitle.getVisibility() != GONE) {
            layoutView(bigTitle, getPaddingLeft(), top1);
        }

        if (bigTitleSub.getVisibility() != GONE) {
            // The subtitle goes directly below the title's margined height, at 21 + 40 = 61 in the
            // example.
            top1 = top1 + getMeasuredHeightWithMargins(bigTitle);
            layoutView(bigTitleSub, getPaddingLeft(), top1);
        }

        // The left padding, where both text lines start, is passed as the content coordinate.
        setContentCoordinate(getPaddingLeft());
    }

    public void setTitle(String titleText) {
        mViewHolder.setText(AppResources.id.cell_title, titleText);
    }

    public void setTitleStyle(int typeface, int textColorId) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, typeface, textColorId);
    }

    public void setTitleDrawables(int titleLeftDrawable, int titleRightDrawable) {
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);
    }

    public void setSubTitle(String subTitleText) {
        mViewHolder.setText(AppResources.id.cell_subTitle, subTitleText);
    }

    /**
     * Forwards the single-line flag for the subtitle to mViewHolder, the same call initStyleable
     * makes with its XML default of true.
     */
    public void setSubTitleSingleLine(boolean isSingleLine) {
        mViewHolder.setSingleLine(AppResources.id.cell_subTitle, isSingleLine);
    }

    public void setSubTitleStyle(int typeface, int textColorId) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, typeface, textColorId);
    }

    public void setSubTitleDrawables(int titleLeftDrawable, int titleRightDrawable) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, titleLeftDrawable, titleRightDrawable);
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
     * The resource id, URL and list view holding the row are forwarded to setImage.
     */
    public void setRightImage(int rightImageRes, String rightImageUrl, AbsListView parentView) {
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImageRes, rightImageUrl, parentView);
    }

    /**
     * This overload sets a ready Drawable on the right image through setImageDrawable instead of a
     * resource id or URL.
     */
    public void setRightImage(Drawable drawable) {
        mViewHolder.setImageDrawable(AppResources.id.cell_right_image, drawable);
    }
}
