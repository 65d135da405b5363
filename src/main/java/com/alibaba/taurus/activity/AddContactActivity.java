/*
 * Shows the add-contact screen with two entries: one opens the scanner through ScanHelper and
 * tracks the click, the other opens the business card page through the router.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.ResourceIds9;
import taurus.ScanHelper;
import taurus.TraceFacade;
import taurus.Router;

public class AddContactActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds9.StringIds.user_add_friend);
        bindClickListeners();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.LayoutIds.activity_add_contact;
    }

    private void bindClickListeners() {
        findViewById(ResourceIds9.ViewIds.settingItemView).setOnClickListener(v -> onAddFriendClick(v));
        findViewById(ResourceIds9.ViewIds.tv_mine_qrcode).setOnClickListener(v -> onQrCodeClick(v));
    }

    private void onAddFriendClick(View v) {
        ScanHelper.INSTANCE.gotoScan2(AddContactActivity.this, true);
        TraceFacade.trackClick(getPageName(), "Button_clk_Address_add_ss");
    }

    /**
     * Static because it uses no activity state; navigation() is called without passing this
     * activity.
     */
    private static void onQrCodeClick(View v) {
        Router.getInstance().build("/setting/business_card.html").navigation();
    }

}
