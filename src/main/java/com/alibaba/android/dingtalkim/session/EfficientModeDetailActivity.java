/*
 * Detail screen with a close button and an exit button. Close finishes the activity at once. Exit
 * disables itself, sends the local broadcast action_efficient_exit, and finishes the activity 300
 * ms later if it is still active.
 */
package com.alibaba.android.dingtalkim.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.ActivityUtils;
import taurus.MainThreadHandler;
import taurus.ResourceIds;

public class EfficientModeDetailActivity extends DingtalkBaseActivity implements View.OnClickListener {

    private TextView exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.layout_efficient_detail);
        TextView closeButton = (TextView) findViewById(ResourceIds.IdRes.tv_close);
        exitButton = (TextView) findViewById(ResourceIds.IdRes.tv_exit_efficient_mode);
        closeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.tv_close) {
            finish();
        } else if (v.getId() == ResourceIds.IdRes.tv_exit_efficient_mode) {
            // Disabling the button keeps repeated taps from sending the exit broadcast more than
            // once before the delayed finish.
            exitButton.setEnabled(false);
            sendExitBroadcast();
            // The delayed task runs on the main-thread handler; the activity check skips finish if
            // the activity was closed or destroyed during the delay.
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isActivityActive(EfficientModeDetailActivity.this)) {
                        finish();
                    }
                }
            }, 300);
        }
    }

    private void sendExitBroadcast() {
        Intent intent = new Intent("action_efficient_exit");
        // LocalBroadcastManager delivers only to receivers in this app process that registered for
        // this action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
