package com.aliaba.android.dingtalk.redpackets.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;

/**
 * A row of receiver avatars, one per item, in the order given.
 */
public class RewardAvatarView extends LinearLayout {

    /** One avatar: its media id and name, and the image shown when it has no media. */
    public static class AvatarItem {
        public String mediaId;
        public String name;
        public int defaultAvatarResId;
    }

    public RewardAvatarView(Context context) {
        this(context, null);
    }

    public RewardAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<AvatarItem> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        int size = (int) (AvatarImageView.DEFAULT_VIEW_SIZE_DP * getResources().getDisplayMetrics().density);
        for (AvatarItem item : items) {
            AvatarImageView avatar = new AvatarImageView(getContext());
            if (TextUtils.isEmpty(item.mediaId) && item.defaultAvatarResId != 0) {
                avatar.setImageResource(item.defaultAvatarResId);
            } else {
                avatar.setAvatar(item.name, item.mediaId);
            }
            addView(avatar, new LayoutParams(size, size));
        }
    }
}
