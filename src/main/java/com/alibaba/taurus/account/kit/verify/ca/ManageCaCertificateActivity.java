/*
 * Manages a CA certificate through a plugin fetched from a service locator. On create it blocks
 * screenshots, looks up the plugin and, when it exists, asks a handler which features are
 * supported so it can show or hide each setting row and the CA-login switch. Certificate info and
 * change-PIN taps go straight to router pages; the other rows call the plugin, either after a PIN
 * dialog or straight into an extra verification step. The PIN typed for delete or reset is kept in
 * pinCode, and the final plugin call made after verification succeeds reads it from there. A
 * successful delete or reset clears saved certificate state and closes the screen.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.widget.DialogPwdInput;

import taurus.AppResources3;
import taurus.CaHandler;
import taurus.CaFieldKeys;
import taurus.CaLoginPreferences;
import taurus.CaOpenPlugin;
import taurus.ProgressDialogHelper;
import taurus.Router;
import taurus.ScreenUtils2;
import taurus.ServiceLocator2;
import taurus.TaurusLogger;

/**
 * CA 证书管理页面
 * 显示证书信息、延期证书、修改/找回 PIN、删除/重置证书
 */
public class ManageCaCertificateActivity extends BaseActionBarActivity implements View.OnClickListener {

    private SettingItemView caCertificateInfoItem;
    private SettingItemView delayCertItem;
    private SettingItemView changePinItem;
    private SettingItemView findPinItem;
    private SettingItemView deleteCertItem;
    private SettingItemView layoutCertItem;

    private SettingItemView loginSwitch;

    private CaOpenPlugin caManager;
    private DialogPwdInput pinDialog;

    private ProgressDialogHelper loadingHelper = new ProgressDialogHelper();
    private ProgressDialogHelper.DialogConfig loadingParams = new ProgressDialogHelper.DialogConfig();

