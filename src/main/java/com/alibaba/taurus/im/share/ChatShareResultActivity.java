/*
 * Shows the outcome of a share. The title and body text depend on the "share_is_success" extra,
 * and the app name is filled into the success text and the stay button. The cancel button closes
 * this screen and then asks AppStateTracker to finish every activity it tracks. The stay button
 * closes only this screen, and finish is overridden so that both exits run without a transition
 * animation.
 */
package com.alibaba.taurus.im.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.BaseActivity;

import taurus.AppResources9;
import taurus.AppUtils2;

public class ChatShareResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.LayoutIds.activity_share_result);
        // When the extra is absent, the default of true shows the success text, so only an
        // explicit false shows the failure text.
        boolean shareSuccess = getIntent().getBooleanExtra("share_is_success", true);
        String APP_NAME = AppUtils2.getAppName(this);
        TextView tvTitle = findViewById(AppResources9.IdResources.tv_title);
        TextView tvContent = findViewById(AppResources9.IdResources.tv_content);

        if (shareSuccess) {
            tvTitle.setText(getString(AppResources9.StringIds.im_send_success));
            // The app name is put into the format placeholder of the string resource.
            tvContent.setText(String.format(getString(AppResources9.StringIds.can_stay_in_app), APP_NAME));
        } else {
            tvTitle.setText(getString(AppResources9.StringIds.dialog_share_fail_title));
            tvContent.setText(getString(AppResources9.StringIds.dialog_share_fail_content));
        }

        findViewById(AppResources9.IdResources.btn_cancel).setOnClickListener(v -> onCancelClick(v));

        Button btnStay = findViewById(AppResources9.IdResources.btn_stay);
        btnStay.setText(String.format(getString(AppResources9.StringIds.im_stay_in_app), APP_NAME));
        btnStay.setOnClickListener(v -> onStayClick(v));

    }

    private void onCancelClick(View v) {
        // This screen finishes first, and then the tracker finishes the rest of the activities it
        // holds.
        finish();
        AppStateTracker.getInstance().finishAllActivities();
    }

    private void onStayClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both the enter and exit animation turns off the closing transition.
        overridePendingTransition(0, 0);
    }

}
