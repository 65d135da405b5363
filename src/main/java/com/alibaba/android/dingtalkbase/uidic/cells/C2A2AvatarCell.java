/*
 * Lays out a list cell with an avatar on the left, a title stacked over a subtitle beside it and,
 * working inward from the right edge, a right image, an indicator arrow and a content text.
 * initStyleable sets the avatar's size and copies title, subtitle, content and image attributes
 * into the children through mViewHolder. onMeasure hands out width right to left and adds the
 * title and subtitle heights as one stack. onLayout places the right-side views from the right
 * edge, then the avatar, then centers the text stack beside it. The setters change the same
 * children after inflation.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.AppResources;

public class C2A2AvatarCell extends BaseCell {

    public C2A2AvatarCell(Context context) {
        super(context);
    }

    public C2A2AvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C2A2AvatarCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c2a2;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C2A2AvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        AvatarImageView avatarView = (AvatarImageView) getView(AppResources.id.cell_left_avatar);
        // An imageSize attribute selects a Cell.ImageSize preset from its int value, applied with
        // a 0.0f font size. Without it, the avatar keeps a 10.0f text size and
        // AvatarImageView.DEFAULT_VIEW_SIZE_DP.
        if (ta.hasValue(AppResources.styleable.C2A2AvatarCell_imageSize)) {
            Cell.ImageSize size = Cell.ImageSize.fromValue(ta.getInt(AppResources.styleable.C2A2AvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(avatarView, 0.0f, size);
            // Because of this class's setAvatar parameter order, the empty string fills the url
            // and the photo id is null. The holder therefore receives them in the reverse
            // positions from C2A1AvatarCell's identical call.
            this.setAvatar("", null, null);
        } else {
            avatarView.setTextSize(10.0f);
            avatarView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }

        // An absent drawable reads as 0, an absent size as -1, and an absent color or text as
        // null; each is passed to the holder unchanged.
        int DrawableLeftTitle = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableLeftTitle, 0);
        int DrawableRightTitle = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, ta.getDimension(AppResources.styleable.C2A2AvatarCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, ta.getColorStateList(AppResources.styleable.C2A2AvatarCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, ta.getString(AppResources.styleable.C2A2AvatarCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, DrawableLeftTitle, DrawableRightTitle);

        int DrawableLeftSubTitle = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableLeftSubTitle, 0);
        int DrawableRightSubTitle = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_subTitle, ta.getDimension(AppResources.styleable.C2A2AvatarCell_subTitleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_subTitle, ta.getColorStateList(AppResources.styleable.C2A2AvatarCell_subTitleColor));
        mViewHolder.setText(AppResources.id.cell_subTitle, ta.getString(AppResources.styleable.C2A2AvatarCell_subTitle));
        mViewHolder.setDrawables(AppResources.id.cell_subTitle, DrawableLeftSubTitle, DrawableRightSubTitle);

        int DrawableLeftContent = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableLeftContent, 0);
        int DrawableRightContent = ta.getResourceId(AppResources.styleable.C2A2AvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, ta.getDimension(AppResources.styleable.C2A2AvatarCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, ta.getColorStateList(AppResources.styleable.C2A2AvatarCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, ta.getString(AppResources.styleable.C2A2AvatarCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, DrawableLeftContent, DrawableRightContent);

        mViewHolder.setImage(AppResources.id.cell_right_image, ta.getResourceId(AppResources.styleable.C2A2AvatarCell_rightImage, 0), null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // usedWidth accumulates right to left and is passed to each later measure call, so the
        // content, avatar, title and subtitle see only the remaining width. usedHeight tracks the
        // tallest counted child.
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

        // 3.右侧内容
        usedWidth += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        // 4.左边头像
        Cell.UsedSize sizeAvatar = getUsedSizeByMeasure(getView(AppResources.id.cell_left_avatar), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // The content text above was measured for width only, so its height does not count; the
        // avatar's height does.
        usedWidth += sizeAvatar.getWidth();
        usedHeight = Math.max(usedHeight, sizeAvatar.getHeight());

        //5.左侧主标题
        int titleHeight = getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        //6.左侧子标题
        int textHeight = titleHeight + getHeightUsedByMeasure(getView(AppResources.id.cell_subTitle), widthMeasureSpec, usedWidth, heightMeasureSpec, titleHeight);
        // The title and subtitle stack, so their heights add before competing with the avatar and
        // right-side views. The subtitle is measured with titleHeight already used. Example:
        // avatar 40, title 22, subtitle 18 gives max(40, 40) = 40.
        usedHeight = Math.max(usedHeight, textHeight);

        // Padding is added after the max. The width always comes from the spec, whatever its mode.
        usedHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // right - left is the cell's own width, so the x positions below are relative to the cell.
        int left = l;
        int right = r;

        //1.主要要减去右边其余子view 避免冲突
        int maxContentWidth = getPaddingRight();

        //2.右侧Image
        View rightImage = getView(AppResources.id.cell_right_image);
        // maxContentWidth is the distance from the right edge used so far, starting at the right
        // padding. Each visible child adds its width with margins and sits at the cell width minus
        // that total; a GONE child adds nothing. Example: width 400, padding 16, image 40 gives x
        // = 344.
        if (rightImage.getVisibility() != GONE) {
            maxContentWidth += getMeasuredWidthWithMargins(rightImage);
            int imgTop = calculateTopCoordinate(rightImage.getMeasuredHeight());
            layoutView(rightImage, right - left - maxContentWidth, imgTop);
        }

        //3.右侧指示箭头
        View indicator = getView(AppResources.id.cell_indicator);
        if (indicator.getVisibility() != GONE) {
            maxContentWidth += getMeasuredWidthWithMargins(indicator);
            int indicatorTop = calculateTopCoordinate(indicator.getMeasuredHeight());
            layoutView(indicator, right - left - maxContentWidth, indicatorTop);
        }

        //4.右侧内容
        View content = getView(AppResources.id.cell_content);
        if (content.getVisibility() != GONE) {
            maxContentWidth += getMeasuredWidthWithMargins(content);
            int contentTop = calculateTopCoordinate(content.getMeasuredHeight());
            layoutView(content, right - left - maxContentWidth, contentTop);
        }

        //5.左侧头像
        int contentLeft = getPaddingLeft();
        View avatar = getView(AppResources.id.cell_left_avatar);
        if (avatar.getVisibility() != GONE) {
            int freePaddingTop = calculateTopCoordinate(avatar.getMeasuredHeight());
            layoutView(avatar, contentLeft, freePaddingTop);
            contentLeft += getMeasuredWidthWithMargins(avatar);
        }

        //6.左侧主标题 & 子标题
        int titleTop;
        View title = getView(AppResources.id.cell_title);
        View subTitle = getView(AppResources.id.cell_subTitle);
        // A lone title is centered by itself. With a subtitle, the pair is centered together by
        // halving the free height. Example: height 80, title 24 and subtitle 18 give (80 - 24 -
        // 18) >> 1 = 19, so the subtitle top is 19 + 24 = 43.
        if (subTitle.getVisibility() == GONE) {
            titleTop = calculateTopCoordinate(title.getMeasuredHeight());
        } else {
            titleTop = ((getMeasuredHeight() - getMeasuredHeightWithMargins(title)) - getMeasuredHeightWithMargins(subTitle)) >> 1;
        }

        if (title.getVisibility() != GONE) {
            layoutView(title, contentLeft, titleTop);
        }

        if (subTitle.getVisibility() != GONE) {
            int subTitleTop = titleTop + getMeasuredHeightWithMargins(title);
            layoutView(subTitle, contentLeft, subTitleTop);
        }

        // The title's left edge is read after layout, so the reported content coordinate moves
        // with the avatar's width.
        setContentCoordinate(title.getLeft());

    }

    public void setTitle(String title) {
        mViewHolder.setText(AppResources.id.cell_title, title);
    }

    public void setTitleStyle(int size, int color) {
        mViewHolder.setTextStyle(AppResources.id.cell_title, size, color);
    }

    public void setTitleDrawables(int left, int right) {
        mViewHolder.setDrawables(AppResources.id.cell_title, left, right);
    }

    /**
     * Subtitle setters target cell_subTitle; a GONE subtitle switches onLayout to centering the
     * title alone.
     */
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
     * Content setters target cell_content, the text placed just left of the indicator.
     */
    public void setContent(String title) {
        mViewHolder.setText(AppResources.id.cell_content, title);
    }

    public void setContentStyle(int size, int color) {
        mViewHolder.setTextStyle(AppResources.id.cell_content, size, color);
    }

    public void setContentDrawables(int left, int right) {
        mViewHolder.setDrawables(AppResources.id.cell_content, left, right);
    }

    public void setRightImage(int res, String url, AbsListView absListView) {
        mViewHolder.setImage(AppResources.id.cell_right_image, res, url, absListView);
    }

    /**
     * The holder takes the id first and the url second, as in C2A1AvatarCell.setAvatar.
     */
    public void setAvatar(String url, String photoId, AbsListView absListView) {
        this.mViewHolder.setAvatar(photoId, url, absListView);
    }

    /**
     * Applies a size preset to the avatar view with a chosen font size; initStyleable uses 0.0f
     * for the font.
     */
    public void setAvatarStyle(float fontSize, Cell.ImageSize size) {
        mViewHolder.setAvatarSize((AvatarImageView) getView(AppResources.id.cell_left_avatar), fontSize, size);
    }

}
