/*
 * Shows the admin who can help with recovery, using the serialized admin, the route type and the
 * account from the launching intent. readIntentArgs must run before refreshViews, which fills in
 * the account, admin name and org and then sets the title and the SMS notice by route type;
 * onExitClick also branches on that route type.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.fastjson.JSON;

import taurus.AppResources3;
import taurus.PageLauncher;
import taurus.StringUtils4;
import taurus.TaurusSdk;

/**
 * 管理员找回界面
 *
 */

public class FindPasswordAdminActivity extends BaseActionBarActivity {

    TextView titleText;
    TextView accountText;
    TextView adminNameText;
    TextView adminOrgText;
    Admin adminInfo;
    /**
     * Empty default, so the account label stays blank when the extra is missing or empty.
     */
    String account = "";
    private String routeType;
    private LinearLayout smsUnableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = ((TextView)findViewById(AppResources3.Ids.tv_page_title));
        accountText = ((TextView)findViewById(AppResources3.Ids.relate_account));
        adminNameText = ((TextView)findViewById(AppResources3.Ids.admin_name));
        adminOrgText = ((TextView)findViewById(AppResources3.Ids.admin_org_info));
        smsUnableLayout = ((LinearLayout)findViewById(AppResources3.Ids.ll_sms_unable));

        findViewById(AppResources3.Ids.tv_back).setOnClickListener(v -> onBackClick(v));

        readIntentArgs();
        refreshViews();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_find_password_by_admin;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    /**
     * 刷新界面
     */
    private void refreshViews() {
        accountText.setText(account);
        adminNameText.setText(adminInfo.name);
        adminOrgText.setText(adminInfo.org);
        // Only "change_psd" and "change_phone" change the title and notice; any other value keeps
        // the layout defaults.
        if (routeType.equals("change_psd")) {
            titleText.setText(getResources().getString(AppResources3.StringIds.find_password_by_admin));
            smsUnableLayout.setVisibility(View.GONE);
        } else if (routeType.equals("change_phone")) {
            titleText.setText(getResources().getString(AppResources3.StringIds.change_phone_by_admin));
            smsUnableLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 读取传入的参数
     */
    private void readIntentArgs() {
        if (getIntent().getStringExtra("admin_info") != null) {
            String adminInfoStr = getIntent().getStringExtra("admin_info");
            // Parses the JSON that FindPasswordActivity builds from the first fetched admin.
            adminInfo = JSON.parseObject(adminInfoStr, Admin.class);
        }

        if (getIntent().getStringExtra("route_type") != null) {
            routeType = getIntent().getStringExtra("route_type");
        }

        // An empty account extra is ignored, so the earlier value stays.
        if (StringUtils4.isNotEmpty(getIntent().getStringExtra("account"))) {
            account = getIntent().getStringExtra("account");
        }
    }

    /**
     * For "change_psd" it relaunches through PageLauncher with an empty bundle and
     * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above the target; for "change_phone" it
     * only closes this page.
     */
    public void onExitClick(View v) {
        if (routeType.equals("change_psd")) {
            TaurusSdk.getService(PageLauncher.class).launchWithBundleFlags(this, new Bundle(),
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (routeType.equals("change_phone")) {
            finish();
        }
    }
}
