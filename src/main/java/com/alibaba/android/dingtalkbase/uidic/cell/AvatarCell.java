/*
 * Shows one list row with an avatar on the left, a title with an optional subtitle and tips beside
 * it, and content, an unread indicator and an image packed against the right edge. BaseCell's
 * constructor inflates the layout, then initView caches the child views, then initStyleable
 * applies XML attributes to them, so the views must exist before any attribute is applied.
 * onMeasure sizes the right-side views first so the text column gets only the width that remains.
 * onLayout places the avatar and the right-side views, then centres the title block in the space
 * between and records its x for content-aligned dividers.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.AppResources;

public class AvatarCell extends BaseCell {
    private TextView titleView;
    private TextView subTitleView;
    private TextView tipsView;
    private TextView contentView;
    private TextView indicatorView;
    private AvatarImageView avatarView;
    private ImageView rightImageView;

    public AvatarCell(Context context) {
        super(context);
    }

    public AvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] getStyleable() {
        // The index constants read in initStyleable all belong to this attribute set, so the two
        // must stay in step.
        return AppResources.styleable.AvatarCell;
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.cell_layout_avatar;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        // Divider visibility and alignment use the same four-attribute pattern as other cells, so
        // the shared base helper reads them.
        initDividerStyleable(typedArray,
                AppResources.styleable.AvatarCell_visibility_topDivider, AppResources.styleable.AvatarCell_align_topDivider,
                AppResources.styleable.AvatarCell_visibility_bottomDivider, AppResources.styleable.AvatarCell_align_bottomDivider);

        boolean showIndicator = typedArray.getBoolean(AppResources.styleable.AvatarCell_indicator, false);
        int indicatorType = typedArray.getInteger(AppResources.styleable.AvatarCell_indicator_type, 0x1);
        int indicatorCount = typedArray.getInteger(AppResources.styleable.AvatarCell_indicator_count, 0);
        String indicatorText = typedArray.getString(AppResources.styleable.AvatarCell_indicator_text);
        // The type, show flag, count and text are combined into one indicator, and
        // setIndicatorView decides from it alone whether the view is shown, so a false flag hides
        // it whatever count is given.
        UnreadIndicator indicator = UnreadIndicator.create(UnreadIndicator.IndicatorType.fromValue(indicatorType), showIndicator, indicatorCount, indicatorText);
        setIndicatorView(indicatorView, indicator);


        // A missing attribute yields 0, which setImage treats as "no image" and hides the view.
        int rightImageId = typedArray.getResourceId(AppResources.styleable.AvatarCell_right_image, 0);
        setImage(rightImageView, rightImageId);

        String title = typedArray.getString(AppResources.styleable.AvatarCell_title);
        // Each text slot is hidden when its string is absent or empty, which also takes it out of
        // measure and layout.
        setText(titleView, title);
        String subTitle = typedArray.getString(AppResources.styleable.AvatarCell_subTitle);
        setText(subTitleView, subTitle);
        String tips = typedArray.getString(AppResources.styleable.AvatarCell_tips);
        setText(tipsView, tips);
        String content = typedArray.getString(AppResources.styleable.AvatarCell_content);
        setText(contentView, content);

        // getDimension returns pixels, so the float setTextSize overload applies it as PX; the -1
        // default is negative and leaves the layout's own size in place.
        float titleSize = typedArray.getDimension(AppResources.styleable.AvatarCell_titleSize, -1);
        ColorStateList titleColor = typedArray.getColorStateList(AppResources.styleable.AvatarCell_titleColor);
        setTextSize(titleView, titleSize);
        setTextColor(titleView, titleColor);

        float subTitleSize = typedArray.getDimension(AppResources.styleable.AvatarCell_subTitleSize, -1);
        ColorStateList subTitleColor = typedArray.getColorStateList(AppResources.styleable.AvatarCell_subTitleColor);
        setTextSize(subTitleView, subTitleSize);
        setTextColor(subTitleView, subTitleColor);

        float tipsSize = typedArray.getDimension(AppResources.styleable.AvatarCell_tipsSize, -1);
        ColorStateList tipsColor = typedArray.getColorStateList(AppResources.styleable.AvatarCell_tipsColor);
        setTextSize(tipsView, tipsSize);
        setTextColor(tipsView, tipsColor);

        float contentSize = typedArray.getDimension(AppResources.styleable.AvatarCell_contentSize, -1);
        ColorStateList contentColor = typedArray.getColorStateList(AppResources.styleable.AvatarCell_contentColor);
        setTextSize(contentView, contentSize);
        setTextColor(contentView, contentColor);
    }

    @Override
    protected void initView() {
        // Runs from the base constructor before initStyleable, so these fields are non-null by the
        // time attributes are applied.
        titleView = (TextView) findViewById(AppResources.id.cell_title);
        subTitleView = (TextView) findViewById(AppResources.id.cell_subTitle);
        tipsView = (TextView) findViewById(AppResources.id.cell_tips);
        contentView = (TextView) findViewById(AppResources.id.cell_content);
        indicatorView = (TextView) findViewById(AppResources.id.cell_indicator);
        avatarView = (AvatarImageView) findViewById(AppResources.id.cell_left_avatar);
        rightImageView = (ImageView) findViewById(AppResources.id.cell_right_image);
        // Sets the avatar's text size and image size that apply until setAvatarStyle changes them.
        avatarView.setTextSize(10.0f);
        avatarView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Widths of the avatar, right image, indicator and content add up in contentWidth, and
        // each view is measured with the width used so far as widthUsed, so later views get less
        // room. The title and subtitle are then measured against what remains, and the subtitle
        // also receives the title's height as heightUsed.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        int contentWidth = 0;
        // left avatar
        contentWidth += super.getWidthUsedByMeasure(avatarView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // right image
        contentWidth += super.getWidthUsedByMeasure(rightImageView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // indicator
        contentWidth += super.getWidthUsedByMeasure(indicatorView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // content
        contentWidth += super.getWidthUsedByMeasure(contentView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // title
        contentHeight += super.getHeightUsedByMeasure(titleView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // subTitle
        contentHeight += super.getHeightUsedByMeasure(subTitleView, widthMeasureSpec, contentWidth, heightMeasureSpec, contentHeight);
        // tips
        int tmpWidth = contentWidth + super.getMeasuredWidthWithMargins(titleView);
        // Tips sit to the right of the title, so they are measured with the title's width added to
        // the used width; the return value is ignored because the tips add nothing to the cell's
        // height.
        super.getWidthUsedByMeasure(tipsView, widthMeasureSpec, tmpWidth, heightMeasureSpec, 0);

        // The cell takes the full spec width and is tall enough for the taller of the text stack
        // and the avatar plus padding; for example, a 40px title, a 30px subtitle, a 48px avatar
        // and 12px padding on each side give 12 + 12 + max(70, 48) = 94.
        setMeasuredDimension(
                specWidth,
                getPaddingTop() + getPaddingBottom() + Math.max(contentHeight, super.getMeasuredHeightWithMargins(avatarView))
        );
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int left = getPaddingLeft();
        int top = 0;
        // avatar image
        if (avatarView.getVisibility() != View.GONE) {
            // The avatar is centred vertically over the whole measured height, padding included.
            top = super.calculateTopCoordinate(avatarView.getMeasuredHeight());
            super.layoutView(avatarView, left, top);
        }
        // left now counts distance from the right edge; each right-side view adds its width and is
        // placed at r - l - left, so views stack from right to left.
        left = getPaddingRight();
        // right image
        if (rightImageView.getVisibility() != View.GONE) {
            left = left + super.getMeasuredWidthWithMargins(rightImageView);
            top = super.calculateTopCoordinate(rightImageView.getMeasuredHeight());
            // For example, in a 720px-wide cell with right padding 0, a 40px right image gives
            // left = 40 and x = 680; a 30px indicator then gives left = 70 and x = 650.
            super.layoutView(rightImageView, r - l - left, top);
        }
        // indicator
        if (indicatorView.getVisibility() != View.GONE) {
            left = left + super.getMeasuredWidthWithMargins(indicatorView);
            top = super.calculateTopCoordinate(indicatorView.getMeasuredHeight());
            super.layoutView(indicatorView, r - l - left, top);
        }
        // content
        if (contentView.getVisibility() != View.GONE) {
            left = left + super.getMeasuredWidthWithMargins(contentView);
            top = super.calculateTopCoordinate(contentView.getMeasuredHeight());
            super.layoutView(contentView, r - l - left, top);
        }
        // title
        int titleHeight = super.getMeasuredHeightWithMargins(titleView);
        // With a subtitle, title and subtitle are centred together as a two-line block; without
        // one, the title alone is centred.
        if (subTitleView.getVisibility() != View.GONE) {
            top = (getMeasuredHeight() - titleHeight - super.getMeasuredHeightWithMargins(subTitleView)) >> 1;
            // tips
            int tipsTop = ((titleHeight - super.getMeasuredHeightWithMargins(tipsView)) >> 1) + top;
            if (avatarView.getVisibility() != View.GONE) {
                // Uses the avatar's laid-out width, which is already valid because the avatar was
                // laid out above in this same pass.
                left = getPaddingLeft() + super.getWidthWithMargins(avatarView);
            } else {
                left = getPaddingLeft();
            }
            super.layoutView(titleView, left, top);
            // Records the text column's x so that AlignContent dividers in BaseCell start under
            // the title.
            super.setContentCoordinate(left);
            // subTitle
            top += titleHeight;
            super.layoutView(subTitleView, left, top);
            if (tipsView.getVisibility() != View.GONE) {
                // tips
                left += super.getMeasuredWidthWithMargins(titleView);
                super.layoutView(tipsView, left, tipsTop);
            }
        } else {
            // Both title and tips are centred against the full cell height here, so they share a
            // centre line.
            top = super.calculateTopCoordinate(titleView.getMeasuredHeight());
            int tipsTop = super.calculateTopCoordinate(tipsView.getMeasuredHeight());
            if (avatarView.getVisibility() != View.GONE) {
                left = getPaddingLeft() + super.getWidthWithMargins(avatarView);
            } else {
                left = getPaddingLeft();
            }
            super.layoutView(titleView, left, top);
            super.setContentCoordinate(left);
            if (tipsView.getVisibility() != View.GONE) {
                // tips
                left += super.getMeasuredWidthWithMargins(titleView);
                super.layoutView(tipsView, left, tipsTop);
            }
        }
    }

    /**
     * A negative value leaves that avatar setting unchanged, so callers can update just one of the
     * two.
     */
    public void setAvatarStyle(int textSize, int tfsSize) {
        if (textSize >= 0) {
            avatarView.setTextSize(textSize);
        }
        if (tfsSize >= 0) {
            avatarView.setTFSImageSize(tfsSize);
        }
    }

    /**
     * The int overload of setTextSize treats the size as dp and ignores negative values, while the
     * colour is always applied.
     */
    public void setTitleStyle(int textSize, int textColor) {
        setTextSize(titleView, textSize);
        titleView.setTextColor(textColor);
    }

    public void setSubTitleStyle(int textSize, int textColor) {
        setTextSize(subTitleView, textSize);
        subTitleView.setTextColor(textColor);
    }

    public void setTipsStyle(int textSize, int textColor) {
        setTextSize(tipsView, textSize);
        tipsView.setTextColor(textColor);
    }

    public void setContentStyle(int textSize, int textColor) {
        setTextSize(contentView, textSize);
        contentView.setTextColor(textColor);
    }

    public void setAvatar(String url, String nick) {
        avatarView.setAvatar(url, nick);
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    public void setSubTitle(String subTitle) {
        setText(subTitleView, subTitle);
    }

    public void setTips(String tips) {
        setText(tipsView, tips);
    }

    public void setContent(String content) {
        setText(contentView, content);
    }

    /**
     * The resource id sets visibility first; a non-empty url then makes the view visible and loads
     * the url image after the resource one.
     */
    public void setRightImage(int resId, String url) {
        setImage(rightImageView, resId);
        if (!TextUtils.isEmpty(url)) {
            setImage(rightImageView, url);
        }
    }

    public void setIndicator(UnreadIndicator indicator) {
        // A null indicator, or one that should not show, hides the indicator view.
        setIndicatorView(indicatorView, indicator);
    }
}
