/*
 * Builds a checkable list row with a checkbox and title on the left, and content text, an
 * indicator and an image on the right. It hands layout_cell_c5c1 and the C5C1CheckableTextCell
 * attribute set to the CheckableCell base, then initStyleable copies the XML attributes onto the
 * child views through mViewHolder. onMeasure sizes the right-hand children first and the title
 * last. onLayout places the right-hand children inward from the right edge, and the checkbox and
 * title outward from the left edge. The public setters write to the same child ids as
 * initStyleable, so calling them after construction replaces the XML values.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import taurus.AppResources;

/**
 * description: C5C1代表checkbox+title+content+right_indicator+right_image
 */
public class C5C1CheckableTextCell extends CheckableCell {
    public C5C1CheckableTextCell(Context context) {
        super(context);
    }

    public C5C1CheckableTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C5C1CheckableTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c5c1;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C5C1CheckableTextCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // Drawable ids default to 0 when an attribute is absent, so an unset side passes 0 to
        // setDrawables.
        int titleLeftDrawable = ta.getResourceId(AppResources.styleable.C5C1CheckableTextCell_drawableLeftTitle, 0);
        int titleRightDrawable = ta.getResourceId(AppResources.styleable.C5C1CheckableTextCell_drawableRightTitle, 0);
        // Text size falls back to -1 when titleSize is unset. getColorStateList and getString
        // return null for an unset color or text, and all three values go to mViewHolder
        // unchanged.
        mViewHolder.setTextSize(AppResources.id.cell_title, ta.getDimension(AppResources.styleable.C5C1CheckableTextCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, ta.getColorStateList(AppResources.styleable.C5C1CheckableTextCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, ta.getString(AppResources.styleable.C5C1CheckableTextCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int contentLeftDrawable = ta.getResourceId(AppResources.styleable.C5C1CheckableTextCell_drawableLeftContent, 0);
        int contentRightDrawable = ta.getResourceId(AppResources.styleable.C5C1CheckableTextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, ta.getDimension(AppResources.styleable.C5C1CheckableTextCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, ta.getColorStateList(AppResources.styleable.C5C1CheckableTextCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, ta.getString(AppResources.styleable.C5C1CheckableTextCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentLeftDrawable, contentRightDrawable);

        int rightImageRes = ta.getResourceId(AppResources.styleable.C5C1CheckableTextCell_rightImage, 0);
        // The XML path passes null for the extension code and the list container, which only
        // setRightImage can supply.
        mViewHolder.setImage(AppResources.id.cell_right_image,rightImageRes,null,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured from the right: widthUsed starts at 0 and every later call
        // receives the running total. The checkbox and then the title are measured last, against
        // what the right-hand views have already claimed.
        UsedSize usedSizeByRightImage = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int widthUsed = usedSizeByRightImage.getWidth();
        int heightUsed = usedSizeByRightImage.getHeight();

        // indicator
        UsedSize usedSizeByIndicator = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSizeByIndicator.getWidth();
        // Height is the tallest of the right image, the indicator and, below, the title. The
        // content and checkbox calls add only width and never enter heightUsed.
        heightUsed = Math.max(heightUsed, usedSizeByIndicator.getHeight());

        // content
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // checkbox
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_checkbox), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // title
        heightUsed = Math.max(heightUsed, getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, widthUsed, heightMeasureSpec, 0));

        // Vertical padding is added once, on top of the tallest child. Width always takes the spec
        // size: for example, spec size 1080, a 96px title and 16px top and bottom padding give
        // 1080x128.
        heightUsed += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Right-hand views are placed right to left. widthUsed starts at paddingRight and grows by
        // each visible child's width plus margins, and then the child goes at (r - l) - widthUsed.
        // For example, width 1080, paddingRight 32 and a 48px image give x = 1000; a 40px
        // indicator then goes at 960. GONE children take no space.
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

        // The left side restarts at paddingLeft. The checkbox is placed before widthUsed grows, so
        // the title starts just past the checkbox's width and margins.
        widthUsed = getPaddingLeft();
        // checkbox
        View checkboxView = getView(AppResources.id.cell_checkbox);
        if (checkboxView.getVisibility() != View.GONE) {
            layoutView(checkboxView, widthUsed, calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            widthUsed += getMeasuredWidthWithMargins(checkboxView);
        }

        // title
        View titleView = getView(AppResources.id.cell_title);
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, widthUsed, calculateTopCoordinate(titleView.getMeasuredHeight()));
        }
        // This runs even when the title is GONE; it then reads whatever left position the title
        // view last had.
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
        // extensionCode and listContainer go to mViewHolder.setImage exactly as given.
        mViewHolder.setImage(AppResources.id.cell_right_image,rightImageRes,extensionCode,listContainer);
    }
}
