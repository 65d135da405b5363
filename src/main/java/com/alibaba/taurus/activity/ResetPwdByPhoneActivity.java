/*
 * Lets a user set a password after SMS verification, either on first activation (route_type 1, the
 * default) or in password recovery (route_type 2). onCreate blocks screenshots, binds the views,
 * builds a 60-second resend countdown, applies the intent extras and requests a code through
 * verifyAccountInfo with "FIND_PASSWORD". One text watcher enables the confirm button only when
 * the code, the new password and its confirmation are all non-empty. onSureClick checks the
 * password rules and that both entries match, then calls changePassword with "RESET_BY_SMS" in
 * place of the old password. Both requests share one loading controller, and a successful reset
 * launches a page through PageLauncher.
 */
package com.alibaba.taurus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.AccountUtils;
import taurus.ApiError;
import taurus.AppResources3;
import taurus.SimpleTextWatcher;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.FirstLoginPasswordHelper;
import taurus.PageLauncher;
import taurus.PasswordRules;
import taurus.SignCallback;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.ToastHelper;
import taurus.TraceApi;
import taurus.TraceFacade;
import taurus.ScreenUtils2;

public class ResetPwdByPhoneActivity extends BaseActionBarActivity {
    String account;
    String userName;
    String showTelephone;
    /**
     * 1 means activation and 2 means recovery; any other value keeps the layout's default titles.
     */
    private int routeType;
    TextView resendCodeText;
    EditText verifyCodeInput;
    TextView bindPhoneText;
    private TaurusPswInputView newPasswordInput;

    private TaurusPswInputView confirmPasswordInput;
    private TextView setNewPwdText;

    Button sureButton;

    TextView newPwdTitleText;

    TextView titleText;

