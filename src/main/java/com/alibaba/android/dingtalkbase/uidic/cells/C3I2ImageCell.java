/*
 * Builds a list cell with a left image, a title stacked over a subtitle, a content text, an
 * indicator and a right image, each looked up by id in the layout from getLayout. initStyleable
 * copies the C3I2ImageCell styleable attributes into those views through mViewHolder, and the
 * setters repeat the same calls at run time. onMeasure measures the right image, indicator,
 * content and left image first, giving each the width already claimed. It then measures the title
 * and subtitle in the width that remains and adds their heights together. onLayout places the
 * right-hand views inward from the right edge and the left image from the left edge, then centres
 * the title and subtitle vertically as one block.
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
 * <p>标题、子标题的图标条目。</p>
 * <pre>
 * -------------------------------------
 * * *     ---------------
 * 图 -     ---------------
 * -     ---------------
 * -------------------------------------
 * </pre>
 *
 */
public class C3I2ImageCell extends BaseCell {

    public C3I2ImageCell(Context context) {
        super(context);
    }

    public C3I2ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C3I2ImageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c3i2;
    }

    @Override
    protected int[] getStyleable() {
        // initStyleable reads indices named C3I2ImageCell_*, which belong to this array, so
        // attributes added to one must be added to the other.
        return AppResources.styleable.C3I2ImageCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        //LeftImage
        if (typedArray.hasValue(AppResources.styleable.C3I2ImageCell_imageSize)) {
            // The size is applied only when the attribute exists; otherwise setImageSize is
            // skipped and the 0 default of getInt never matters.
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(typedArray.getInt(AppResources.styleable.C3I2ImageCell_imageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(AppResources.id.cell_left_image), imageSize);
        }
        // An unset leftImage gives resource id 0; url and list are null because only a resource id
        // comes from XML.
        setLeftImage(typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_leftImage, 0), null, null);
        //TItle
        final int drawableLeftTitle = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableLeftTitle, 0);
        final int drawableRightTitle = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableRightTitle, 0);
        // Unset size and color attributes reach mViewHolder as -1 from getDimension and null from
        // getColorStateList.
        mViewHolder.setTextSize(AppResources.id.cell_title, typedArray.getDimension(AppResources.styleable.C3I2ImageCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, typedArray.getColorStateList(AppResources.styleable.C3I2ImageCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, typedArray.getString(AppResources.styleable.C3I2ImageCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, drawableLeftTitle, drawableRightTitle);
        //SubTitle
        final int drawableLeftSubTitle = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableLeftSubTitle, 0);
        final int drawableRightSubTitle = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableRightSubTitle, 0);
        // The subtitle follows the same pattern as the title with its own attributes; an unset
        // subTitle text arrives as null from getString.
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, typedArray.getDimension(AppResources.styleable.C3I2ImageCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, typedArray.getColorStateList(AppResources.styleable.C3I2ImageCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, typedArray.getString(AppResources.styleable.C3I2ImageCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, drawableLeftSubTitle, drawableRightSubTitle);
        //Content
        final int drawableLeftContent = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableLeftContent, 0);
        final int drawableRightContent = typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, typedArray.getDimension(AppResources.styleable.C3I2ImageCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, typedArray.getColorStateList(AppResources.styleable.C3I2ImageCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, typedArray.getString(AppResources.styleable.C3I2ImageCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeftContent, drawableRightContent);
        //rightImage
        mViewHolder.setImage(AppResources.id.cell_right_image, typedArray.getResourceId(AppResources.styleable.C3I2ImageCell_rightImage, 0), null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //最右侧区域
        Cell.UsedSize sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        // viewWidth accumulates the width taken by each measured view and is passed to the next
        // call, so the title and subtitle, measured last, get only what the right-hand views and
        // the left image leave.
        int viewWidth = sizeRight.getWidth();
        int measuredHeight = sizeRight.getHeight();
        //右侧箭头
        sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        viewWidth += sizeRight.getWidth();
        measuredHeight = Math.max(measuredHeight, sizeRight.getHeight());
        //右侧内容
        viewWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        //左侧图标
        sizeRight = getUsedSizeByMeasure(getView(AppResources.id.cell_left_image), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        // The content above added only its width; the left image adds width and also competes in
        // the height maximum.
        viewWidth += sizeRight.getWidth();
        measuredHeight = Math.max(measuredHeight, sizeRight.getHeight());
        //左侧标题、子标题
        int titleHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, viewWidth, heightMeasureSpec, 0);
        // The subtitle receives titleHeight as its used-height argument and its height is added,
        // so the two texts count as one column; a 24 px title and a 20 px subtitle give 44, which
        // then competes with the image heights in Math.max.
        titleHeight += getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, viewWidth, heightMeasureSpec, titleHeight);
        measuredHeight = Math.max(measuredHeight, titleHeight);
        // The final height is that maximum plus top and bottom padding, and the width is taken
        // directly from widthMeasureSpec.
        measuredHeight += (getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starting from the right padding, each visible right-anchored view adds its width with
        // margins and is placed at x = (right - left) - unVisibleWidth; in a 720 px row with 16 px
        // padding, a 48 px image sits at 656.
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
            // The content is placed just left of everything counted so far and does not add to
            // unVisibleWidth, because nothing else is anchored to the right after it.
            layoutView(content, right - left - unVisibleWidth - getMeasuredWidthWithMargins(content), calculateTopCoordinate(content.getMeasuredHeight()));
        }

        // The counter restarts at the left padding for the left group and grows past the left
        // image, so the texts start right after it.
        unVisibleWidth = getPaddingLeft();
        //左侧图标
        view = getView(AppResources.id.cell_left_image);
        if (view.getVisibility() != GONE) {
            layoutView(view, unVisibleWidth, calculateTopCoordinate(view.getMeasuredHeight()));
            unVisibleWidth += getMeasuredWidthWithMargins(view);
        }
        //左侧标题、副标题
        View title, subTitle;
        title = getView(AppResources.id.cell_title);
        subTitle = getView(AppResources.id.cell_subTitle);
        int top_coordinate;
        // With a visible subtitle, the stacked title and subtitle (margins included) are centred
        // together, and >> 1 halves the free space; an 80 px row with 24 and 20 px texts gives top
        // 18, and the subtitle then starts at 18 + 24 = 42. Without a subtitle,
        // calculateTopCoordinate positions the title alone.
        if (subTitle.getVisibility() != GONE) {
            top_coordinate = (getMeasuredHeight() - getMeasuredHeightWithMargins(title) - getMeasuredHeightWithMargins(subTitle)) >> 1;
        } else {
            top_coordinate = calculateTopCoordinate(title.getMeasuredHeight());
        }
        if (title.getVisibility() != GONE) {
            layoutView(title, unVisibleWidth, top_coordinate);
        }
        if (subTitle.getVisibility() != GONE) {
            // The subtitle shares the title's x and sits directly below the title's measured
            // height plus margins.
            layoutView(subTitle, unVisibleWidth, top_coordinate + getMeasuredHeightWithMargins(title));
        }
        // The content coordinate follows the title's left edge, which already includes the left
        // image's width when that image is shown.
        setContentCoordinate(title.getLeft());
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
     * 设置子标题文本
     */
    public void setSubTitle(String subTitle) {
        mViewHolder.setText(AppResources.id.cell_subTitle, subTitle);
    }

    /**
     * 设置子标题样式
     */
    public void setSubTitleStyle(int styleResource, int maxLines) {
        mViewHolder.setTextStyle(AppResources.id.cell_subTitle, styleResource, maxLines);
    }

    /**
     * 设置子标题图标
     */
    public void setSubTitleDrawables(int drawableLeft, int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, drawableLeft, drawableRight);
    }

    /**
     * 设置内容文本
     */
    public void setContent(String content) {
        mViewHolder.setText(AppResources.id.cell_content, content);
    }

    /**
     * 设置内容图标
     */
    public void setContentCompoundDrawables(final int drawableLeft, final int drawableRight) {
        mViewHolder.setDrawables(AppResources.id.cell_content, drawableLeft, drawableRight);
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
        // The id, url and list go unchanged to mViewHolder.setImage; initStyleable calls this with
        // only an id and null for the other two.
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
}
