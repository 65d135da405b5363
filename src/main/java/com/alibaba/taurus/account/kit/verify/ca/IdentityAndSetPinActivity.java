/*
 * Runs the identity-then-PIN flow for a CA certificate application and ends with the CA plugin
 * verifying the user and importing the certificate. The activity and both fragments share one
 * activity-scoped IdentityCertViewModel. The fragments write the typed ID number and PIN into it
 * and post CertStep events. The activity observes those steps and acts on each: step 1 shows the
 * identity screen, step 2 the PIN screen, and step 3 calls verifyWithExtra and then, on success,
 * verifyCaAccount. A loading LiveData in the same model drives a non-cancelable progress dialog.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.AppResources3;
import taurus.CaFieldKeys;
import taurus.CaOpenPlugin;
import taurus.CertCacheHelper;
import taurus.ProgressDialogHelper;
import taurus.Router;
import taurus.ScreenUtils2;
import taurus.ServiceLocator2;
import taurus.SessionManager;
import taurus.TaurusLogger;

/**
 * 用于CA证书申请：实名验证 + 设置PIN码
 */

public class IdentityAndSetPinActivity extends BaseActionBarActivity {

    /**
     * Read from the launching intent's "applyRecord" extra and passed unchanged into the PIN
     * fragment's arguments; stays null when the intent lacks it.
     */
    protected String applyRecord;
    private IdentityCertViewModel viewModel;
    private CaOpenPlugin certService;
    /**
     * Only ever set to 1 (identity screen) or 3 (PIN screen). Back handling uses it to choose
     * between finishing and asking for confirmation.
     */
    private int currentStep;
    private ImageView closeButton;
    /**
     * Reused for every show and dismiss in onLoadingChanged; initViews makes the config
     * non-cancelable before any loading can be shown.
     */
    private ProgressDialogHelper loadingHelper = new ProgressDialogHelper();
    private ProgressDialogHelper.DialogConfig loadingOptions = new ProgressDialogHelper.DialogConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            applyRecord = getIntent().getStringExtra("applyRecord");
        }
        // Views come first so the loading config is set before initData attaches the observers and
        // puts the first fragment into the root container.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_verity_and_set_pin;
    }

    private void initViews() {
        loadingOptions.cancelable = false;
        loadingOptions.canceledOnTouchOutside = false;
        closeButton = (ImageView) findViewById(AppResources3.Ids.close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        handleBackPress();
    }

    private void initData() {
        // Scoped to this activity, so the fragments, which call
        // ViewModelProviders.of(getActivity()), get this same instance.
        viewModel = ViewModelProviders.of(this).get(IdentityCertViewModel.class);
        certService = ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class);
        viewModel.getStepLiveData().observe(this, this::onStepChanged);
        viewModel.getLoadingLiveData().observe(this, this::onLoadingChanged);
        showIdentityFragment();
    }

    private void onStepChanged(IdentityCertViewModel.CertStep event) {
        // Ignores a null event and one whose take() gives null; otherwise peek() reads the step
        // number, and values other than 1 to 3 do nothing.
        if (event == null || event.take() == null) return;
        int value = event.peek().intValue();

        // Example: Next on the identity screen posts 2, which shows the PIN screen and sets
        // currentStep to 3; confirming a PIN posts 3, which starts certificate verification.
        switch (value) {
            case 1:
                showIdentityFragment();
                break;
            case 2:
                showSetPinFragment();
                break;
            case 3:
                gotoCertAuthentication();
                break;
        }
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading == null) return;
        if (loading) {
            loadingHelper.show(this, loadingOptions, getString(AppResources3.StringIds.ca_loading));
        } else {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Shared by the back key and the close icon: on the PIN screen the user must confirm leaving,
     * elsewhere the activity finishes at once.
     */
    private void handleBackPress() {
        if (currentStep == 3) { // SetPINStep
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showIdentityFragment() {
        currentStep = 1;
        // A fragment already registered under this tag is reused. This also runs after a failed
        // plugin verification, which resets currentStep to 1.
        Fragment f = getSupportFragmentManager().findFragmentByTag("IdentityAuthenticationFragment");
        if (f == null) {
            f = IdentityAuthenticationFragment.newInstance();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources3.Ids.root, f, "IdentityAuthenticationFragment")
                .commit();
    }

    private void gotoCertAuthentication() {
        // 隐藏输入法
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        try {
            // The same bundle goes to the plugin now and to importCert later. The name and full
            // value are "" until the view model's loads succeed.
            final Bundle bundle = new Bundle();
            bundle.putString(CaFieldKeys.Companion.getNameKey(), viewModel.getRealName());
            bundle.putString(CaFieldKeys.Companion.getPhoneKey(), viewModel.getFullIdCard());
            bundle.putString(CaFieldKeys.Companion.getIdCardKey(), viewModel.getIdCardNumberLiveData().getValue());
            bundle.putString(CaFieldKeys.Companion.getVerifyTypeKey(), "certApply");
            // With no plugin registered nothing happens, and the user stays on the PIN screen.
            if (certService != null) {
                certService.verifyWithExtra(this, new CaBaseCallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        importCert(bundle);
                    }

                    @Override
                    public void error(String code, String msg) {
                        ToastUtil.showToast(IdentityAndSetPinActivity.this, msg);
                        showIdentityFragment();
                    }
                }, bundle);
            }
        } catch (Exception e) {
            TaurusLogger.error("AccountModule", "IdentityAndSetPinActivity", "gotoCertAuthentication error：" + e.getMessage());
        }
    }

    /**
     * Reached only from verifyWithExtra's success. It passes the typed ID number, the PIN stored
     * by onPasswordSet and the business bundle, with loading shown until a callback runs.
     */
    private void importCert(final Bundle businessBundle) {
        try {
            viewModel.getLoadingLiveData().setValue(true);
            certService.verifyCaAccount(this,
                    viewModel.getIdCardNumberLiveData().getValue(),
                    viewModel.getCertPasswordLiveData().getValue(),
                    businessBundle,
                    new CaBaseCallBack<Boolean>() {
                        @Override
                        public void success(Boolean result) {
                            viewModel.getLoadingLiveData().setValue(false);
                            // On success the user's cached certificate data is cleared, the
                            // management page opens and the flow closes.
                            CertCacheHelper.clearUserCache(SessionManager.getInstance().getUserId());
                            Router.getInstance().build("/account/manage_ca_certificate.html").navigation();
                            finish();
                        }

                        @Override
                        public void error(String code, String msg) {
                            viewModel.getLoadingLiveData().setValue(false);
                            ToastUtil.showToast(IdentityAndSetPinActivity.this, msg);
                        }
                    }
            );
        } catch (Exception e) {
            // Resets loading so that a thrown exception cannot leave the non-cancelable dialog
            // open.
            viewModel.getLoadingLiveData().setValue(false);
            TaurusLogger.error("AccountModule", "IdentityAndSetPinActivity", "importCert error：" + e.getMessage());
        }
    }

    private void showSetPinFragment() {
        currentStep = 3;
        SetPINPasswordFragment f = (SetPINPasswordFragment) getSupportFragmentManager()
                .findFragmentByTag("SetPINPasswordFragment");
        // Arguments and the confirm listener are attached only to a newly created fragment; one
        // found by tag is reused as it is.
        if (f == null) {
            f = new SetPINPasswordFragment();
            Bundle args = new Bundle();
            args.putString("applyRecord", applyRecord);
            f.setArguments(args);
            f.setConfirmListener(this::onPasswordSet);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources3.Ids.root, f, "SetPINPasswordFragment")
                .commit();
    }

    /**
     * Stores the PIN that importCert reads, then posts step 3, which the observer turns into
     * gotoCertAuthentication.
     */
    private void onPasswordSet(String password) {
        viewModel.getCertPasswordLiveData().setValue(password);
        viewModel.getStepLiveData().setValue(new IdentityCertViewModel.CertStep(3));
    }

    private void showCancelDialog() {
        // Neither back nor an outside touch closes it, so the user must pick a button; only the
        // positive one finishes the activity.
        new MyAlertDialog.Builder(this)
                .setTitle(getString(AppResources3.StringIds.account_cancel_apply_credentials))
                .setMessage(getString(AppResources3.StringIds.account_cancel_apply_credentials_tip))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(getString(AppResources3.StringIds.account_cancel), IdentityAndSetPinActivity::dismissDialog)
                .setPositiveButton(getString(AppResources3.StringIds.account_sure), IdentityAndSetPinActivity.this::onConfirmCancel)
                .create()
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onConfirmCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }
}
