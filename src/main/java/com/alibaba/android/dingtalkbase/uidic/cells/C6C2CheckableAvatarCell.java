/*
 * A checkable list cell with an optional checkbox and an avatar on the left, a title with an
 * optional subtitle stacked beside them, and content text, a corner indicator and an image on the
 * right. initStyleable copies the XML attributes into mViewHolder, the shared helper that every
 * public setter also goes through by view id. onMeasure claims width in a fixed order, right-side
 * views first and the title and subtitle last, passing the running total to each later
 * measurement. onLayout places the views in that same order: right-side views leftward from the
 * right padding, then left-side views rightward from the left padding.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.AppResources;

public class C6C2CheckableAvatarCell extends CheckableCell {
    public C6C2CheckableAvatarCell(Context context) {
        super(context);
    }

    public C6C2CheckableAvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C6C2CheckableAvatarCell(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
    }

    @Override
    protected int getLayout() {
        // The layout must contain every view id this class looks up, because measure and layout
        // call methods on each fetched view without a null check.
        return AppResources.layout.layout_cell_c6c2;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C6C2CheckableAvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {

        // The cast requires the cell_left_avatar view to be an AvatarImageView, or a
        // ClassCastException is thrown here.
        AvatarImageView leftImageView = (AvatarImageView) getView(AppResources.id.cell_left_avatar);
        // With an explicit imageSize, the value is mapped through Cell.ImageSize.fromValue and
        // applied with a 0f text size, and setAvatar is then called with no sft URL or container;
        // without it, the avatar gets a 10f text size and the AvatarImageView default size.
        if (typedArray.hasValue(AppResources.styleable.C6C2CheckableAvatarCell_imageSize)) {
            int leftImageSize = typedArray.getInt(AppResources.styleable.C6C2CheckableAvatarCell_imageSize, 0);
            mViewHolder.setAvatarSize(leftImageView, 0f, Cell.ImageSize.fromValue(leftImageSize));
            setAvatar("", null, null);
        } else {
            leftImageView.setTextSize(10f);
            leftImageView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }

        // 从样式中获取标题相关配置
        int titleDrawableLeft = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableLeftTitle, 0);
        // Absent attributes give 0 from getResourceId, -1 from getDimension, and null from
        // getColorStateList and getString; these values go to mViewHolder unchanged.
        int titleDrawableRight = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C6C2CheckableAvatarCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C6C2CheckableAvatarCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C6C2CheckableAvatarCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleDrawableLeft, titleDrawableRight);

        // 从样式中获取子标题相关配置
        int subTitleDrawableLeft = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableLeftSubTitle, 0);
        int subTitleDrawableRight = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableRightSubTitle, 0);
        // The subtitle is styled like the title; layout stacks it under the title only while it is
        // not GONE.
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, typedArray.getDimension(AppResources.styleable.C6C2CheckableAvatarCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, typedArray.getColorStateList(AppResources.styleable.C6C2CheckableAvatarCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, typedArray.getString(AppResources.styleable.C6C2CheckableAvatarCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, subTitleDrawableLeft, subTitleDrawableRight);

        // 从样式中获取内容相关配置
        int contentDrawableLeft = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableLeftContent, 0);
        int contentDrawableRight = typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C6C2CheckableAvatarCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C6C2CheckableAvatarCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C6C2CheckableAvatarCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentDrawableLeft, contentDrawableRight);

        // 右侧图标
        mViewHolder.setImage(AppResources.id.cell_right_image, typedArray.getResourceId(AppResources.styleable.C6C2CheckableAvatarCell_rightImage, 0), null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // usedWidth grows with each measurement and is passed to the next, so the call order below
        // decides how much of the row is already claimed when each view is measured.
        int usedWidth = 0;
        int usedHeight;

        // 右侧图标宽高
        Cell.UsedSize rightImageUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        // usedHeight keeps the tallest of the side-by-side views: right image, indicator and
        // avatar.
        usedWidth += rightImageUsedSize.getWidth();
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

        // 头像宽高
        Cell.UsedSize avatarUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_left_avatar), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += avatarUsedSize.getWidth();
        usedHeight = Math.max(usedHeight, avatarUsedSize.getHeight());

        // 标题高度
        int textUsedHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec,
                0);

        // 子标题累加高度
        textUsedHeight += getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, usedWidth, heightMeasureSpec,
                textUsedHeight);

        //  宽度尽量布局，高度自适应
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Title and subtitle stack, so their heights add up (the subtitle receives the title's
        // height as its used height). Example: avatar 40, title 20 and subtitle 16 give max(40,
        // 36) = 40, plus top and bottom padding.
        int height = Math.max(usedHeight, textUsedHeight) + getPaddingTop() + getPaddingBottom();

        // The width is always the size from widthMeasureSpec, whatever its mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 累加右边布局空间
        int rangeRight = getPaddingRight();

        // 右侧图标布局
        View rightImageView = getView(AppResources.id.cell_right_image);
        // rangeRight already includes this view's width with margins, so x is its left edge
        // counted back from the cell width r - l. Example: width 360, right padding 16, image 24
        // wide with margins gives x = 320.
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
        // Left-side views are placed at rangeLeft first and only then push rangeLeft past their
        // width with margins.
        if (checkboxView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = calculateTopCoordinate(checkboxView.getMeasuredHeight());
            layoutView(checkboxView, x, y);

            rangeLeft += getMeasuredWidthWithMargins(checkboxView);
        }

        // 左侧图标布局
        View leftImageView = getView(AppResources.id.cell_left_avatar);
        if (leftImageView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, x, y);
            rangeLeft += getMeasuredWidthWithMargins(leftImageView);
        }

        int titleTopCoordinate;
        View titleView = getView(AppResources.id.cell_title);
        View subTitleView = getView(AppResources.id.cell_subTitle);
        // With a visible subtitle, title and subtitle are centered as one block, the free height
        // halved by the shift. Example: height 72, title 24 and subtitle 18 with margins give a
        // title top of (72 - 42) >> 1 = 15 and a subtitle top of 15 + 24 = 39.
        if (subTitleView.getVisibility() != GONE) {
            // 居中显示
            titleTopCoordinate = (getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(
                    subTitleView)) >> 1;
        } else {
            titleTopCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
        }

        // 标题布局
        if (titleView.getVisibility() != GONE) {
            // Title and subtitle share the x that rangeLeft reached after the checkbox and avatar.
            int x = rangeLeft;
            int y = titleTopCoordinate;
            layoutView(titleView, x, y);
        }

        // 子标题布局
        if (subTitleView.getVisibility() != GONE) {
            int x = rangeLeft;
            int y = titleTopCoordinate + getMeasuredHeightWithMargins(titleView);
            layoutView(subTitleView, x, y);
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

    /**
     * start and end are drawable resource ids, like those read in initStyleable.
     */
    public void setTitleDrawables(int start, int end) {
        mViewHolder.setDrawables(AppResources.id.cell_title, start, end);
    }

    /**
     * 子标题设置
     *
     * @param subTitle
     */
    public void setSubTitle(String subTitle) {
        mViewHolder.setText(AppResources.id.cell_subTitle, subTitle);
    }

    public void setSubTitleStyle(int textStyleRes, int textColorRes) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, textStyleRes, textColorRes);
    }

    public void setSubTitleDrawables(int start, int end) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, start, end);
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
     * 右侧图标设置
     *
     * @param resId     图片资源id
     * @param url       图片url
     * @param container 图片所在的列表
     */
    public void setRightImage(int resId, String url, AbsListView container) {
        mViewHolder.setImage(AppResources.id.cell_right_image, resId, url, container);
    }

    public void setAvatar(String url, String sftUrl, AbsListView container) {
        // Unlike the other setters, no view id is passed; mViewHolder.setAvatar gets only the two
        // URLs and the container.
        mViewHolder.setAvatar(url, sftUrl, container);
    }

    public void setAvatarStyle(float textSize, Cell.ImageSize imageSizeRes) {
        // The same sizing path initStyleable uses for an explicit imageSize, but with a
        // caller-chosen text size instead of 0f.
        mViewHolder.setAvatarSize((AvatarImageView) getView(AppResources.id.cell_left_avatar), textSize, imageSizeRes);
    }

}
