package com.alibaba.dinggov.ui.widget.avatar;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * The uikit's avatar view: the base widgets' avatar (the picture at the URL, or the name's last
 * characters on a colour of the name while there is none; round, rect or circle), under the name the
 * uikit's views use.
 */
public class TaurusAvatarImageView extends AvatarImageView {

    public TaurusAvatarImageView(Context context) {
        super(context);
    }

    public TaurusAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaurusAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
