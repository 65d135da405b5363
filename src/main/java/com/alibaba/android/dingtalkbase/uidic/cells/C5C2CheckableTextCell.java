/*
 * Builds a checkable list row like the C5C1 cell, but with a subtitle stacked under the title on
 * the left, beside a checkbox, and content, an indicator and an image on the right. It supplies
 * layout_cell_c5c2 and the C5C2CheckableTextCell attributes to the CheckableCell base, and
 * initStyleable fills all four text and image children through mViewHolder. onMeasure gives the
 * title and subtitle whatever width the right-hand views and the checkbox leave, and counts their
 * heights as one stacked column. onLayout centres that column vertically as a block when the
 * subtitle is shown. The setters update the same child ids after construction.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import taurus.AppResources;

/**
 * description: C5C2代表checkbox+title+subTitle+content+right_indicator+right_image
 */
public class C5C2CheckableTextCell extends CheckableCell {
    public C5C2CheckableTextCell(Context context) {
        super(context);
    }

    public C5C2CheckableTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C5C2CheckableTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c5c2;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C5C2CheckableTextCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // Title, subtitle and content each follow the same pattern. Drawable ids default to 0,
        // size defaults to -1, and an unset color or string reaches mViewHolder as null.
        int titleLeftDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableLeftTitle, 0);
        int titleRightDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, ta.getDimension(AppResources.styleable.C5C2CheckableTextCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, ta.getColorStateList(AppResources.styleable.C5C2CheckableTextCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, ta.getString(AppResources.styleable.C5C2CheckableTextCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawableRes, titleRightDrawableRes);

        int subtitleLeftDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableLeftSubTitle, 0);
        int subtitleRightDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, ta.getDimension(AppResources.styleable.C5C2CheckableTextCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, ta.getColorStateList(AppResources.styleable.C5C2CheckableTextCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, ta.getString(AppResources.styleable.C5C2CheckableTextCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, subtitleLeftDrawableRes, subtitleRightDrawableRes);

        int contentLeftDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableLeftContent, 0);
        int contentRightDrawableRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, ta.getDimension(AppResources.styleable.C5C2CheckableTextCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, ta.getColorStateList(AppResources.styleable.C5C2CheckableTextCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, ta.getString(AppResources.styleable.C5C2CheckableTextCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentLeftDrawableRes, contentRightDrawableRes);

        int rightImageRes = ta.getResourceId(AppResources.styleable.C5C2CheckableTextCell_rightImage, 0);
        // The right image set from XML gets no extension code or list container; setRightImage is
        // the only way to pass them.
        mViewHolder.setImage(AppResources.id.cell_right_image,rightImageRes,null,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring runs from the right with a growing widthUsed total. The right image, the
        // indicator, the content and the checkbox each add their width before the text column is
        // measured.
        UsedSize usedSizeByRightImage = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int widthUsed = usedSizeByRightImage.getWidth();
        int heightUsed = usedSizeByRightImage.getHeight();
        // indicator
        UsedSize usedSizeByIndicator = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSizeByIndicator.getWidth();
        // At this point heightUsed holds the taller of the right image and the indicator; the
        // content and checkbox calls add only width.
        heightUsed = Math.max(heightUsed, usedSizeByIndicator.getHeight());

        // content
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // checkbox
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_checkbox), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // title
        int titleHeightUsed = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // subTitle, stacked below the title
        heightUsed = Math.max(heightUsed, titleHeightUsed + getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, widthUsed, heightMeasureSpec, titleHeightUsed));

        heightUsed += getPaddingTop() + getPaddingBottom();
        // The measured height is the tallest stack plus top and bottom padding, and the width is
        // always the spec size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Right-hand views are placed right to left. Each visible child first adds its width with
        // margins to widthUsed, which starts at paddingRight, and is then placed at (r - l) -
        // widthUsed. GONE children add nothing.
        int widthUsed = getPaddingRight();
        // right_image
        View rightImageView = getView(AppResources.id.cell_right_image);
        if (rightImageView.getVisibility() != View.GONE) {
            widthUsed += getMeasuredWidthWithMargins(rightImageView);
            layoutView(rightImageView, r - l - widthUsed, calculateTopCoordinate(rightImageView.getMeasuredHeight()));
        }

        // indicator
        View indicatorView = getView(AppResources.id.cell_indicator);
        if (indicatorView.getVisibility() != View.GONE) {
            widthUsed += getMeasuredWidthWithMargins(indicatorView);
            layoutView(indicatorView, r - l - widthUsed, calculateTopCoordinate(indicatorView.getMeasuredHeight()));
        }

        // content
        View contentView = getView(AppResources.id.cell_content);
        if (contentView.getVisibility() != View.GONE) {
            widthUsed += getMeasuredWidthWithMargins(contentView);
            layoutView(contentView, r - l - widthUsed, calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // The left side restarts at paddingLeft. The checkbox is placed first and its width with
        // margins moves the text column's x.
        widthUsed = getPaddingLeft();
        // checkbox
        View checkboxView = getView(AppResources.id.cell_checkbox);
        if (checkboxView.getVisibility() != View.GONE) {
            layoutView(checkboxView, widthUsed, calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            widthUsed += getMeasuredWidthWithMargins(checkboxView);
        }

        // title and subTitle
        View titleView = getView(AppResources.id.cell_title);
        View subTitleView = getView(AppResources.id.cell_subTitle);

        int top;
        if (subTitleView.getVisibility() != View.GONE) {
            // With a subtitle, the title and subtitle heights with margins are centred together
            // within the measured height. For example, height 200, a 60px title and a 40px
            // subtitle give top = (200 - 100) >> 1 = 50, so the title sits at 50 and the subtitle
            // at 110.
            top = (getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(subTitleView)) >> 1;
        } else {
            // Without a subtitle, the title alone is positioned through calculateTopCoordinate,
            // like the other single views.
            top = calculateTopCoordinate(titleView.getMeasuredHeight());
        }
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, widthUsed, top);
        }
        if (subTitleView.getVisibility() != View.GONE) {
            // The subtitle's top is offset by the title's measured height with margins, so the two
            // views sit flush under each other.
            layoutView(subTitleView, widthUsed, top + getMeasuredHeightWithMargins(titleView));
        }
        // The title's left edge is passed on whether or not the title is visible.
        setContentCoordinate(titleView.getLeft());
    }

    public void setTitle(String title) {
        mViewHolder.setText(AppResources.id.cell_title, title);
    }

    public void setTitleStyle(int styleRes, int colorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, styleRes, colorRes);
    }

    public void setTitleDrawables(int leftRes, int rightRes) {
        mViewHolder.setDrawables(AppResources.id.cell_title, leftRes, rightRes);
    }

    public void setSubTitle(String subTitle) {
        // The setters write to the same ids initStyleable fills, so a later call replaces the XML
        // text, style or drawables.
        mViewHolder.setText(AppResources.id.cell_subTitle, subTitle);
    }

    public void setSubTitleStyle(int styleRes, int colorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, styleRes, colorRes);
    }

    public void setSubTitleDrawables(int leftRes, int rightRes) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, leftRes, rightRes);
    }

    public void setContent(String content) {
        mViewHolder.setText(AppResources.id.cell_content, content);
    }

    public void setContentStyle(int styleRes, int colorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, styleRes, colorRes);
    }

    public void setContentDrawables(int leftRes, int rightRes) {
        mViewHolder.setDrawables(AppResources.id.cell_content, leftRes, rightRes);
    }

    public void setRightImage(int rightImageRes, String extensionCode, AbsListView listContainer) {
        // extensionCode and listContainer are forwarded unchanged to mViewHolder.setImage.
        mViewHolder.setImage(AppResources.id.cell_right_image, rightImageRes, extensionCode, listContainer);
    }
}
