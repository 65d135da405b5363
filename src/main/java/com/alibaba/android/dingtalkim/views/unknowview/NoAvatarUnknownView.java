/*
 * Variant of the unknown message bubble that inflates the no_avatar_unknown layout; all binding
 * and display logic comes from BaseUnknownView.
 */
package com.alibaba.android.dingtalkim.views.unknowview;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ResourceIds;

public class NoAvatarUnknownView extends BaseUnknownView {
    public NoAvatarUnknownView(Context context) {
        super(context);
    }

    public NoAvatarUnknownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAvatarUnknownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLayout() {
        return ResourceIds.LayoutIds.no_avatar_unknown;
    }
}
