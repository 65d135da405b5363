/*
 * Intro screen whose try button records a click event and then leaves through onBackPressed, which
 * turns off the transition animation.
 */
package com.alibaba.android.dingtalkim.session;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.ResourceIds;
import taurus.UserTracker;

public class EfficientModeIntroActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.layout_efficient_intro);
        findViewById(ResourceIds.IdRes.tv_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("EfficientModeIntroActivity", "chat_focus_mode_enable", null);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations right after the back press removes the enter and exit
        // transition.
        overridePendingTransition(0, 0);
    }

}
