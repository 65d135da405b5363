/*
 * First step of a device reset. It reads access_token and mfa_ticket from the EXT_BUNDLE_KEY
 * bundle extra, and when the user continues, routes both to the SMS confirm page. The back view
 * just finishes.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.AppResources3;
import taurus.Router;

public class ResetDevicePreConfirmActivity extends BaseActionBarActivity {

    private String accessToken;
    private String mfaTicket;

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_device_reset_confirm_layout;
    }

    /**
     * Passes the fields as they are, so either may be null when the bundle or its keys were
     * missing.
     */
    public void onContinueClick(View view) {
        Router.getInstance()
                .build("/account/rest_device_sms_confirm.html")
                .withString("access_token", accessToken)
                .withString("mfa_ticket", mfaTicket)
                .navigation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExtras();
        findViewById(AppResources3.ViewIds.tv_back).setOnClickListener((view -> onBackClick(view)));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadExtras() {
        // Values come from a nested bundle, not from top-level extras. The SMS confirm screen
        // reads them back as top-level string extras set by withString.
        Bundle ext = getIntent().getBundleExtra("EXT_BUNDLE_KEY");
        if (ext != null) {
            if (ext.getString("access_token") != null) {
                accessToken = ext.getString("access_token");
            }
            if (ext.getString("mfa_ticket") != null) {
                mfaTicket = ext.getString("mfa_ticket");
            }
        }
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
