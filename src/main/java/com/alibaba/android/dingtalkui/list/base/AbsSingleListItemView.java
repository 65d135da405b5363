/*
 * Single-line row base: relayoutAvatar anchors titleView to the right of the avatar view that
 * matches avatarType, either the icon-font glyph or the image, and type 0 adds no rule.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import taurus.UiResource;

/**
 * 抽象列表样式1标题
 */
public abstract class AbsSingleListItemView extends AbsAvatarListItemView {

    public AbsSingleListItemView(Context context) {
        super(context);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void relayoutAvatar() {
        // 1：iconfont头像，2：图片头像
        if (avatarType == 1) {
            // The cast assumes titleView sits in a RelativeLayout; setting the params back makes
            // the new rule take effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.iconfont_avatar);
            titleView.setLayoutParams(layoutParams);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, UiResource.id.img_avatar);
            titleView.setLayoutParams(layoutParams);
        }
    }
}
