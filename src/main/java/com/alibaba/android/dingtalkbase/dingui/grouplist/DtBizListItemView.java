/*
 * Extends the common list item with an extra avatar type, value 3, that shows an AvatarImageView,
 * and with an ads badge in the action area. onGetAvatarTypeAttrs reads mAvatarType from XML. The
 * two onCreate...Type hooks inflate layouts and bind avatarImageView and adsView.
 * setAvatarVisibility, relayoutAvatar and setContentLayoutAvatar branch on mAvatarType.
 * getAvatarImageView and getAdsView return null until their inflating hook has run.
 */
package com.alibaba.android.dingtalkbase.dingui.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.dingui.rds.DtAdsView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppResources;
import taurus.ViewVisibilityUtils;

public class DtBizListItemView extends DtCommonListItemView {

    /**
     * Sits next to the values 0, 1 and 2 that setAvatarVisibility handles, so it selects the
     * avatarImageView branch in every mAvatarType check here.
     */
    public static final int AVATAR_TYPE_BIZ_AVATARIMAGE = 3;


    /**
     * The annotation is kept only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemAvatarType {
    }

    private DtAdsView adsView;
    private AvatarImageView avatarImageView;

    public DtBizListItemView(Context context) {
        this(context, null);
    }

    public DtBizListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtBizListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onGetAvatarTypeAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.styleable.DtBizListItemView);
        // Without the attribute, mAvatarType falls back to 0, which hides every avatar view. The
        // array is recycled right after reading and must not be touched again.
        if (typedArray != null) {
            //获取头像类型
            mAvatarType = typedArray.getInt(AppResources.styleable.DtBizListItemView_dt_biz_list_avatar_type, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setAvatarVisibility(int visibility) {
        // At most one avatar view receives the requested visibility and the others are forced
        // GONE. Type 0 hides all three, and any value outside 0 to 3 leaves all three unchanged.
        if (mAvatarType == AVATAR_TYPE_BIZ_AVATARIMAGE) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(avatarImageView, visibility);
        } else if (mAvatarType == 1) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, visibility);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(avatarImageView, View.GONE);
        } else if (mAvatarType == 2) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, visibility);
            ViewVisibilityUtils.setVisibility(avatarImageView, View.GONE);
        } else if (mAvatarType == 0) {
            ViewVisibilityUtils.setVisibility(mIftAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(mImgAvatarView, View.GONE);
            ViewVisibilityUtils.setVisibility(avatarImageView, View.GONE);
        }
    }

    @Override
    public void relayoutAvatar() {
        super.relayoutAvatar();
        if (mLayoutTitle == null) {
            return;
        }
        // For type 3 the title is placed to the right of the view with id avatar, the same id
        // initLayout binds. The params are set back so the new rule takes effect.
        if (mAvatarType == AVATAR_TYPE_BIZ_AVATARIMAGE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, AppResources.id.avatar);
            mLayoutTitle.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setContentLayoutAvatar() {
        super.setContentLayoutAvatar();
        // The size is truncated to int. A result of 0 or less keeps the layout's own width and
        // height.
        int avatarSize = (int) getAvatarSize(mAvatarSize);
        if (mAvatarType == AVATAR_TYPE_BIZ_AVATARIMAGE) {
            if (avatarSize > 0) {
                ViewGroup.LayoutParams layoutParams = avatarImageView.getLayoutParams();
                layoutParams.width = avatarSize;
                layoutParams.height = avatarSize;
            }
        }
    }


    @Override
    public void onCreateActionLayoutArrowType() {
        // The action area is inflated with the ads layout first, so adsView can then be looked up
        // inside it.
        createActionView(AppResources.layout._ui_private_list_action_adsview);
        initViews();
    }


    private void initViews() {
        adsView = (DtAdsView) findViewById(AppResources.id.ads_view);
    }

    @Override
    public void onCreateContentLayoutCommonType() {
        createContentView(AppResources.layout._ui_private_list_content_avatar);
        initLayout();
    }

    private void initLayout() {
        avatarImageView = (AvatarImageView) findViewById(AppResources.id.avatar);
    }

    public AvatarImageView getAvatarImageView() {
        return avatarImageView;
    }

    public DtAdsView getAdsView() {
        return adsView;
    }
}
