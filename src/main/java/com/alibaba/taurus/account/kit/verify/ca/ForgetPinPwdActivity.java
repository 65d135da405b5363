/*
 * Lets a user set a new CA PIN after forgetting the old one, on a screen that blocks screenshots.
 * onCreate shows a SetPINPasswordFragment whose confirm callback passes the entered PIN to setPin.
 * setPin asks the CA plugin to unlock with that PIN behind a progress dialog and finishes on
 * success. Both the close button and the back key ask for confirmation before leaving.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.CaOpenPlugin;
import taurus.ProgressDialogHelper;
import taurus.R;
import taurus.ScreenUtils2;
import taurus.ServiceLocator2;
import taurus.TaurusLogger;

public class ForgetPinPwdActivity extends BaseActionBarActivity {
    /**
     * Shared by the show in setPin and every dismiss path; loadingState is set once in
     * initCloseButton, before any show.
     */
    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    private ProgressDialogHelper.DialogConfig loadingState = new ProgressDialogHelper.DialogConfig();
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        initCloseButton();
        initFragment();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pin_pwd;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    private void initCloseButton(){
        // Lets the progress dialog be cancelled with back but not by a touch outside it.
        loadingState.cancelable = true;
        loadingState.canceledOnTouchOutside = false;
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        showCancelDialog();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private void initFragment() {
        showSetPinFragment();
    }

    private void showSetPinFragment(){
        // After recreation the fragment manager may already hold the fragment under this tag, and
        // it is then reused instead of building a second one.
        SetPINPasswordFragment frag = (SetPINPasswordFragment) getSupportFragmentManager().findFragmentByTag("SetPINPasswordFragment");

        if (frag == null) {
            frag = new SetPINPasswordFragment();
            // The confirm listener is attached only to a newly created fragment.
            frag.setConfirmListener(this::setPin);
        }
        // replace with a fixed tag leaves exactly one such fragment in the root container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, frag, "SetPINPasswordFragment")
                .commit();

    }

    /**
     * On success the progress dialog is dismissed, a success toast is shown and the activity
     * finishes. On error it is dismissed and the plugin's message is toasted, so the user stays on
     * the page and can try again.
     */
    private void setPin(String pinPassword){
        try {
            loadingDialog.show(this, loadingState, getString(R.string.ca_loading));

            CaOpenPlugin plugin = ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class);
            plugin.unlockCa(this, pinPassword, new CaBaseCallBack<Boolean>() {
                @Override
                public void success(Boolean result) {
                    loadingDialog.dismiss();
                    // The two offset arguments evaluate to 212 and 144 and are passed on
                    // unchanged.
                    ScreenUtils2.showChangePhoneToast(ForgetPinPwdActivity.this,
                            50 * 4 + 12,
                            50 * 2 + 44,
                            getString(R.string.ca_change_pwd_success));
                    finish();
                }

                @Override
                public void error(String code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(ForgetPinPwdActivity.this, msg);
                }
            });
        } catch (Exception e){
            // A missing plugin or a synchronous failure in unlockCa ends here: the dialog is
            // dismissed and the error is only logged, with no message to the user.
            loadingDialog.dismiss();
            TaurusLogger.error("AccountModule", "ForgetPinPwdActivity", "setting pin error：" + e.getMessage());
        }
    }

    /**
     * Non-cancelable confirmation; confirming finishes the activity, and declining keeps the user
     * on the page.
     */
    private void showCancelDialog() {
        new MyAlertDialog.Builder(this)
                .setTitle(getString(R.string.account_cancel_apply_credentials))
                .setMessage(getString(R.string.account_cancel_forget_pin_tip))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getString(R.string.account_cancel),
                        ForgetPinPwdActivity::dismissDialog)
                .setPositiveButton(getString(R.string.account_sure),
                        this::finishActivity)
                .create()
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void finishActivity(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }
}