    // 输入的PIN码
    private String pinCode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Screenshots are blocked before super.onCreate runs, ahead of the base class's own
        // creation steps.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        setTitle(AppResources3.StringIds.account_ca_credentials);
        // May be null; every plugin call below checks it, so without the plugin those actions do
        // nothing.
        caManager = ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_manage_ca_certificate;
    }

    private void initViews() {
        // The loading dialog cannot be dismissed by the user, so it closes only through the
        // explicit dismiss calls in the callbacks and catch blocks.
        loadingParams.cancelable = false;
        loadingParams.canceledOnTouchOutside = false;

        // 证书信息
        caCertificateInfoItem = findViewById(AppResources3.ViewIds.siv_ca_certificate_info);
        caCertificateInfoItem.setOnClickListener(this);

        // 延期证书
        delayCertItem = findViewById(AppResources3.ViewIds.siv_delay_cert);
        delayCertItem.setOnClickListener(this);

        // 修改 PIN
        changePinItem = findViewById(AppResources3.ViewIds.siv_change_pin_password);
        changePinItem.setOnClickListener(this);

        // 找回 PIN
        findPinItem = findViewById(AppResources3.ViewIds.siv_find_pin_password);
        findPinItem.setOnClickListener(this);

        // 删除证书
        deleteCertItem = findViewById(AppResources3.ViewIds.siv_delete_certificate);
        deleteCertItem.setOnClickListener(this);

        //重置证书
        layoutCertItem = findViewById(AppResources3.ViewIds.siv_layout_certificate);
        layoutCertItem.setOnClickListener(this);

        // 登录开关
        loginSwitch = findViewById(AppResources3.ViewIds.siv_ca_login);
        // Each tap saves the switch's new checked state to CaLoginPreferences, then shows the
        // matching closed or open message.
        loginSwitch.setBtnOnClickListener(v -> {
            CaLoginPreferences.setCaLoginEnabled(loginSwitch.isChecked());
            if (!loginSwitch.isChecked()) {
                ScreenUtils2.showChangePhoneToast(this, 148, 120, getString(AppResources3.StringIds.ca_login_enable_close));
            } else {
                ScreenUtils2.showChangePhoneToast(this, 148, 120, getString(AppResources3.StringIds.ca_login_enable_open));
            }
        });

        // 根据插件获取证书状态，动态更新页面
        if (caManager != null) {
            CaHandler certificateHandler = caManager.createHandler(this);
            applyCertificateState(certificateHandler);
        }
    }

    /**
     * 根据证书状态更新UI
     */
    private void applyCertificateState(CaHandler handler) {
        // When CA login is unsupported, the stored flag is forced to false as well as hiding the
        // switch. Otherwise the switch starts from the saved preference.
        if (handler.supportsCaLogin()) {
            //开关初始化
            loginSwitch.setBtnChecked(CaLoginPreferences.isCaLoginEnabled());
            loginSwitch.setVisibility(View.VISIBLE);
        } else {
            CaLoginPreferences.setCaLoginEnabled(false);
            loginSwitch.setVisibility(View.GONE);
        }
        // 证书信息
        if (handler.supportsCertificateInfo()) {
            // Each row from here on is shown only when the handler reports support, and is removed
            // from the layout (GONE) otherwise.
            caCertificateInfoItem.setVisibility(View.VISIBLE);
        } else {
            caCertificateInfoItem.setVisibility(View.GONE);
        }

        // 延期证书
        if (handler.supportsDelayCert()) {
            delayCertItem.setVisibility(View.VISIBLE);
        } else {
            delayCertItem.setVisibility(View.GONE);
        }

        // 修改 PIN
        if (handler.supportsChangePin()) {
            changePinItem.setVisibility(View.VISIBLE);
        } else {
            changePinItem.setVisibility(View.GONE);
        }

        // 找回 PIN
        if (handler.supportsFindPin()) {
            findPinItem.setVisibility(View.VISIBLE);
        } else {
            findPinItem.setVisibility(View.GONE);
        }

        // 删除证书
        if (handler.supportsDeleteCert()) {
            deleteCertItem.setVisibility(View.VISIBLE);
        } else {
            deleteCertItem.setVisibility(View.GONE);
        }

        // 重置证书
        if (handler.supportsLayoutCert()) {
            layoutCertItem.setVisibility(View.VISIBLE);
        } else {
            layoutCertItem.setVisibility(View.GONE);
        }
    }

    //删除证书
    private void showDeleteCertDialog() {
        // The builder is kept in a local because the positive handler reads its input. The dialog
        // cannot be cancelled, so only its two buttons close it.
        DialogPwdInput.Builder builder = new DialogPwdInput.Builder(this);
        builder.setTitle(AppResources3.StringIds.ca_input_pin_password_title)
                .setInfoText(AppResources3.StringIds.ca_delete_ca_certificate_tip)
                .setHint(AppResources3.StringIds.ca_input_pin_password_hint)
                .setTitleColor("#1F1F1F")
                .setInfoColor("#A61F1F1F")
                .setNegativeButton(AppResources3.StringIds.account_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(AppResources3.StringIds.account_sure, (dialog, which) -> {
                    // Stored in the field because deleteCertificate, reached later through
                    // requestVerification's callback, reads pinCode rather than this argument.
                    pinCode = builder.getInput();
                    verifyPinForDeleteCert(pinCode);
                    dialog.dismiss();
                });
        pinDialog = builder.create();
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setCancelable(false);
        pinDialog.show();
    }

    //重置证书
    private void showLayoutCertDialog() {
        // Same dialog as for delete, with the same texts; only the positive handler differs,
        // routing to verifyPinForLayoutCert, whose follow-up resetPassword reads pinCode.
        DialogPwdInput.Builder builder = new DialogPwdInput.Builder(this);
        builder.setTitle(AppResources3.StringIds.ca_input_pin_password_title)
                .setInfoText(AppResources3.StringIds.ca_delete_ca_certificate_tip)
                .setHint(AppResources3.StringIds.ca_input_pin_password_hint)
                .setTitleColor("#1F1F1F")
                .setInfoColor("#A61F1F1F")
                .setNegativeButton(AppResources3.StringIds.account_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(AppResources3.StringIds.account_sure, (dialog, which) -> {
                    pinCode = builder.getInput();
                    verifyPinForLayoutCert(pinCode);
                    dialog.dismiss();
                });
        pinDialog = builder.create();
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setCancelable(false);
        pinDialog.show();
    }

    //延期证书
    private void showDelayCertDialog() {
        // Same dialog again; here the input is passed straight to verifyPinForDelayCert, which
        // uses the argument.
        DialogPwdInput.Builder builder = new DialogPwdInput.Builder(this);
        builder.setTitle(AppResources3.StringIds.ca_input_pin_password_title)
                .setInfoText(AppResources3.StringIds.ca_delete_ca_certificate_tip)
                .setHint(AppResources3.StringIds.ca_input_pin_password_hint)
                .setTitleColor("#1F1F1F")
                .setInfoColor("#A61F1F1F")
                .setNegativeButton(AppResources3.StringIds.account_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(AppResources3.StringIds.account_sure, (dialog, which) -> {
                    pinCode = builder.getInput();
                    verifyPinForDelayCert(pinCode);
                    dialog.dismiss();
                });
        pinDialog = builder.create();
        pinDialog.setCanceledOnTouchOutside(false);
        pinDialog.setCancelable(false);
        pinDialog.show();
    }

    /**
     * A null or empty PIN stops with a toast. Otherwise the plugin's changePassword is called with
     * the PIN, and any success callback moves on to verification with type "deleteCert". The
     * Boolean result is not inspected.
     */
    private void verifyPinForDeleteCert(String pin) {
        try {
            if (TextUtils.isEmpty(pin)) {
                ToastUtil.showToast(this, getString(AppResources3.StringIds.ca_verify_pin_no_empty));
                return;
            }

            if (caManager != null) {
                caManager.changePassword(this, pin, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        requestVerification("deleteCert");
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously while starting the call land here; they are
            // logged and the user sees nothing.
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "验证密码失败：" + e.getMessage());
        }
    }

    /**
     * Same flow as the delete path, but success requests verification with type "layoutCert".
     */
    private void verifyPinForLayoutCert(String pin) {
        try {
            if (TextUtils.isEmpty(pin)) {
                ToastUtil.showToast(this, getString(AppResources3.StringIds.ca_verify_pin_no_empty));
                return;
            }

            if (caManager != null) {
                caManager.changePassword(this, pin, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        requestVerification("layoutCert");

                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                });
            }
        } catch (Exception e) {
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "验证密码失败：" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Certificate info and change PIN open router pages without touching the plugin. Find PIN
        // goes straight to verification without asking for a PIN. Delete, delay and reset first
        // open a PIN dialog.
        if (v.getId() == AppResources3.ViewIds.siv_ca_certificate_info) {
            Router.getInstance().build("/account/ca_certificate_info.html").navigation();
        } else if (v.getId() == AppResources3.ViewIds.siv_change_pin_password) {
            Router.getInstance().build("/account/change_pin_password.html").navigation();
        } else if (v.getId() == AppResources3.ViewIds.siv_find_pin_password) {
            requestVerification("resetPin");
        } else if (v.getId() == AppResources3.ViewIds.siv_delete_certificate) {
            showDeleteCertDialog();
        } else if (v.getId() == AppResources3.ViewIds.siv_delay_cert) {
            showDelayCertDialog();
        } else if (v.getId() == AppResources3.ViewIds.siv_layout_certificate) {
            showLayoutCertDialog();
        }
    }

    /**
     * @param type 类型
     */
    private void requestVerification(final String type) {
        // Hides the soft keyboard, using the focused view's window token, before the verification
        // step starts; this is skipped when nothing has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        try {
            Bundle extra = new Bundle();
            // The type travels to the plugin under its verify-type key. The same final type is
            // captured by the callback below to choose the follow-up.
            extra.putString(CaFieldKeys.Companion.getVerifyTypeKey(), type);
            if (caManager != null) {
                caManager.verifyWithExtra(this, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        // resetPin opens the forget-PIN page, deleteCert runs deleteCertificate
                        // and layoutCert runs layoutCertificate. Any other type does nothing after
                        // success.
                        if ("resetPin".equals(type)) {
                            //找回密码
                            Router.getInstance().build("/account/forget_pin_pwd.html").navigation();
                        } else if ("deleteCert".equals(type)) {
                            deleteCertificate();
                        } else if ("layoutCert".equals(type)) {
                            layoutCertificate();
                        }
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        // A failed verification only shows the plugin's message; the stored
                        // pinCode is left as it is.
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                }, extra);
            }
        } catch (Exception e) {
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "gotoFaceFragment error：" + e.getMessage());
        }
    }

    /**
     * 验证证书，删除证书
     */
    private void deleteCertificate() {
        try {
            // A blocking loading dialog is shown before the plugin call. Every outcome (success,
            // error, synchronous exception) dismisses it.
            loadingHelper.show(this, loadingParams, getString(AppResources3.StringIds.ca_loading));
            if (caManager != null) {
                // Uses the pinCode field set by the delete dialog, not a fresh input.
                caManager.initCa(ManageCaCertificateActivity.this, pinCode, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        loadingHelper.dismiss();
                        // Saved certificate state is cleared before the success toast and
                        // finish(), so the closed screen leaves no stored state behind.
                        CaLoginPreferences.clearCertificateState();
                        ScreenUtils2.showChangePhoneToast(ManageCaCertificateActivity.this,148, 120,getString(AppResources3.StringIds.ca_delete_success));
                        finish();
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        loadingHelper.dismiss();
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                });
            }
        } catch (Exception e) {
            loadingHelper.dismiss();
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "toDeleteCert error：" + e.getMessage());
        }
    }

    /**
     * 验证证书，重置证书
     */
    private void layoutCertificate() {
        try {
            // Mirrors deleteCertificate, but calls the plugin's resetPassword with the stored
            // pinCode and shows the reset success message.
            loadingHelper.show(this, loadingParams, getString(AppResources3.StringIds.ca_loading));
            if (caManager != null) {
                caManager.resetPassword(ManageCaCertificateActivity.this, pinCode, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        loadingHelper.dismiss();
                        CaLoginPreferences.clearCertificateState();
                        ScreenUtils2.showChangePhoneToast(ManageCaCertificateActivity.this,148, 120,getString(AppResources3.StringIds.ca_layout_success));
                        finish();
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        loadingHelper.dismiss();
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                });
            }
        } catch (Exception e) {
            loadingHelper.dismiss();
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "toDeleteCert error：" + e.getMessage());
        }
    }

    private void verifyPinForDelayCert(String pin) {
        try {
            // Unlike the delete and reset paths, there is no empty-PIN check and no verification
            // step. checkPassword is called directly with the argument under a loading dialog.
            loadingHelper.show(this, loadingParams, getString(AppResources3.StringIds.ca_loading));
            if (caManager != null) {
                caManager.checkPassword(ManageCaCertificateActivity.this, pin, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        loadingHelper.dismiss();
                        // Success only dismisses the loading dialog and shows the delay tip; the
                        // screen stays open and no preferences change.
                        ScreenUtils2.showChangePhoneToast(ManageCaCertificateActivity.this,148, 120,getString(AppResources3.StringIds.ca_delay_certificate_tip));
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        loadingHelper.dismiss();
                        ToastUtil.showToast(ManageCaCertificateActivity.this, errMsg);
                    }
                });
            }
        } catch (Exception e) {
            loadingHelper.dismiss();
            TaurusLogger.error("AccountModule", "ManageCaCertificateActivity", "toDeleteCert error：" + e.getMessage());
        }
    }

}