    /**
     * Started only when sending a code succeeds, and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Shared by the send and change-password requests; each callback hides it.
     */
    private CastServiceController loadingHelper = new CastServiceController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        // initViews must run before initFromIntent, which writes to views it binds, and
        // sendVerifyCode needs the account and name that initFromIntent reads.
        initViews();
        createCountDownTimer();
        initFromIntent();
        sendVerifyCode();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_reset_pwd_by_phone;
    }

    private void initFromIntent() {
        account = getIntent().getStringExtra("account");
        userName = getIntent().getStringExtra("name");
        showTelephone = getIntent().getStringExtra("show_telephone");
        // The layout's default text is replaced only when show_telephone is non-empty.
        if (StringUtils4.isNotEmpty(showTelephone)) {
            bindPhoneText.setText(showTelephone);
        }
        // Defaults to 1 when the extra is absent. A value such as 3 matches neither branch, so the
        // titles and action bar stay as the layout set them.
        routeType = getIntent().getIntExtra("route_type", 1);
        if (routeType == 1) {
            newPwdTitleText.setText(AppResources3.StringIds.set_pwd_title);
            titleText.setText(AppResources3.StringIds.set_login_pwd);
            findViewById(AppResources3.Ids.action_bar).setVisibility(View.VISIBLE);
        } else if (routeType == 2) {
            newPwdTitleText.setText(AppResources3.StringIds.set_new_pwd_title);
            titleText.setText(AppResources3.StringIds.find_password);
            findViewById(AppResources3.Ids.action_bar).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        resendCodeText = (TextView) findViewById(AppResources3.Ids.request_verify_code);
        resendCodeText.setOnClickListener(this::onResendClick);
        verifyCodeInput = (EditText) findViewById(AppResources3.Ids.verify_code);
        bindPhoneText = (TextView) findViewById(AppResources3.Ids.bind_phone);
        newPasswordInput = (TaurusPswInputView) findViewById(AppResources3.Ids.new_password);
        newPasswordInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, AppResources3.Drawables.selector_edittext_bottom_line));
        confirmPasswordInput = (TaurusPswInputView) findViewById(AppResources3.Ids.confirm_password);
        setNewPwdText = (TextView) findViewById(AppResources3.Ids.set_new_pwd);
        confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this, AppResources3.Drawables.selector_edittext_bottom_line));
        sureButton = (Button) findViewById(AppResources3.Ids.sure);
        newPwdTitleText = (TextView) findViewById(AppResources3.Ids.new_pwd_title);
        titleText = (TextView) findViewById(AppResources3.Ids.title);
        // One watcher on all three inputs, so editing any field rechecks all of them.
        PasswordTextWatcher mTxtWatcher = new PasswordTextWatcher();
        verifyCodeInput.addTextChangedListener(mTxtWatcher);
        newPasswordInput.addTextChangedListener(mTxtWatcher);
        confirmPasswordInput.addTextChangedListener(mTxtWatcher);

        newPasswordInput.setHint(getString(AppResources3.StringIds.input_password_placeholder));
        confirmPasswordInput.setHint(getString(AppResources3.StringIds.input_password_again));
        setNewPwdText.setText(AccountUtils.INSTANCE.getPasswordTips());
    }

    private void onResendClick(View view) {
        sendVerifyCode();
    }

    /**
     * 1.验证码输入框不为空
     * 2.新密码输入框不为空
     * 3.确认密码输入框不为空
     */
    private void updateSureButtonState() {
        // With the code "1234", a new password "abc" and an empty confirmation the button stays
        // disabled; typing one character into the confirmation enables it.
        if (StringUtils4.isNotEmpty(verifyCodeInput.getText().toString()) && StringUtils4.isNotEmpty(newPasswordInput.getPsw().toString()) && StringUtils4.isNotEmpty(confirmPasswordInput.getPsw().toString())) {
            sureButton.setEnabled(true);
        } else {
            sureButton.setEnabled(false);
        }
    }

    /**
     * 创建倒计时
     */
    private void createCountDownTimer() {
        //初始化
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            /**
             * 剩余时间（毫秒）
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // The time arrives in milliseconds; 30500 ms displays as 30 seconds.
                resendCodeText.setText(getString(AppResources3.StringIds.account_resent_after_sec, millisUntilFinished / 1000));
                resendCodeText.setTextColor(ContextCompat.getColor(ResetPwdByPhoneActivity.this, AppResources3.Colors.color_989b9d));
                resendCodeText.setEnabled(false);
            }

            /**
             * 完成
             */
            @Override
            public void onFinish() {
                //文字重置
                resendCodeText.setText(getResources().getString(AppResources3.StringIds.resent_sms_code));
                //颜色变浅蓝
                resendCodeText.setTextColor(ContextCompat.getColor(ResetPwdByPhoneActivity.this, AppResources3.Colors.color_3296FA));
                //按钮可用
                resendCodeText.setEnabled(true);
            }
        };
    }

    public void onSureClick(View view) {
        //确定消息
        if (routeType == 1) {
            // The click event is only tracked on the activation route.
            TraceFacade.trackClick(getPageName(), "Button_clk_active_ok");
        }

        // The rule check is skipped when isSkipPasswordMatch is true, but the equality check below
        // always runs. The dialog cannot be cancelled, so only its confirm button closes it.
        if (!AccountUtils.INSTANCE.isSkipPasswordMatch()
                && !PasswordRules.isValidPassword(newPasswordInput.getPsw().toString())) {
            new MyAlertDialog.Builder(this)
                    .setMessage(getResources().getString(AppResources3.StringIds.input_valid_password))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(getString(AppResources3.StringIds.confirm), (dialog, which) -> dismissInvalidPasswordDialog(dialog, which))
                    .create().show();
            return;
        }

        // An exact, case-sensitive comparison of the two password entries.
        if (!newPasswordInput.getPsw().toString().equals(confirmPasswordInput.getPsw().toString())) {
            new MyAlertDialog.Builder(this)
                    .setMessage(getResources().getString(AppResources3.StringIds.password_twice_input_error))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(getString(AppResources3.StringIds.confirm), (dialog, which) -> dismissMismatchDialog(dialog, which))
                    .create().show();
            return;
        }

        AccountService service = TaurusSdk.getService(AccountService.class);
        // The old-password field carries the literal "RESET_BY_SMS" marker, and the SMS code takes
        // the old password's place as proof.
        ChangePassword changePassword = new ChangePassword.Builder().oldPwd("RESET_BY_SMS")
                .code(verifyCodeInput.getText().toString())
                .setAccount(account)
                .setName(userName)
                .newPwd(newPasswordInput.getPsw().toString())
                .build();
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        Cancelable cancelable = service.changePassword(changePassword, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //埋点
                final String tracePoint = routeType == 1 ? "active" : "find_password";
                // The trace event is sent on every onSuccess, even when the result is false.
                if (traceApi != null) {
                    traceApi.trackDebugEvent("auth", tracePoint, null);
                }

                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
                // A false result only hides the loader, with no message, and the user stays on
                // this screen.
                if (aBoolean) {
                    // Activation clears the first-login flag and relaunches with NEW_TASK plus
                    // CLEAR_TASK, dropping the back stack; recovery uses CLEAR_TOP. Both pass the
                    // account and route_type on.
                    if (routeType == 1) {
                        FirstLoginPasswordHelper.clearFirstLoginPasswordFlag();
                        PageLauncher pageLauncher = TaurusSdk.getService(PageLauncher.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putInt("route_type", routeType);
                        pageLauncher.launchWithBundleFlags(ResetPwdByPhoneActivity.this, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        PageLauncher pageLauncher = TaurusSdk.getService(PageLauncher.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putInt("route_type", routeType);
                        pageLauncher.launchWithBundleFlags(ResetPwdByPhoneActivity.this, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    ToastHelper.showToast(getResources().getString(AppResources3.StringIds.reset_password_success));
                }
            }

            @Override
            public void onError(ApiError error) {
                // Falls back to the unknown-error text when the server message is empty, and
                // reports the error under the same route-based trace point as success.
                new MyAlertDialog.Builder(ResetPwdByPhoneActivity.this)
                        .setMessage(TextUtils.isEmpty(error.errorMsg) ? getString(AppResources3.StringIds.error_unknown) : error.errorMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(AppResources3.StringIds.confirm), (dialog, which) -> dismissDialog(dialog, which))
                        .create().show();
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
                final String tracePoint = routeType == 1 ? "active" : "find_password" ;
                if (traceApi != null) {
                    traceApi.reportStatus("auth", tracePoint, error.errorCode, error.errorMsg);
                }
            }

            private void dismissDialog(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The loader is shown after the request has been issued, with its Cancelable; the
        // callbacks above hide it.
        loadingHelper.showLoading(this, cancelable);
    }

    private static void dismissInvalidPasswordDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissMismatchDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Keeps the confirm button in step with the three inputs after every edit.
     */
    class PasswordTextWatcher extends SimpleTextWatcher {

        private PasswordTextWatcher() {}

        @Override
        public void afterTextChanged(Editable s) {
            updateSureButtonState();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void sendVerifyCode() {
        AccountService service = TaurusSdk.getService(AccountService.class);
        AccountInfo info = new AccountInfo();
        info.account = account;
        info.name = userName;
        // Both routes request the code with the "FIND_PASSWORD" type and the account and name from
        // the intent. As in the other screen, the countdown starts on any onSuccess, whatever the
        // boolean result.
        Cancelable cancelable = service.verifyAccountInfo("FIND_PASSWORD", info, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
                if (aBoolean) {
                    ToastUtil.showToast(ResetPwdByPhoneActivity.this, getResources().getString(AppResources3.StringIds.send_verify_code_success_str));
                } else {
                    ToastUtil.showToast(ResetPwdByPhoneActivity.this, getResources().getString(AppResources3.StringIds.send_verfiy_code_fail_str));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (error != null) {
                    ToastHelper.showToast(error.getErrorMsg());
                }
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
            }
        });
        loadingHelper.showLoading(this, cancelable);
    }
}
