/*
 * A checkable list cell with an optional checkbox and an image on the left, a single title beside
 * them, and content text, a corner indicator and an image on the right. initStyleable copies the
 * XML attributes into mViewHolder, the helper that every public setter also uses by view id.
 * onMeasure claims width with the right-side views first and the title last, and takes the height
 * from the tallest view plus vertical padding. onLayout places the right-side views leftward from
 * the right padding, then the checkbox, left image and title rightward from the left padding.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import taurus.AppResources;

public class C7C1CheckableImageCell extends CheckableCell {

    public C7C1CheckableImageCell(Context context) {
        super(context);
    }

    public C7C1CheckableImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C7C1CheckableImageCell(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
    }

    @Override
    protected int getLayout() {
        // The layout must provide every view id looked up here, because each fetched view is used
        // without a null check.
        return AppResources.layout.layout_cell_c7c1;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C7C1CheckableImageCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {

        // Without an imageSize attribute, no size call is made for the left image.
        if (typedArray.hasValue(AppResources.styleable.C7C1CheckableImageCell_imageSize)) {
            int leftImageSize = typedArray.getInt(AppResources.styleable.C7C1CheckableImageCell_imageSize, 0);
            // The cast requires cell_left_image to be an ImageView.
            mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), Cell.ImageSize.fromValue(leftImageSize));
        }

        // This runs even without a leftImage attribute, passing resource id 0 with no URL or
        // container.
        setLeftImage(typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_leftImage, 0), null, null);

        // 从样式中获取标题相关配置
        int titleDrawableLeft = typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_drawableLeftTitle, 0);
        // Absent attributes give 0 from getResourceId, -1 from getDimension, and null from
        // getColorStateList and getString, passed on to mViewHolder unchanged.
        int titleDrawableRight = typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C7C1CheckableImageCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C7C1CheckableImageCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C7C1CheckableImageCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleDrawableLeft, titleDrawableRight);

        // 从样式中获取内容相关配置
        int contentDrawableLeft = typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_drawableLeftContent, 0);
        int contentDrawableRight = typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C7C1CheckableImageCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C7C1CheckableImageCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C7C1CheckableImageCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentDrawableLeft, contentDrawableRight);

        // 右侧图标
        mViewHolder.setImage(AppResources.id.cell_right_image, typedArray.getResourceId(AppResources.styleable.C7C1CheckableImageCell_rightImage, 0), null, null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // usedWidth accumulates in the order below and is handed to each later measurement, so the
        // title is measured last with every other view's width passed in.
        int usedWidth = 0;
        int usedHeight;

        // 右侧图标宽高
        Cell.UsedSize rightImageUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += rightImageUsedSize.getWidth();
        // usedHeight keeps the tallest view; the single-line title is folded into the same
        // maximum.
        usedHeight = rightImageUsedSize.getHeight();

        // 边角提示标签宽高
        Cell.UsedSize indicatedUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += indicatedUsedSize.getWidth();
        usedHeight = Math.max(usedHeight, indicatedUsedSize.getHeight());

        // 内容宽度
        usedWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec,
                0);

        // 多选框宽度
        usedWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_checkbox), widthMeasureSpec, usedWidth, heightMeasureSpec,
                0);

        // 左侧图标宽高
        Cell.UsedSize imageUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_left_image), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += imageUsedSize.getWidth();
        usedHeight = Math.max(usedHeight, imageUsedSize.getHeight());

        // 标题高度
        usedHeight = Math.max(usedHeight, getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0));

        //  宽度尽量布局，高度自适应
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: left image 48, title 22 and right image 24 give 48 plus top and bottom padding;
        // the width is always the spec size, whatever its mode.
        int height = usedHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 累加右边布局空间
        int rangeRight = getPaddingRight();

        // 右侧图标布局
        View rightImageView = getView(AppResources.id.cell_right_image);
        // x counts back from the cell width r - l by rangeRight, which already includes this
        // view's width with margins. Example: width 320, right padding 12, image 28 wide with
        // margins gives x = 280.
        if (rightImageView.getVisibility() != GONE) {
            rangeRight += getMeasuredWidthWithMargins(rightImageView);

            int x = r - l - rangeRight;
            int y = calculateTopCoordinate(rightImageView.getMeasuredHeight());
            layoutView(rightImageView, x, y);
        }

        // 边角标布局
        View indicatorView = getView(AppResources.id.cell_indicator);
        // A GONE right image adds nothing to rangeRight, so the indicator then sits against the
        // right padding.
        if (indicatorView.getVisibility() != GONE) {
            rangeRight += getMeasuredWidthWithMargins(indicatorView);
            int x = r - l - rangeRight;
            int y = calculateTopCoordinate(indicatorView.getMeasuredHeight());

            layoutView(indicatorView, x, y);
        }

        // 内容布局
        View contentView = getView(AppResources.id.cell_content);
        if (contentView.getVisibility() != GONE) {

            rangeRight += getMeasuredWidthWithMargins(contentView);
            int x = r - l - rangeRight;
            int y = calculateTopCoordinate(contentView.getMeasuredHeight());
            layoutView(contentView, x, y);
        }

        // 累加左边布局空间
        int rangeLeft = getPaddingLeft();

        // 多选框布局
        View checkboxView = getView(AppResources.id.cell_checkbox);
        // Each left-side view is placed at rangeLeft and then moves it past its width with
        // margins, so the left image starts right after a visible checkbox.
        if (checkboxView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = calculateTopCoordinate(checkboxView.getMeasuredHeight());
            layoutView(checkboxView, x, y);

            rangeLeft += getMeasuredWidthWithMargins(checkboxView);
        }

        // 左侧图标布局
        View leftImageView = getView(AppResources.id.cell_left_image);
        if (leftImageView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, x, y);

            rangeLeft += getMeasuredWidthWithMargins(leftImageView);

        }

        // 标题布局
        View titleView = getView(AppResources.id.cell_title);
        // The title starts where rangeLeft ended and is centered vertically on its own through
        // calculateTopCoordinate.
        if (titleView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = calculateTopCoordinate(titleView.getMeasuredHeight());
            layoutView(titleView, x, y);
        }

        // 以标题左侧作为内容起始坐标
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * 标题设置
     *
     * @param title
     */
    public void setTitle(String title) {
        // Setters pass a fixed view id to mViewHolder, so styled values can be replaced at
        // runtime.
        mViewHolder.setText(AppResources.id.cell_title, title);
    }

    public void setTitleStyle(int textStyleRes, int textColorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, textStyleRes, textColorRes);
    }

    public void setTitleDrawables(int start, int end) {
        mViewHolder.setDrawables(AppResources.id.cell_title, start, end);
    }

    /**
     * 内容设置
     *
     * @param content
     */
    public void setContent(String content) {
        mViewHolder.setText(AppResources.id.cell_content, content);
    }

    public void setContentStyle(int textStyleRes, int textColorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, textStyleRes, textColorRes);
    }

    public void setContentDrawables(int start, int end) {
        mViewHolder.setDrawables(AppResources.id.cell_content, start, end);
    }

    /**
     * 左侧图标尺寸设置
     *
     * @param imageSize 图片尺寸
     */
    public void setLeftImageSize(Cell.ImageSize imageSize) {
        // The same call initStyleable makes for an explicit imageSize; the cast again requires an
        // ImageView.
        mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
    }

    /**
     * 左侧图标设置
     *
     * @param resId     图片资源id
     * @param url       图片url
     * @param container 图片所在的列表
     */
    public void setLeftImage(int resId, String url, AbsListView container) {
        // initStyleable also calls this, with the styled resource id and no URL or container.
        mViewHolder.setImage(AppResources.id.cell_left_image, resId, url, container);
    }

    /**
     * 右侧图标设置
     *
     * @param resId     图片资源id
     * @param url       图片url
     * @param container 图片所在的列表
     */
    public void setRightImage(int resId, String url, AbsListView container) {
        // Shares mViewHolder.setImage with the left image; only the view id differs.
        mViewHolder.setImage(AppResources.id.cell_right_image, resId, url, container);
    }
}
