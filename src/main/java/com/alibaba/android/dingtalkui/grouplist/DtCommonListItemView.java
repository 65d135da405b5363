/*
 * Builds a list row from three optional zones set by XML attributes or setters: an avatar
 * (icon-font text or image), a content area (three titles or a caller view), and an action area
 * (arrow, switch, icon, button or a caller view). The constructor reads plain attributes, then
 * avatar attributes, then applies the content and action types. Each type switch inflates a layout
 * through the base class and binds children with findViewById. Until that happens, the setters and
 * getters for that zone reach null views. Avatar settings live in fields and are pushed to the
 * views by setContentLayoutAvatar.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.UiResource;
import taurus.ColorUtils3;
import taurus.ResourceUtils;
import taurus.ViewVisibilityUtils;

public class DtCommonListItemView extends AbstractDtBaseListItemView {

    /**
     * Allowed values for mAvatarType; these checks are source-only and do not exist at runtime.
     */
    @IntDef({AVATAR_HIDE, AVATAR_TYPE_ICONFONT, AVATAR_TYPE_IMAGE_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemAvatarType {
    }

    @IntDef({CONTENT_TYPE_NONE, CONTENT_TYPE_CUSTOM, CONTENT_TYPE_COMMON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemContentType {
    }

    @IntDef({ACTION_TYPE_NONE, ACTION_TYPE_CUSTOM, ACTION_TYPE_ARROW, ACTION_TYPE_SWITCH, ACTION_TYPE_ICON, ACTION_TYPE_BUTTON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemActionType {
    }

    /**
     * Default avatar type: both avatar views are hidden and no avatar drawables are read from
     * attributes.
     */
    public static final int AVATAR_HIDE = 0;
    /**
     * 使用iconfont实现头像
     */
    public static final int AVATAR_TYPE_ICONFONT = 1;
    /**
     * 使用ImageView实现头像
     */
    public static final int AVATAR_TYPE_IMAGE_VIEW = 2;

    /**
     * No content in itemView
     */
    public static final int CONTENT_TYPE_NONE = 0;
    /**
     * Shows the content container, which stays empty until addContentView supplies a view.
     */
    public static final int CONTENT_TYPE_CUSTOM = 1;
    /**
     * Inflates the built-in title layout and binds the three title views and both avatar views.
     */
    public static final int CONTENT_TYPE_COMMON = 2;

    public static final int ACTION_TYPE_NONE = 0;
    /**
     * 自定义 action 视图，通过 addActionCustomView 添加
     */
    public static final int ACTION_TYPE_CUSTOM = 1;
    /**
     * 默认添加了红点和箭头。
     */
    public static final int ACTION_TYPE_ARROW = 2;
    /**
     * Inflates the switch layout; the switch is then reachable through getSwitch.
     */
    public static final int ACTION_TYPE_SWITCH = 3;
    /**
     * 默认添加的 icon-font
     */
    public static final int ACTION_TYPE_ICON = 4;
    /**
     * Inflates the button layout; the button is then reachable through getRightButton.
     */
    public static final int ACTION_TYPE_BUTTON = 5;

    /**
     * 头像类型，AVATAR_HIDE 时不显示
     */
    protected int mAvatarType = AVATAR_HIDE;
    protected DtIconFontTextView mIftAvatarView;
    protected String mAvatarIconText;
    protected int mAvatarIconColor;
    protected float mAvatarIconSize;
    protected Drawable mAvatarBgDrawable;
    protected Drawable mAvatarDrawable;
    protected ImageView mImgAvatarView;
    /**
     * Size tier from the list_avatar_size attribute: 1, 2 or 3 map to dimension resources in
     * getAvatarSize, and any other value leaves the avatar view's size untouched.
     */
    protected int mAvatarSize;

    /**
     * One of the CONTENT_TYPE_* values; getAlignHeaderViewId, getAlignContentViewId and
     * addContentView read it.
     */
    protected int mContentType;

    protected View mLayoutTitle;
    protected TextView mTvTitleMain;
    protected TextView mTvTitleSub1;
    protected TextView mTvTitleSub2;
    protected String mTitleMain;
    protected String mTitleSub1;
    protected String mTitleSub2;

    /**
     * One of the ACTION_TYPE_* values; it is changed only through setActionType, which also
     * rebuilds the action area.
     */
    private int actionType;
    protected TextView mTvActionTitle;
    protected DtIconFontTextView mRightIcon;
    protected DtRedView mRedBubble;
    protected DtAdsViewLayout mAdsViewLayout;
    protected DtButton mRightButton;

    protected DtIconFontTextView mRightArrow;
    protected String mActionTitle;
    protected DtSwitchView mRightSwitch;
    /**
     * From the dt_commonList_actionArrow_visibility attribute, default true; it is applied only
     * when the ARROW layout is bound.
     */
    private boolean actionArrowVisible;

    public DtCommonListItemView(Context context) {
        this(context, null);
    }

    public DtCommonListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtCommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews, because applying the COMMON content type
        // copies the stored titles into the freshly bound text views.
        TypedArray ta = context.obtainStyledAttributes(attrs, UiResource.styleable.DtCommonListItemView);
        mContentType = ta.getInteger(UiResource.styleable.DtCommonListItemView_contentType, 0);
        mTitleMain = ta.getString(UiResource.styleable.DtCommonListItemView_dt_commonList_titleMain);
        mTitleSub1 = ta.getString(UiResource.styleable.DtCommonListItemView_dt_commonList_titleSub1);
        mTitleSub2 = ta.getString(UiResource.styleable.DtCommonListItemView_dt_commonList_titleSub2);
        actionType = ta.getInteger(UiResource.styleable.DtCommonListItemView_actionType, 0);

        mActionTitle = ta.getString(UiResource.styleable.DtCommonListItemView_dt_commonList_actionTitle);
        actionArrowVisible = ta.getBoolean(UiResource.styleable.DtCommonListItemView_dt_commonList_actionArrow_visibility, true);
        ta.recycle();
        // Avatar attributes are read before initViews so that the avatar type and drawables are
        // already set when the COMMON content path lays out and fills the avatar.
        readAvatarAttrs(attrs);
        initViews();
    }

    private void initViews() {
        setContentViewType(mContentType);
        setActionViewType(actionType);
    }

    /**
     * 读取Avatar属性
     *
     * @param attrs AttributeSet
     */
    private void readAvatarAttrs(AttributeSet attrs) {
        // The type must be known first, because it decides which of the drawable, icon text, size
        // and color attributes are read below.
        onGetAvatarTypeAttrs(attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                UiResource.styleable.AbsAvatarListItemView);
        if (ta != null) {
            mAvatarSize = ta.getInt(UiResource.styleable.AbsAvatarListItemView_list_avatar_size, 0);

            // Only the attributes that belong to the chosen avatar type are read; for AVATAR_HIDE
            // the avatar drawables stay null.
            if (mAvatarType == AVATAR_TYPE_IMAGE_VIEW) {
                mAvatarDrawable = ta.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_image);
                mAvatarBgDrawable = ta.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_background);
            } else if (mAvatarType == AVATAR_TYPE_ICONFONT) {
                mAvatarBgDrawable = ta.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_background);
                mAvatarIconText = ta.getString(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_text);
                mAvatarIconSize = ta.getDimension(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_size, 0);
                mAvatarIconColor = ta.getColor(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_color, ResourceUtils.getColor(UiResource.color.ui_common_level1_base_color));
            }
            ta.recycle();
        }
    }

    /**
     * Hook that fills mAvatarType from list_avatar_type, default 0 (AVATAR_HIDE); a subclass can
     * override it to choose the type by other means.
     */
    protected void onGetAvatarTypeAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                UiResource.styleable.AbsAvatarListItemView);
        if (ta != null) {
            mAvatarType = ta.getInt(UiResource.styleable.AbsAvatarListItemView_list_avatar_type, 0);
            ta.recycle();
        }
    }

    /**
     * Pushes the stored avatar fields onto whichever avatar view matches mAvatarType. Both avatar
     * views are bound only by applyLayoutWeights, so outside the COMMON content type this returns
     * without doing anything.
     */
    protected void setContentLayoutAvatar() {
        int avatarSize = (int) getAvatarSize(mAvatarSize);
        switch (mAvatarType) {
            case AVATAR_TYPE_ICONFONT:
                if (mIftAvatarView == null) {
                    return;
                }
                mIftAvatarView.setBackgroundDrawable(mAvatarBgDrawable);
                mIftAvatarView.setText(mAvatarIconText);
                // An explicit icon size wins over the tier size. For example, mAvatarIconSize 0
                // with tier 2 uses the "normal" dimension in pixels, and if both are 0 the text
                // size is left as inflated.
                float size = mAvatarIconSize > 0 ? mAvatarIconSize : avatarSize;
                if (size > 0f) {
                    mIftAvatarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
                mIftAvatarView.setTextColor(mAvatarIconColor);
                // Width and height are written on the existing layout params object, and only for
                // a tier of 1 to 3.
                if (avatarSize > 0) {
                    ViewGroup.LayoutParams lp = mIftAvatarView.getLayoutParams();
                    lp.height = lp.width = avatarSize;
                }
                break;
            case AVATAR_TYPE_IMAGE_VIEW:
                if (mImgAvatarView == null) {
                    return;
                }
                setImageAvatarDrawable(mAvatarDrawable);
                mImgAvatarView.setBackgroundDrawable(mAvatarBgDrawable);
                if (avatarSize > 0) {
                    ViewGroup.LayoutParams lp = mImgAvatarView.getLayoutParams();
                    lp.height = lp.width = avatarSize;
                    mImgAvatarView.setLayoutParams(lp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the view for the current type and hides the other one. For a type value outside the
     * three constants, neither view is touched.
     */
    protected void setAvatarVisibility(int visibility) {
        if (mAvatarType == AVATAR_TYPE_ICONFONT) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, visibility);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, View.GONE);
        } else if (mAvatarType == AVATAR_TYPE_IMAGE_VIEW) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, visibility);

        } else if (mAvatarType == AVATAR_HIDE) {
            ViewVisibilityUtils.setVisibility(mImgAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(mIftAvatarView, View.GONE);
        }

    }

    /**
     * Does nothing when the type is unchanged; otherwise it refreshes visibility and title
     * placement, but not the avatar content, which the caller applies afterwards.
     */
    private DtCommonListItemView setAvatarType(@DTCommonListItemAvatarType int type) {
        if (mAvatarType == type) {
            return this;
        }
        mAvatarType = type;
        initLayout();
        return this;
    }

    private void initLayout() {
        // Any type other than AVATAR_HIDE counts as visible here.
        int visibility = mAvatarType != AVATAR_HIDE ? View.VISIBLE : View.GONE;
        setAvatarVisibility(visibility);
        relayoutAvatar();
    }

    /**
     * Anchors the title block to the right of the shown avatar; the cast requires the title's
     * parent to be a RelativeLayout. For AVATAR_HIDE, no rule is added or removed, so an earlier
     * RIGHT_OF rule stays in place.
     */
    protected void relayoutAvatar() {
        if (mLayoutTitle == null) {
            return;
        }
        if (mAvatarType == AVATAR_TYPE_ICONFONT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.iconfont_avatar);
            mLayoutTitle.setLayoutParams(layoutParams);
        } else {
            if (mAvatarType == AVATAR_TYPE_IMAGE_VIEW) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.img_avatar);
                mLayoutTitle.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Hook for the COMMON content type; an override must still provide the IDs that
     * applyLayoutWeights looks up, or those fields stay null.
     */
    protected void onCreateContentLayoutCommonType() {
        createContentView(UiResource.layout._ui_private_list_content);
    }

    private void setContentViewType(int type) {
        switch (type) {
            case CONTENT_TYPE_NONE:
                mContentView.setVisibility(GONE);
                break;
            case CONTENT_TYPE_CUSTOM:
                mContentView.setVisibility(VISIBLE);
                break;
            // Order matters: inflate, then bind views (initLayout and setContentLayoutAvatar need
            // mLayoutTitle and the avatar views), then place the title, then fill the avatar.
            case CONTENT_TYPE_COMMON:
                mContentView.setVisibility(VISIBLE);
                onCreateContentLayoutCommonType();
                applyLayoutWeights();
                initLayout();
                setContentLayoutAvatar();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-state color list: the given color when enabled, and the same color at 0.28
     * alpha when disabled.
     */
    private void applyTextColor(TextView textView, int textColor){
        ColorStateList colorTextSec = createTextColorList(textColor, ColorUtils3.withAlpha(textColor, 0.28f));
        if (textView != null && colorTextSec != null) {
            textView.setTextColor(colorTextSec);
        }

    }
    /**
     * ColorStateList takes the first matching state set, so the enabled entry comes first and the
     * negated state_enabled entry covers every disabled view.
     */
    private ColorStateList createTextColorList(int stateEnable, int stateDisable){
        int[] colors = { stateEnable, stateDisable };

        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_enabled};
        states[1] = new int[] { -android.R.attr.state_enabled};

        return new ColorStateList(states, colors);
    }
    /**
     * Binds the title and avatar views from the inflated content layout and copies the stored
     * title strings into them. The enabled state is then synced from the base class's
     * mSelectEnable, so disabled rows use the faded colors.
     */
    private void applyLayoutWeights() {
        mTvTitleMain = findViewById(UiResource.id.text_title_main);
        ViewVisibilityUtils.setText(mTvTitleMain, mTitleMain);
        int textColor = ResourceUtils.getColor(UiResource.color.ui_common_level1_base_color);
        applyTextColor(mTvTitleMain, textColor);

        mTvTitleSub1 = findViewById(UiResource.id.text_title_sub1);
        ViewVisibilityUtils.setText(mTvTitleSub1, mTitleSub1);
        textColor = ResourceUtils.getColor(UiResource.color.ui_common_level3_base_color);
        applyTextColor(mTvTitleSub1, textColor);

        mTvTitleSub2 = findViewById(UiResource.id.text_title_sub2);
        ViewVisibilityUtils.setText(mTvTitleSub2, mTitleSub2);

        // The second subtitle reuses the level-3 color chosen for the first subtitle.
        applyTextColor(mTvTitleSub2, textColor);

        mLayoutTitle = findViewById(UiResource.id.layout_title);
        mImgAvatarView = findViewById(UiResource.id.img_avatar);
        mIftAvatarView = findViewById(UiResource.id.iconfont_avatar);
        setTextEnable(mSelectEnable);
    }

    @Override
    protected void onItemSelectEnable() {
        setTextEnable(true);
    }

    @Override
    protected void onItemSelectDisable() {
        setTextEnable(false);
    }

    private void setTextEnable(boolean enable) {
        if (mTvTitleMain != null) {
            mTvTitleMain.setEnabled(enable);
        }

        if (mTvTitleSub1 != null) {
            mTvTitleSub1.setEnabled(enable);
        }

        if (mTvTitleSub2 != null) {
            mTvTitleSub2.setEnabled(enable);
        }
    }


    @Override
    protected void onItemSelected() {

    }

    @Override
    protected void onItemUnSelected() {

    }

    /**
     * Add custom-view in content layout.
     */
    public void addContentView(View contentView) {
        // Ignored unless the content type is CUSTOM; any view added earlier is replaced, so the
        // container holds at most one caller view.
        if (mContentType != CONTENT_TYPE_CUSTOM || contentView == null) {
            return;
        }
        mContentView.removeAllViews();
        mContentView.addView(contentView);
    }

    /**
     * Maps a size tier to pixels. Tier 1, 2 or 3 picks the small, normal or large dimension
     * resource, and any other value returns 0, which callers treat as "keep the current size". The
     * parameter is reused to hold the resource ID.
     */
    protected float getAvatarSize(int avatarSize){
        switch (avatarSize){
            case 1:
                avatarSize = UiResource.dimen.ui_common_list_avatar_size_small;
                break;
            case 2:
                avatarSize = UiResource.dimen.ui_common_list_avatar_size_normal;
                break;
            case 3:
                avatarSize = UiResource.dimen.ui_common_list_avatar_size_large;
                break;
            default:
                return 0;
        }
        return getResources().getDimension(avatarSize);
    }

    private void setImageAvatarDrawable(Drawable drawable) {
        if (mImgAvatarView != null) {
            mImgAvatarView.setImageDrawable(drawable);
        }
    }

    /**
     * The text is also stored, so a title set before the COMMON layout is bound is applied when
     * applyLayoutWeights runs.
     */
    public DtCommonListItemView setTitleMain(String titleMain) {
        mTitleMain = titleMain;
        ViewVisibilityUtils.setText(mTvTitleMain, titleMain);
        return this;
    }

    public DtCommonListItemView setTitleSub1(String titleSub1) {
        mTitleSub1 = titleSub1;
        ViewVisibilityUtils.setText(mTvTitleSub1, titleSub1);
        return this;
    }

    public DtCommonListItemView setTitleSub2(String titleSub2) {
        mTitleSub2 = titleSub2;
        ViewVisibilityUtils.setText(mTvTitleSub2, titleSub2);
        return this;
    }

    /**
     * Rebuilds the content area for the new type right away, through the same path the constructor
     * uses.
     */
    public DtCommonListItemView setContentType(int contentType) {
        mContentType = contentType;
        setContentViewType(mContentType);
        return this;
    }

    /**
     * @param type {@link #AVATAR_TYPE_IMAGE_VIEW}
     */
    public DtCommonListItemView setAvatarViewType(@DTCommonListItemAvatarType int type) {
        // Has an effect only after the COMMON content layout has bound the image avatar; before
        // that, the call is dropped and the type is not stored.
        if (mImgAvatarView != null) {
            setAvatarType(type);
            setContentLayoutAvatar();
        }
        return this;
    }

    /**
     * @param size 图片尺寸档位（1 小、2 中、3 大）
     *             {@link #AVATAR_TYPE_IMAGE_VIEW}
     */
    public DtCommonListItemView setImageAvatarSize(int size) {
        if (mImgAvatarView != null) {
            // Takes a tier of 1 to 3 (see getAvatarSize), and is dropped if the image avatar view
            // is not bound yet.
            mAvatarSize = size;
            setContentLayoutAvatar();
        }
        return this;
    }

    /**
     * @param drawable 图片
     *                 {@link #AVATAR_TYPE_IMAGE_VIEW}
     * @deprecated Use {@link #setImgAvatarDrawable(Drawable)} instead.
     */
    @Deprecated
    public DtCommonListItemView setAvatarDrawable(Drawable drawable) {
        if (mImgAvatarView != null) {
            mAvatarDrawable = drawable;
            setContentLayoutAvatar();
        }
        return this;
    }

    public DtCommonListItemView setImgAvatarDrawable(Drawable drawable) {
        if (mImgAvatarView != null) {
            mAvatarDrawable = drawable;
            setContentLayoutAvatar();
        }
        return this;
    }

    public DtIconFontTextView getIftAvatarView(){
        return mIftAvatarView;
    }

    public ImageView getImgAvatarView() {
        return mImgAvatarView;
    }

    public TextView getTitleMain() {
        return mTvTitleMain;
    }

    public TextView getTitleSub1() {
        return mTvTitleSub1;
    }

    public TextView getTitleSub2() {
        return mTvTitleSub2;
    }

    /**
     * Returns the same image view as getImgAvatarView.
     */
    public ImageView getCommonImageView(){
        return mImgAvatarView;
    }

    /**
     * Binds the right-hand title and arrow from the arrow layout, fills the title from the
     * attribute value, and shows the arrow only when actionArrowVisible is set.
     */
    private void applySelectorState() {
        mTvActionTitle = findViewById(UiResource.id.text_righttext);
        ViewVisibilityUtils.setText(mTvActionTitle, mActionTitle);

        mRightArrow = findViewById(UiResource.id.ic_action);
        ViewVisibilityUtils.setVisibility(mRightArrow, actionArrowVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each built-in type inflates its layout through createActionView and then binds its child by
     * ID. Views bound for other types are not cleared, and CUSTOM only shows the container and
     * waits for addActionCustomView.
     */
    private void setActionViewType(@DTCommonListItemActionType int actionType) {
        switch (actionType) {
            case ACTION_TYPE_ARROW:
                mActionView.setVisibility(VISIBLE);
                onCreateActionLayoutArrowType();
                applySelectorState();
                break;
            case ACTION_TYPE_SWITCH:
                mActionView.setVisibility(VISIBLE);
                createActionView(UiResource.layout._ui_private_list_action_switcher);
                mRightSwitch = findViewById(UiResource.id.sv_switch);
                break;
            case ACTION_TYPE_CUSTOM:
                mActionView.setVisibility(VISIBLE);
                break;
            case ACTION_TYPE_NONE:
                mActionView.setVisibility(GONE);
                break;
            case ACTION_TYPE_ICON:
                mActionView.setVisibility(VISIBLE);
                createActionView(UiResource.layout._ui_private_list_action_icon);
                mRightIcon = findViewById(UiResource.id.right_icon);
                break;
            case ACTION_TYPE_BUTTON:
                mActionView.setVisibility(VISIBLE);
                createActionView(UiResource.layout._ui_private_list_action_button);
                mRightButton = findViewById(UiResource.id.right_btn);
                break;
            default:
                break;
        }

    }

    public DtSwitchView getSwitch() {
        return mRightSwitch;
    }

    public DtIconFontTextView getRightIcon() {
        return mRightIcon;
    }

    public DtRedView getRedBubble() {
        return mRedBubble;
    }

    public DtIconFontTextView getRightArrow() {
        return mRightArrow;
    }

    public DtAdsViewLayout getAdsViewLayout() {
        return mAdsViewLayout;
    }

    public DtButton getRightButton() {
        return mRightButton;
    }

    /**
     * Hook for the ARROW type; applySelectorState runs right after it and looks up text_righttext
     * and ic_action, so an override must inflate a layout with those IDs.
     */
    protected void onCreateActionLayoutArrowType() {
        createActionView(UiResource.layout._ui_private_list_action_arrow);
        mRedBubble = findViewById(UiResource.id.iv_red_dot);
        mAdsViewLayout = findViewById(UiResource.id.ads_view_layout);
    }

    /**
     * Returns the content container when content is shown, otherwise the action container, and 0
     * when both zones are hidden.
     */
    @Override
    protected int getAlignHeaderViewId() {
        // 获取头部对齐组件ViewId
        if (mContentType != CONTENT_TYPE_NONE) {
            return UiResource.id.content_container;
        } else if (actionType != ACTION_TYPE_NONE) {
            return UiResource.id.action_container;
        }
        return 0;
    }

    /**
     * Returns the main title ID whenever content is not NONE, including CUSTOM, then falls back to
     * the action container, and returns 0 when both zones are hidden.
     */
    @Override
    protected int getAlignContentViewId() {
        //获取内容【不包括分割线】对齐组件ViewId
        if (mContentType != CONTENT_TYPE_NONE) {
            return UiResource.id.text_title_main;
        } else if (actionType != ACTION_TYPE_NONE) {
            return UiResource.id.action_container;
        }
        return 0;
    }

    /**
     * add custom-view to action layout.
     */
    public void addActionCustomView(View actionView) {
        // Ignored unless the action type is CUSTOM; earlier children are removed, so only the
        // given view remains.
        if (actionView == null || this.actionType != ACTION_TYPE_CUSTOM) {
            return;
        }
        mActionView.removeAllViews();
        mActionView.addView(actionView);
    }

    public void setActionType(@DTCommonListItemActionType int actionType) {
        this.actionType = actionType;
        setActionViewType(this.actionType);
    }

    /**
     * Writes only to the bound title view and does not update mActionTitle. Before the ARROW type
     * is applied, the view is null.
     */
    public void setActionTitle(String title) {
        ViewVisibilityUtils.setText(mTvActionTitle, title);
    }

    public TextView getActionTitle() {
        return mTvActionTitle;
    }

    /**
     * Has an effect only once the ICON action type has bound mRightIcon.
     */
    public void setRightIconText(String iconFont){
        if (mRightIcon != null) {
            mRightIcon.setText(iconFont);
        }
    }
}
