/*
 * Runs the phone-side screen for a desktop ("pc") QR-code login. On create it passes the launching
 * intent to QrLoginViewModel, observes the view model's state and loading values, and then asks it
 * to fetch the QR code. Each state code sets the inline error text and the button label, and code
 * 4 posts an online event and closes the screen. The button's current label acts as its mode: when
 * it shows the scan-again text, a click opens the scanner and finishes; otherwise it calls
 * cancelLogin. A progress dialog that cannot be cancelled follows the loading flag.
 */
package com.alibaba.taurus.account.kit.pc;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.pc.vm.QrLoginViewModel;

import taurus.AppResources3;
import taurus.LoginStatusEvent;
import taurus.ProgressDialogHelper2;
import taurus.ScanHelper;
import taurus.TaurusSdk;

public class DesktopLoginActivity extends BaseActionBarActivity {

    private Button loginButton;
    private TextView errorText;
    private TextView cancelText;
    private TextView closeText;

    private QrLoginViewModel viewModel;

    /**
     * The helper and its config are shared by every loading cycle, and the same config object is
     * passed to each showDialog call.
     */
    private ProgressDialogHelper2 helper = new ProgressDialogHelper2();
    private ProgressDialogHelper2.ProgressDialogConfig helperState = new ProgressDialogHelper2.ProgressDialogConfig();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set before the loading observer is attached, so every dialog shown through
        // helperState ignores back presses and outside taps.
        helperState.cancelable = false;
        helperState.canceledOnTouchOutside = false;

        viewModel = ViewModelProviders.of(this).get(QrLoginViewModel.class);

        loginButton = findViewById(AppResources3.ViewIds.btn_login);
        errorText = findViewById(AppResources3.ViewIds.tv_error);
        cancelText = findViewById(AppResources3.ViewIds.tv_cancel);
        closeText = findViewById(AppResources3.ViewIds.tv_close);

        // The intent is handed over and both observers are attached before fetchQrcode starts, so
        // the updates it produces reach updateState and setHelperActive.
        viewModel.loadLoginCode(getIntent());

        viewModel.getState().observe(this, this::updateState);
        viewModel.getLoading().observe(this, this::setHelperActive);

        loginButton.setOnClickListener(this::onLoginClick);
        cancelText.setOnClickListener(this::onCancelClick);
        closeText.setOnClickListener(this::onCloseClick);

        viewModel.fetchQrcode();
    }

    private void updateState(QrLoginViewModel.QrLoginState state) {
        if (state == null) return;
        // Code 2 changes nothing. Code 1 always leaves the scan-again label. Code 3 leaves the
        // scan-again label only for the three listed error codes and otherwise resets the label to
        // login. Any unlisted code hides the error text and resets the label to login.
        switch (state.getCode()) {
            case 2:
                //ignore
                break;

            case 1:
                if (state.getError() == null) {
                    ToastUtil.showToast(this, getString(AppResources3.StringIds.error_unknown));
                    loginButton.setText(getString(AppResources3.StringIds.account_scan_login_again));
                    break;
                }

                // For the three listed error codes the message goes into the inline error text, or
                // a scan-again prompt if errorMsg is empty. Any other code hides the inline text
                // and shows the message, or an unknown-error string, as a toast.
                boolean b = "240252".equals(state.getError().errorCode) ||
                        "240253".equals(state.getError().errorCode) ||
                        "240254".equals(state.getError().errorCode);
                if (b) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(!TextUtils.isEmpty(state.getError().errorMsg) ? state.getError().errorMsg : getString(AppResources3.StringIds.account_plz_scan_to_login_again));

                } else {
                    errorText.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast(this, !TextUtils.isEmpty(state.getError().errorMsg) ? state.getError().errorMsg : getString(AppResources3.StringIds.error_unknown));
                }
                loginButton.setText(getString(AppResources3.StringIds.account_scan_login_again));
                break;

            case 3:

                if (state.getError() == null) {
                    ToastUtil.showToast(this, getString(AppResources3.StringIds.error_unknown));
                    loginButton.setText(getString(AppResources3.StringIds.login));
                    break;
                }

                boolean show = "240252".equals(state.getError().errorCode) ||
                        "240253".equals(state.getError().errorCode) ||
                        "240254".equals(state.getError().errorCode);
                if (show) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(!TextUtils.isEmpty(state.getError().errorMsg) ? state.getError().errorMsg : getString(AppResources3.StringIds.account_plz_scan_to_login_again));
                    loginButton.setText(getString(AppResources3.StringIds.account_scan_login_again));
                } else {
                    errorText.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast(this, !TextUtils.isEmpty(state.getError().errorMsg) ? state.getError().errorMsg : getString(AppResources3.StringIds.error_unknown));
                    loginButton.setText(getString(AppResources3.StringIds.login));
                }
                break;

            // Success path: an online/pc status event is broadcast before the screen closes.
            case 4:
                TaurusSdk.postEvent(LoginStatusEvent.create("online", "pc"));
                finish();
                break;

            default:
                errorText.setVisibility(View.INVISIBLE);
                loginButton.setText(getString(AppResources3.StringIds.login));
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


    private void onLoginClick(View v) {
        // Clicks do nothing until the view model has published at least one state.
        if (viewModel.getState().getValue() == null) return;

        // The label holds the scan-again string only after code 1, or after code 3 with a listed
        // error code, so this string comparison picks the branch.
        if (loginButton.getText().equals(getString(AppResources3.StringIds.account_scan_login_again))) {

            // 重新扫码登录
            ScanHelper.INSTANCE.gotoScan2(this, true);
            // The activity finishes right after launching the scanner, so this screen is not left
            // on the back stack behind it.
            finish();
        } else {

            viewModel.cancelLogin();
        }
    }

    /**
     * Cancel and close only finish the activity, and neither one calls cancelLogin on the view
     * model.
     */
    private void onCancelClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }


    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_desktop_login;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
