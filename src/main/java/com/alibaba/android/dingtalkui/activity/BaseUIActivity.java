package com.alibaba.android.dingtalkui.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.content.res.AppCompatResources;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * Base of the screens built on the UI kit; gives its views the back icon of the navigation bar.
 */
public class BaseUIActivity extends DingtalkBaseActivity {

    /** A new back-arrow drawable for a navigation button. */
    public Drawable createNavigationIcon() {
        return AppCompatResources.getDrawable(this, R.drawable.abc_ic_ab_back_material);
    }
}
