/*
 * Lets the user change their password. Three password inputs share one text watcher, which enables
 * the finish button only when all three hold non-blank text. A click runs local validation and
 * then sends a ChangePassword request through AccountService. When the intent carries an "old_psd"
 * extra, the old password is filled in for the user (decrypted with a key from StringStore when
 * that service exists) and its row is hidden, so only the new password is typed. On success the
 * session is logged out and the page launcher is called with route_type 2; a failure shows a toast
 * and is reported to TraceApi when that service is available.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.TaurusPswInputView;

import taurus.AccountUtils;
import taurus.AesUtils;
import taurus.ApiError;
import taurus.AppResources3;
import taurus.NumberUtils;
import taurus.PageLauncher;
import taurus.PasswordRules;
import taurus.ScreenUtils2;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.SimpleTextWatcher;
import taurus.StringStore;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.ToastHelper;
import taurus.TraceApi;

public class ChangePasswordActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TaurusPswInputView oldPasswordInput;
    private TaurusPswInputView newPasswordInput;
    private TaurusPswInputView confirmPasswordInput;
    private TextView tipsView;
    private Button finishButton;
    private TextWatcher textWatcher;
    private View oldPasswordTitle;
    private View oldPasswordLine;

    /**
     * Supplies the layout resource to the base activity; every id looked up in initViews must
     * exist in it.
     */
    @Override public int getLayoutId() {
        return AppResources3.Layouts.activity_change_password;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it takes effect ahead of anything the base class does in
        // its own onCreate.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        setTitle(AppResources3.StringIds.change_password);
        initViews();
    }

    private void initViews() {
        oldPasswordInput = (TaurusPswInputView) findViewById(AppResources3.Ids.old_password);
        oldPasswordTitle = findViewById(AppResources3.Ids.old_password_title);
        oldPasswordLine = findViewById(AppResources3.Ids.old_password_line);


        newPasswordInput = (TaurusPswInputView) findViewById(AppResources3.Ids.new_password);
        confirmPasswordInput = (TaurusPswInputView) findViewById(AppResources3.Ids.new_password2);
        tipsView = (TextView) findViewById(AppResources3.Ids.tv_tips);
        finishButton = (Button) findViewById(AppResources3.Ids.finish);
        finishButton.setOnClickListener(this);

        // One watcher instance is shared by all three inputs, so an edit in any field re-evaluates
        // the button against all of them.
        textWatcher = new SimpleTextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateButtonState();
            }
        };
        oldPasswordInput.addTextChangedListener(textWatcher);
        oldPasswordInput.setHint(getString(AppResources3.StringIds.please_input_psd_str));

        newPasswordInput.addTextChangedListener(textWatcher);
        newPasswordInput.setHint(getString(AppResources3.StringIds.please_input_new_psd));

        confirmPasswordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.setHint(getString(AppResources3.StringIds.input_new_psd_again_str));
        // A non-empty "old_psd" extra means the caller already supplies the current password, so
        // the field is filled programmatically and its input, title and divider are hidden.
        if (getIntent() != null && !TextUtils.isEmpty(
            getIntent().getStringExtra("old_psd"))) {
            String tempStr = getIntent().getStringExtra("old_psd");
            StringStore stringStore = TaurusSdk.getService(StringStore.class);
            // Without a StringStore service the extra is passed to the input without decryption.
            if (stringStore != null) {
                tempStr = AesUtils.decrypt(tempStr, stringStore.getString("aes_key"));
                oldPasswordInput.setPsw(tempStr);
            } else {
                oldPasswordInput.setPsw(tempStr);
            }
            oldPasswordInput.setVisibility(View.GONE);
            oldPasswordTitle.setVisibility(View.GONE);
            oldPasswordLine.setVisibility(View.GONE);
            // Focus moves to the new-password field because the first field is now hidden and
            // cannot take input.
            newPasswordInput.setFocusable(true);
            newPasswordInput.setFocusableInTouchMode(true);
            newPasswordInput.requestFocus();
        } else {
            oldPasswordInput.setVisibility(View.VISIBLE);
            oldPasswordTitle.setVisibility(View.VISIBLE);
            oldPasswordLine.setVisibility(View.VISIBLE);
        }
        // Run once explicitly so the button matches the fields right after setup, including an old
        // password filled in from the extra.
        updateButtonState();
        tipsView.setText(AccountUtils.INSTANCE.getPasswordTips());
    }

    @Override public void onClick(View v) {
        if (v.getId() == AppResources3.Ids.finish) {
            submit();
        }
    }

    /**
     * Builds and sends the request only after validateInput passes; the outcome arrives
     * asynchronously through the SignCallback.
     */
    private void submit() {
        if (validateInput()) {
            AccountService service = TaurusSdk.getService(AccountService.class);
            String changPasswordType;
            // A missing or empty "account" extra gives CHANGE_BY_OLD_PASSWORD, and any value gives
            // FIRST_LOGIN_CHANGE; the same type later picks the trace action name,
            // force_change_password or change_password.
            if (StringUtils4.isEmpty(getIntent().getStringExtra("account"))) {
                changPasswordType = "CHANGE_BY_OLD_PASSWORD";
            } else {
                changPasswordType = "FIRST_LOGIN_CHANGE";
            }

            // Sends the values returned by getPsw as they are; the trimming in validateInput
            // applies only to its own checks.
            ChangePassword changePassword = new ChangePassword.Builder().setType(changPasswordType)
                                                                        .setOldPassword(oldPasswordInput.getPsw()
                                                                                           .toString())
                                                                        .setNewPassword(newPasswordInput.getPsw()
                                                                                           .toString())
                                                                        .setAccount(getIntent().getStringExtra(
                                                                            "account"))
                                                                        .setName(getIntent().getStringExtra(
                                                                            "name"))
                                                                        .build();

            // Looked up once and captured by the callback; every trace call checks it for null, so
            // tracing is skipped when the service is absent.
            TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
            service.changePassword(changePassword, new SignCallback() {
                @Override public void onError(Object object) {
                    handleError((ApiError) object);

                }

                @Override public void onSuccess(Object object) {
                    handleResult((Boolean) object);
                }

                // Shows the server message only when it is non-empty, then reports the failure
                // with the error code and message, passing nulls when the error itself is null.
                public void handleError(ApiError error) {
                    if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                        ToastHelper.showToast(error.errorMsg);
                    }
                    if (traceApi != null) {
                        String action;
                        if (TextUtils.equals(changPasswordType, "FIRST_LOGIN_CHANGE")) {
                            action = "force_change_password";
                        } else {
                            action = "change_password";
                        }
                        traceApi.reportStatus("auth", action, error != null ? error.errorCode : null,
                            error != null ? error.errorMsg : null);
                    }
                }

                // Only a result that NumberUtils.isTrue accepts counts as success; anything else
                // shows the failure toast and is reported with code "0".
                public void handleResult(Boolean result) {
                    if (NumberUtils.isTrue(result)) {
                        if (traceApi != null) {
                            String action;
                            if (TextUtils.equals(changPasswordType, "FIRST_LOGIN_CHANGE")) {
                                action = "force_change_password";
                            } else {
                                action = "change_password";
                            }
                            traceApi.trackDebugEvent("auth", action, null);
                        }
                        // After a successful change the current session is ended before the page
                        // launcher is called with route_type 2.
                        SessionManager.getInstance().logout();
                        PageLauncher pageLauncher = TaurusSdk.getService(PageLauncher.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("route_type", 2);
                        pageLauncher.launchWithBundle(ChangePasswordActivity.this, bundle);
                    } else {
                        String action;
                        if (traceApi != null) {
                            if (TextUtils.equals(changPasswordType, "FIRST_LOGIN_CHANGE")) {
                                action = "force_change_password";
                            } else {
                                action = "change_password";
                            }
                            traceApi.reportStatus("auth", action, "0",
                                getString(AppResources3.StringIds.account_change_password_fail));
                        }
                        ToastHelper.showToast(getString(AppResources3.StringIds.account_change_password_fail));
                    }
                }
            });
        }
    }

    /**
     * Hides the soft keyboard, then checks in order: the old password is not blank, the new and
     * confirm values are equal, and, unless the password rule is skipped, the new length lies
     * within PasswordRules min and max. The first failing check shows a toast and returns false.
     */
    private boolean validateInput() {
        //设置修改密码时的软键盘
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // All comparisons use trimmed text, so "abc " and "abc" count as equal here.
        String oldPassword = oldPasswordInput.getPsw().toString().trim();
        String newPassword = newPasswordInput.getPsw().toString().trim();
        String newPassword2 = confirmPasswordInput.getPsw().toString().trim();
        if (StringUtils4.isBlank(oldPassword)) {
            ToastHelper.showToast(getString(AppResources3.StringIds.account_old_password_cannot_be_null));
            return false;
        }
        if (!newPassword.equals(newPassword2)) {
            ToastHelper.showToast(getString(AppResources3.StringIds.account_new_password_check_fial));
            return false;
        }
        // The length bounds are inclusive: if minLength were 8 and maxLength 20, lengths 8 through
        // 20 pass and 7 or 21 fail. The tip string receives min and max as its two format
        // arguments.
        if (!AccountUtils.INSTANCE.isSkipPasswordMatch()&&(newPassword.length() < PasswordRules.minLength() || (newPassword.length() > PasswordRules.maxLength()))) {
            ToastHelper.showToast(String.format(getString(AppResources3.StringIds.account_new_password_rule_check_fail),
                PasswordRules.minLength(), PasswordRules.maxLength()));
            return false;
        }
        return true;
    }
    /**
     * Checks only for non-blank text in all three fields; matching and length are left to
     * validateInput on click. A pre-filled, hidden old password counts as non-blank.
     */
    private void updateButtonState() {
        String oldPassword = oldPasswordInput.getPsw().toString().trim();
        String newPassword = newPasswordInput.getPsw().toString().trim();
        String newPassword2 = confirmPasswordInput.getPsw().toString().trim();
        if (StringUtils4.isBlank(oldPassword) || StringUtils4.isBlank(newPassword)
            || StringUtils4.isBlank(newPassword2)) {
            finishButton.setEnabled(false);
        } else {
            finishButton.setEnabled(true);
        }
    }
}
