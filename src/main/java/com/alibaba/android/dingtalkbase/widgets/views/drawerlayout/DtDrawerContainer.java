/*
 * A plain FrameLayout used as the drawer panel: all three constructors chain to the last one,
 * which fills the background with the app's common foreground color taken from the resources.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import taurus.AppResources;
import taurus.ResourceUtils;

public class DtDrawerContainer extends FrameLayout {

    public DtDrawerContainer(Context context) {
        this(context, null);
    }

    public DtDrawerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDrawerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(ResourceUtils.getColor(AppResources.color.ui_common_fg_color));
    }
}
