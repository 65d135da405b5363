/*
 * Shows the user settings list. initViews finds each row in the layout and registers this activity
 * as its click listener, and as the listener of the efficient-mode toggle. onClick tells the rows
 * apart by view id: profile and about each open a router path, and logout ends the session and
 * passes this activity to the app delegate. The about row shows the app version filled into a
 * format string.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.AppContext2;
import taurus.AppUtils2;
import taurus.ResourceIds9;
import taurus.Router;
import taurus.SessionManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private View itemMyProfile;
    private View itemNewMessageNotification;
    private View itemCommonSetting;
    private View itemAbout;
    private View itemLogout;
    private ToggleButton efficientModeSwitch;
    private TextView tvAboutApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_setting_user;
    }

    private void initViews() {
        itemMyProfile = findViewById(ResourceIds9.id.item_my_profile);
        itemMyProfile.setOnClickListener(this);

        itemNewMessageNotification = findViewById(ResourceIds9.id.item_new_message_notification);
        itemNewMessageNotification.setOnClickListener(this);

        itemCommonSetting = findViewById(ResourceIds9.id.item_common_setting);
        itemCommonSetting.setOnClickListener(this);

        itemAbout = findViewById(ResourceIds9.id.item_about);
        itemAbout.setOnClickListener(this);

        itemLogout = findViewById(ResourceIds9.id.item_logout);
        itemLogout.setOnClickListener(this);

        efficientModeSwitch = (ToggleButton) findViewById(ResourceIds9.id.item_efficient_mode_switch);
        efficientModeSwitch.setOnCheckedChangeListener(this);

        tvAboutApp = (TextView)findViewById(ResourceIds9.id.tv_about_app);
        // The about text is a format string resource, and the app version fills its placeholder.
        tvAboutApp.setText(String.format(getResources().getString(ResourceIds9.string.about_dingtalk_gov), AppUtils2.getAppVersion(this)));


    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing view ids in an if-chain against the same ids bound in
        // initViews.
        if (v.getId() == ResourceIds9.id.item_my_profile) {
            Router.getInstance().build("/user/profile.html").navigation();
        } else if (v.getId() == ResourceIds9.id.item_new_message_notification) {

        } else if (v.getId() == ResourceIds9.id.item_common_setting) {

        } else if (v.getId() == ResourceIds9.id.item_about) {
            Router.getInstance().build("/setting/about.html").navigation();
        } else if (v.getId() == ResourceIds9.id.item_logout) {
            // The session is logged out first, and only then is this activity handed to the app
            // delegate.
            SessionManager.getInstance().logout();
            AppContext2.getInstance().getAppDelegate().attachActivity(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
