/*
 * Manages an active desktop ("pc") session from the phone. It shows the desktop's notification
 * state, offers logout through an action sheet that must be confirmed, and shows lock/unlock
 * controls when a feature switch and a stored session record allow them. PcLogoutViewModel holds
 * the notify flag, the loading flag, the logout-done flag and the logout state, and the activity
 * observes each of them. Logout and the notify toggle go back to the view model, while lock and
 * unlock call AccountService directly. Views must be bound before refreshNotifyVisibility and
 * initPcLockStatus run, because both methods write to them.
 */
package com.alibaba.taurus.account.kit.pc;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.LoginStatus;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.WarningActionItem;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.account.kit.pc.vm.PcLogoutViewModel;
import com.alibaba.taurus.config.ConfigService;

import taurus.AccountLogger;
import taurus.ApiError;
import taurus.AppResources3;
import taurus.BoolEvent;
import taurus.LoginStatusEvent;
import taurus.NamespacedStore;
import taurus.ProgressDialogHelper2;
import taurus.SessionManager;
import taurus.SettingUtil;
import taurus.SimpleNetworkCallback;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class DesktopLogoutActivity extends BaseActionBarActivity {

    private ImageView pcIcon;
    private ImageView notifyIcon;
    private TextView notifyTip;
    private Button logoutButton;
    private TextView closeText;
    private LinearLayout lockStateTexts;
    private LinearLayout lockStateButtons;
    private TextView lockText;
    private TextView unlockText;

    private PcLogoutViewModel viewModel;
    private TaurusActionSheet actionSheet;
    /**
     * Holds the last non-null value from getEnableNotify. It stays false until the first value
     * arrives, so a toggle before then asks to enable.
     */
    private boolean pcLockEnabled;

    private ProgressDialogHelper2 helper = new ProgressDialogHelper2();
    private ProgressDialogHelper2.ProgressDialogConfig helperState = new ProgressDialogHelper2.ProgressDialogConfig();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This makes every loading dialog shown through helperState impossible to dismiss by a
        // back press or an outside tap.
        helperState.cancelable = false;
        helperState.canceledOnTouchOutside = false;

        viewModel = ViewModelProviders.of(this).get(PcLogoutViewModel.class);

        pcIcon = findViewById(AppResources3.ViewIds.iv_pc);
        notifyIcon = findViewById(AppResources3.ViewIds.iv_notify);
        notifyTip = findViewById(AppResources3.ViewIds.tv_notify_tip);
        // This has to run after the view model is created and the two notify views are found,
        // because it reads isEnableNotify and sets both views' visibility.
        refreshNotifyVisibility();
        logoutButton = findViewById(AppResources3.ViewIds.btn_logout);
        closeText = findViewById(AppResources3.ViewIds.tv_close);
        lockStateTexts = findViewById(AppResources3.ViewIds.ll_lockstate_texts);
        lockStateButtons = findViewById(AppResources3.ViewIds.ll_lockstate_buttons);
        findViewById(AppResources3.ViewIds.btn_lock).setOnClickListener(this::onLockClick);
        findViewById(AppResources3.ViewIds.btn_unlock).setOnClickListener(this::onUnlockClick);
        lockText = findViewById(AppResources3.ViewIds.tv_lock);
        unlockText = findViewById(AppResources3.ViewIds.tv_unlock);

        // This is called only after the lock text and button views are bound, because it sets
        // their visibility and fills their text.
        initPcLockStatus();

        // The sheet has a single warning item. Its tag must match the tag checked in
        // onActionSheetItemClick, or confirming will not log out.
        actionSheet = new TaurusActionSheet.TaurusActionSheetBuilder("LOGOUT_ACTION_SHEET")
                .setHeaderTitle(getString(AppResources3.StringIds.account_logout_pc))
                .addItem(WarningActionItem.create("TAG_EXIT_ITEM", getString(AppResources3.StringIds.account_exit)))
                .setItemClickListener(this::onActionSheetItemClick)
                .build();


        viewModel.getEnableNotify().observe(this, this::applyNotifyState);
        viewModel.getLogoutDone().observe(this, this::handleOfflineState);
        viewModel.getLoading().observe(this, this::setHelperActive);
        viewModel.getState().observe(this, this::updateLogoutState);

        logoutButton.setOnClickListener(this::onLogoutClick);
        closeText.setOnClickListener(this::onBackClick);
        notifyIcon.setOnClickListener(this::onToggleNotifyClick);


        // Every observer is attached before this load, so the notify value it produces reaches
        // applyNotifyState and updates the icons.
        viewModel.loadEnableNotifyFromLocal();
    }

    private void onLockClick(View view) {
        // Sends "LOCKED" through AccountService.checkLoginName, and the click does nothing if the
        // service is not registered. Both outcomes only log and show a toast, so no view state
        // changes.
        AccountService accountService = TaurusSdk.getService(AccountService.class);
        if (accountService != null) {
            accountService.checkLoginName("LOCKED", new SimpleNetworkCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    AccountLogger.info("DesktopLogoutActivity", "resetPCLockState success:" + aBoolean);
                    ToastUtil.showToast(DesktopLogoutActivity.this, getString(AppResources3.StringIds.account_pc_lock_tip));
                }

                @Override
                public void onError(ApiError apiError) {
                    AccountLogger.error("DesktopLogoutActivity", "resetPCLockState error:" + apiError.getErrorMsg());
                    ToastUtil.showToast(DesktopLogoutActivity.this, getString(AppResources3.StringIds.account_pc_lock_error_tip));
                }
            });
        }
    }

    /**
     * Mirrors onLockClick but sends "UN_LOCKED" and uses the unlock toasts.
     */
    private void onUnlockClick(View view) {
        AccountService accountService = TaurusSdk.getService(AccountService.class);
        if (accountService != null) {
            accountService.checkLoginName("UN_LOCKED", new SimpleNetworkCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean aBoolean) {
                    AccountLogger.info("DesktopLogoutActivity", "resetPCLockState success:" + aBoolean);
                    ToastUtil.showToast(DesktopLogoutActivity.this, getString(AppResources3.StringIds.account_pc_unlock_tip));
                }

                @Override
                public void onError(ApiError apiError) {
                    AccountLogger.error("DesktopLogoutActivity", "resetPCLockState error:" + apiError.getErrorMsg());
                    ToastUtil.showToast(DesktopLogoutActivity.this, getString(AppResources3.StringIds.account_pc_unlock_error_tip));
                }
            });
        }
    }

    private void onActionSheetItemClick(View view, String tag, int index) {
        // Only the exit item starts logout; any other tag is ignored.
        if ("TAG_EXIT_ITEM".equals(tag)) {
            viewModel.logout();
        }
    }

    private void applyNotifyState(Boolean enable) {
        if (enable == null) return;

        // The value is cached first so onToggleNotifyClick always inverts what the icons show. It
        // is also broadcast as a BoolEvent for other listeners.
        pcLockEnabled = enable;
        TaurusSdk.postEvent(new BoolEvent(enable));
        if (enable) {
            pcIcon.setImageResource(AppResources3.DrawableIds.account_icon_pc_with_notification);
            notifyIcon.setImageResource(AppResources3.DrawableIds.account_icon_enable_notification);
        } else {
            pcIcon.setImageResource(AppResources3.DrawableIds.account_icon_pc_without_notification);
            notifyIcon.setImageResource(AppResources3.DrawableIds.account_icon_disable_notification);
        }
    }

    private void handleOfflineState(Boolean offline) {
        if (offline == null) return;

        // The screen closes and posts an offline/pc event only when the value is false; true
        // leaves the screen open.
        if (!offline) {
            TaurusSdk.postEvent(LoginStatusEvent.create("offline", "pc"));
            finish();
        }
    }

    private void setHelperActive(Boolean active) {
        if (active == null) return;

        if (active) {
            helper.showDialog(this, helperState);
        } else {
            helper.dismiss();
        }
    }

    private void updateLogoutState(PcLogoutViewModel.LogoutState state) {
        if (state == null) return;

        // Code 2 closes the screen. Code 1 shows the error message as a toast, or an unknown-error
        // string if the error or its message is missing. Other codes are ignored.
        switch (state.getCode()) {
            case 2:
                finish();
                break;

            case 1:
                ApiError error = state.getError();
                ToastUtil.showToast(this, (error != null && !TextUtils.isEmpty(error.errorMsg)) ? error.errorMsg : getString(AppResources3.StringIds.error_unknown));
                break;
        }
    }


    private void onLogoutClick(View v) {
        // Logout does not happen here; it waits until the sheet's exit item is chosen.
        actionSheet.show2(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onToggleNotifyClick(View v) {
        // Requests the inverse of the cached flag, so a cached true sends false. The icons only
        // change once the view model emits the new value back through applyNotifyState.
        viewModel.setEnableNotifyRemote(!pcLockEnabled);
    }

    private void refreshNotifyVisibility() {
       // Visibility depends on the view model's isEnableNotify rather than on the observed notify
       // value, so this decides whether the toggle appears at all.
       if(viewModel.isEnableNotify()) {
           notifyIcon.setVisibility(View.VISIBLE);
           notifyTip.setVisibility(View.VISIBLE);
       }else {
           notifyIcon.setVisibility(View.GONE);
           notifyTip.setVisibility(View.GONE);
       }
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_desktop_logout;
    }



    @Override
    public boolean needActionBar() {
        return false;
    }

    //---------------------------------------------------------------------------
    //
    //                          Pc lock feature methods
    //
    //---------------------------------------------------------------------------

    public void initPcLockStatus() {
        // Reads the stored status JSON for the current user id under the key pc_login_status, with
        // an empty string as the default.
        String pcLockStatus = NamespacedStore.getInstance(TaurusManager.getApplication().getApplicationContext()).get3(SessionManager.getInstance().getUserId(), "pc_login_status", "");
        // The lock controls are shown only when all of these hold: the stored JSON is non-empty,
        // the feature is enabled, parsing succeeds, the status is online, deviceLockEnable is
        // true, and deviceType is windows or linux. For example, an online record with any other
        // deviceType reaches the inner else and hides them.
        if(!TextUtils.isEmpty(pcLockStatus) && isPcLockFeatureEnabled()) {
            try {
                LoginStatus status = JSON.parseObject(pcLockStatus, LoginStatus.class);
                if(status != null && TextUtils.equals(status.status, "online") && status.deviceLockEnable) {
                    lockStateButtons.setVisibility(View.VISIBLE);
                    lockStateTexts.setVisibility(View.VISIBLE);

                    // The device name is formatted into both the lock and unlock labels, so each
                    // label names the platform.
                    if(TextUtils.equals(status.deviceType, "windows")) {
                        lockText.setText(String.format(getString(AppResources3.StringIds.account_pc_lock), getString(AppResources3.StringIds.windows)));
                        unlockText.setText(String.format(getString(AppResources3.StringIds.account_pc_unlock), getString(AppResources3.StringIds.windows)));
                    }else if(TextUtils.equals(status.deviceType, "linux")) {
                        lockText.setText(String.format(getString(AppResources3.StringIds.account_pc_lock), getString(AppResources3.StringIds.linux)));
                        unlockText.setText(String.format(getString(AppResources3.StringIds.account_pc_unlock), getString(AppResources3.StringIds.linux)));
                    }else {
                        lockStateButtons.setVisibility(View.GONE);
                        lockStateTexts.setVisibility(View.GONE);
                    }

                }else {
                    lockStateButtons.setVisibility(View.GONE);
                    lockStateTexts.setVisibility(View.GONE);
                }
            }catch (Exception e) {
                // A parse failure or any other exception hides the controls and logs the error
                // without interrupting onCreate.
                lockStateButtons.setVisibility(View.GONE);
                lockStateTexts.setVisibility(View.GONE);
                AccountLogger.verboseWithThrowable("DesktopLogoutActivity", "initPCLockStatus error", e);
            }
        }else {
            lockStateButtons.setVisibility(View.GONE);
            lockStateTexts.setVisibility(View.GONE);
        }
    }

    public boolean isPcLockFeatureEnabled() {
        // The local setting is the default, and a value from ConfigService under app_config
        // overrides it when the service exists, so a remote false wins over a local true.
        Boolean enable = SettingUtil.getBoolean(AppResources3.StringIds.enable_pc_lock, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if(configService != null) {
            enable = configService.getBoolean("app_config", "enable_pc_lock", enable);
        }
        AccountLogger.info("DesktopLogoutActivity", "isPcLockFeatureEnable enable: " + enable);
        return enable;
    }
}
