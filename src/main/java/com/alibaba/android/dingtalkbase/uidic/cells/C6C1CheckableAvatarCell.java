/*
 * Builds a checkable list row with a checkbox, an avatar and a title on the left, and content, an
 * indicator and an image on the right. It gives layout_cell_c6c1 and the C6C1CheckableAvatarCell
 * attributes to the CheckableCell base, and initStyleable configures the AvatarImageView and the
 * text children through mViewHolder. onMeasure measures the right-hand views, then the checkbox,
 * then the avatar, and leaves the title whatever width remains. onLayout places the right-hand
 * views from the right edge, and the checkbox, avatar and title from the left edge. setAvatar and
 * setAvatarStyle let callers change the avatar image and size after construction.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.AppResources;

/**
 * description: C6C1代表checkbox+avatar+title+content+right_indicator+right_image
 */
public class C6C1CheckableAvatarCell extends CheckableCell {

    public C6C1CheckableAvatarCell(Context context) {
        super(context);
    }

    public C6C1CheckableAvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C6C1CheckableAvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.layout_cell_c6c1;
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.C6C1CheckableAvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // The avatar view is cast to AvatarImageView, so the layout must declare cell_left_avatar
        // with that type.
        AvatarImageView avatar = (AvatarImageView) getView(AppResources.id.cell_left_avatar);
        // The avatar is only sized through mViewHolder when imageSize is present in XML. The int
        // is mapped through ImageSize.fromValue with a border width of 0, and setAvatar is then
        // called with an empty URL and no extension code or list container.
        if (ta.hasValue(AppResources.styleable.C6C1CheckableAvatarCell_imageSize)) {
            ImageSize imageSize = ImageSize.fromValue(ta.getInt(AppResources.styleable.C6C1CheckableAvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(avatar, 0, imageSize);
            setAvatar("", null, null);
        } else {
            // When imageSize is absent, the avatar keeps its own settings: text size 10 and
            // AvatarImageView.DEFAULT_VIEW_SIZE_DP as its TFS image size.
            avatar.setTextSize(10.0f);
            avatar.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }

        // Title and content follow the same pattern. Drawable ids fall back to 0, sizes to -1, and
        // an unset color or text reaches mViewHolder as null.
        int titleLeftDrawable = ta.getResourceId(AppResources.styleable.C6C1CheckableAvatarCell_drawableLeftTitle, 0);
        int titleRightDrawable = ta.getResourceId(AppResources.styleable.C6C1CheckableAvatarCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(AppResources.id.cell_title, ta.getDimension(AppResources.styleable.C6C1CheckableAvatarCell_titleSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_title, ta.getColorStateList(AppResources.styleable.C6C1CheckableAvatarCell_titleColor));
        mViewHolder.setText(AppResources.id.cell_title, ta.getString(AppResources.styleable.C6C1CheckableAvatarCell_title));
        mViewHolder.setDrawables(AppResources.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int contentLeftDrawable = ta.getResourceId(AppResources.styleable.C6C1CheckableAvatarCell_drawableLeftContent, 0);
        int contentRightDrawable = ta.getResourceId(AppResources.styleable.C6C1CheckableAvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(AppResources.id.cell_content, ta.getDimension(AppResources.styleable.C6C1CheckableAvatarCell_contentSize, -1));
        mViewHolder.setTextColor(AppResources.id.cell_content, ta.getColorStateList(AppResources.styleable.C6C1CheckableAvatarCell_contentColor));
        mViewHolder.setText(AppResources.id.cell_content, ta.getString(AppResources.styleable.C6C1CheckableAvatarCell_content));
        mViewHolder.setDrawables(AppResources.id.cell_content, contentLeftDrawable, contentRightDrawable);

        int rightImageRes = ta.getResourceId(AppResources.styleable.C6C1CheckableAvatarCell_rightImage, 0);
        // The XML right image gets null for the extension code and the list container.
        mViewHolder.setImage(AppResources.id.cell_right_image,rightImageRes,null,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthUsed accumulates from 0 across the right image, the indicator, the content and the
        // checkbox. Each later child is measured with the total so far.
        UsedSize usedSizeByRightImage = getUsedSizeByMeasure(getView(AppResources.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int widthUsed = usedSizeByRightImage.getWidth();
        int heightUsed = usedSizeByRightImage.getHeight();
        // indicator
        UsedSize usedSizeByIndicator = getUsedSizeByMeasure(getView(AppResources.id.cell_indicator), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        widthUsed += usedSizeByIndicator.getWidth();
        heightUsed = Math.max(heightUsed, usedSizeByIndicator.getHeight());

        // content
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_content), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // checkbox
        widthUsed += getWidthUsedByMeasure(getView(AppResources.id.cell_checkbox), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // avatar
        UsedSize avatarUsedSize = getUsedSizeByMeasure(getView(AppResources.id.cell_left_avatar), widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
        // The avatar's width joins the running total before the title is measured, so the title
        // gets only the width left after the avatar.
        widthUsed += avatarUsedSize.getWidth();
        // Height is the tallest of the right image, the indicator, the avatar and the title. For
        // example, a 48px image, a 72px avatar and a 50px title give 72 before padding.
        heightUsed = Math.max(Math.max(heightUsed,avatarUsedSize.getHeight()),getHeightUsedByMeasure(getView(AppResources.id.cell_title), widthMeasureSpec, widthUsed, heightMeasureSpec, 0));
        heightUsed += getPaddingTop() + getPaddingBottom();
        // The width is always taken straight from the spec size, whatever the children measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Right-hand views go right to left. Each visible one adds its width with margins to
        // widthUsed, which starts at paddingRight, and is placed at (r - l) - widthUsed. For
        // example, width 1080, paddingRight 32 and a 48px image give x = 1000.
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

        // The left side restarts at paddingLeft. The checkbox and the avatar are each placed at
        // the current x before their width with margins is added, so the title lands right after
        // them.
        widthUsed = getPaddingLeft();
        // checkbox
        View checkboxView = getView(AppResources.id.cell_checkbox);
        if (checkboxView.getVisibility() != View.GONE) {
            layoutView(checkboxView, widthUsed, calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            widthUsed += getMeasuredWidthWithMargins(checkboxView);
        }

        // avatar
        View avatarView = getView(AppResources.id.cell_left_avatar);
        if (avatarView.getVisibility() != View.GONE) {
            layoutView(avatarView, widthUsed, calculateTopCoordinate(avatarView.getMeasuredHeight()));
            widthUsed += getMeasuredWidthWithMargins(avatarView);
        }

        // title
        View titleView = getView(AppResources.id.cell_title);
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, widthUsed, calculateTopCoordinate(titleView.getMeasuredHeight()));
        }
        // The title's left is read even when the title is GONE, and then reflects its last
        // laid-out position.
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
        mViewHolder.setImage(AppResources.id.cell_right_image,rightImageRes,extensionCode,listContainer);
    }

    public void setAvatar(String imageURL, String extensionCode, AbsListView listContainer) {
        // imageURL, extensionCode and listContainer are passed straight through to
        // mViewHolder.setAvatar.
        mViewHolder.setAvatar(imageURL,extensionCode,listContainer);
    }

    public void setAvatarStyle(float borderWidth, ImageSize imageSize) {
        // This uses the same cast and the same mViewHolder.setAvatarSize call as initStyleable,
        // but lets the caller choose the border width instead of 0.
        AvatarImageView avatar = (AvatarImageView) getView(AppResources.id.cell_left_avatar);
        mViewHolder.setAvatarSize(avatar,borderWidth,imageSize);
    }
}
