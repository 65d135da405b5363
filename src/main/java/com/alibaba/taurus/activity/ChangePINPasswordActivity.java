/*
 * Lets the user set a new CA PIN: a SetPINPasswordFragment collects it and its confirm listener
 * calls changePin. changePin shows a loading dialog while the CA plugin changes the password. On
 * success it shows a toast and closes the screen. On an error callback it shows the plugin's
 * message and stays open.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.verify.ca.SetPINPasswordFragment;

import taurus.CaOpenPlugin;
import taurus.ProgressDialogHelper;
import taurus.R;
import taurus.ScreenUtils2;
import taurus.ServiceLocator2;
import taurus.TaurusLogger;

/**
 * Screen behind "/account/change_pin_password.html": takes the new CA PIN in a SetPINPasswordFragment
 * and hands it to the CA plugin's changePassword.
 */
public class ChangePINPasswordActivity extends BaseActionBarActivity {
    /**
     * One dialog helper and its config are kept per activity so the dialog shown in changePin is
     * the one dismissed in its callbacks.
     */
    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    private ProgressDialogHelper.DialogConfig loadingState = new ProgressDialogHelper.DialogConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Screenshots are blocked on this screen, which takes the PIN.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        // A fragment restored under this tag after recreation is reused rather than duplicated;
        // the listener is set again because it is not restored with it.
        SetPINPasswordFragment frag = (SetPINPasswordFragment) getSupportFragmentManager().findFragmentByTag("SetPINPasswordFragment");
        if (frag == null) {
            frag = new SetPINPasswordFragment();
        }
        frag.setConfirmListener(this::changePin);
        // replace puts the fragment in R.id.root whether it is new or restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, frag, "SetPINPasswordFragment")
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pin_pwd;
    }

    private void changePin(String pinPassword) {
        try {
            // The dialog is shown before the plugin call and is dismissed on every path: success,
            // error callback, or a thrown exception.
            loadingDialog.show(this, loadingState, getString(R.string.ca_loading));
            CaOpenPlugin plugin = ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class);
            // If getPlugin returns null, this call throws, and the catch below dismisses the
            // dialog.
            plugin.changePassword(this, pinPassword, new CaBaseCallBack<Boolean>() {
                @Override
                public void success(Boolean result) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(ChangePINPasswordActivity.this, getString(R.string.ca_change_pwd_success));
                    // The screen closes only on success, so after an error the user can try again.
                    finish();
                }

                @Override
                public void error(String code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(ChangePINPasswordActivity.this, msg);
                }
            });
        } catch (Exception e) {
            loadingDialog.dismiss();
            // A thrown exception is only logged; the user sees no message for it.
            TaurusLogger.error("AccountModule", "ChangePINPasswordActivity", "change pin error: " + e.getMessage());
        }
    }
}
