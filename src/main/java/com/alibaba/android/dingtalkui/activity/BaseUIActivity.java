package com.alibaba.android.dingtalkui.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.content.res.AppCompatResources;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.UiResource;

/**
 * Base of the screens built on the UI kit; gives its views the back icon of the navigation bar.
 */
public class BaseUIActivity extends DingtalkBaseActivity {

    /** A new back-arrow drawable for a navigation button. */
    public Drawable createNavigationIcon() {
        return AppCompatResources.getDrawable(this, R.drawable.abc_ic_ab_back_material);
    }

    /** The id of the content container that the theme names (ui_common_base_ui_attr_contentId); 0 for none. */
    public int getContentId() {
        TypedArray ta = getTheme().obtainStyledAttributes(new int[] {UiResource.attr.ui_common_base_ui_attr_contentId});
        try {
            return ta.getResourceId(0, 0);
        } finally {
            ta.recycle();
        }
    }
}
