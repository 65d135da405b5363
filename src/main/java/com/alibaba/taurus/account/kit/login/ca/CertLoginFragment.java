/*
 * Drives a PIN login screen whose login goes through LoginViewModel.loginWithCa. The screen has a
 * PIN field, a login button, links for account activation, a forgotten PIN and other login
 * methods, and an optional privacy agreement row with a checkbox. The PIN lives in an
 * activity-scoped LoginViewModel, so the field and the view model feed each other. Typed text goes
 * into the view model, and the observer writes it back only when it differs, then refreshes the
 * button. The view model must be fetched in onCreate, before onCreateView wires the watcher and
 * the observer. Tapping login checks the agreement, asks for permissions, then calls loginWithCa.
 */
package com.alibaba.taurus.account.kit.login.ca;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.login.LoginViewModel;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.activity.ActivationActivity;

import taurus.AccountUtils;
import taurus.AppResources3;
import taurus.LinkTextHelper;
import taurus.LoginMethodSheet;
import taurus.PermissionRequester;
import taurus.Router;
import taurus.ScreenUtils2;
import taurus.SettingUtil;
import taurus.SimpleTextWatcher;
import taurus.StringUtils4;
import taurus.TaurusManager;

public class CertLoginFragment extends BaseFragment implements View.OnClickListener {

    private LoginViewModel viewModel;
    private Button loginButton;
    private EditText passwordInput;
    private TextView forgetPinText;
    private TextView activationText;
    private TextView protocolText;
    private TextView moreText;
    private LinearLayout protocolLayout;
    private CheckBox protocolCheckBox;

    public static Fragment newInstance() {
        return new CertLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflateView(inflater, container, savedInstanceState);
        initViews(rootView);
        observeViewModel();
        return rootView;
    }

    public void initViewModel() {
        // The view model is scoped to the activity, not the fragment, so it and its pin outlive
        // this fragment's view and are shared with any other fragment of the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(AppResources3.layout.fragment_login_by_cert, container, false);
    }

    protected void initViews(View rootView) {
        passwordInput = rootView.findViewById(AppResources3.id.et_password);
        // Each edit is pushed into the view model, and the observer then sees an equal value and
        // only refreshes the button, so setText and the watcher never start a loop.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getPin().setValue(s.toString());
            }
        });
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        moreText = rootView.findViewById(AppResources3.id.tv_more);
        moreText.setOnClickListener(this);

        // The link to other login methods is hidden when LoginMethodSheet reports only one login
        // type.
        moreText.setVisibility(LoginMethodSheet.INSTANCE.hasMultipleLoginTypes() ? View.VISIBLE : View.GONE);

        loginButton = rootView.findViewById(AppResources3.id.btn_login);
        loginButton.setOnClickListener(this);

        activationText = rootView.findViewById(AppResources3.id.tv_new_account_activation);
        activationText.setOnClickListener(this);
        forgetPinText = rootView.findViewById(AppResources3.id.tv_forget_pin_password);
        forgetPinText.setOnClickListener(this);

        protocolCheckBox = rootView.findViewById(AppResources3.id.cb_protocol);

        protocolText = rootView.findViewById(AppResources3.id.tv_protocol);
        protocolLayout = rootView.findViewById(AppResources3.id.ly_protocol);

        /**
         * 是否显示弹窗协议授权
         */
        String privacyContent = ScreenUtils2.readPrivacyText(TaurusManager.getApplication());
        // The agreement row is shown only when the setting flag is true and the privacy text read
        // from the application is non-empty. Otherwise it is hidden, which also lets login skip
        // the checkbox check.
        if (SettingUtil.getBoolean(AppResources3.string.show_dialog_privacy_agreement_style, false)
                && !TextUtils.isEmpty(privacyContent)) {
            protocolLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    getActivity().getResources().getString(AppResources3.string.account_login_privacy_agreement));
            // The privacy text is parsed as HTML, so any anchor tags become link spans appended
            // after the localized prefix, and applyLinkColor then recolors the links.
            builder.append(Html.fromHtml(privacyContent));
            protocolText.setText(builder);
            LinkTextHelper.applyLinkColor(protocolText,
                    getActivity().getResources().getColor(AppResources3.color.color_black_100));
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    protected void observeViewModel() {
        // The fragment is the lifecycle owner, so LiveData delivers pin changes only while the
        // fragment is started.
        viewModel.getPin().observe(this, pin -> updatePassword(pin));
    }

    private void updatePassword(String aPassword) {
        // A null pin leaves both the field and the button untouched.
        if (aPassword == null) {
            return;
        }
        // Writing only on a difference keeps the cursor where the user left it and avoids firing
        // the watcher again. For example, typing "12" sets pin "12", which equals the field, so
        // only the button updates.
        if (!aPassword.equals(passwordInput.getText().toString())) {
            passwordInput.setText(aPassword);
        }
        updateLoginButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources3.id.btn_login) {
            //点击登录按钮 做是否同意协议判断，
            if (protocolLayout.getVisibility() != View.GONE && !protocolCheckBox.isChecked()) {
                AccountUtils.INSTANCE.hideKeyboard(getActivity().getWindow().getDecorView());
                // Delaying the hint by 500 ms gives the keyboard time to close before the toast
                // and the shaking row appear.
                v.postDelayed(() -> showProtocolHint(), 500);
            } else {
                // Login starts whether the permissions in ActivationActivity.permissions are
                // granted or denied; the request only decides when it runs.
                PermissionRequester.with(getActivity(), ActivationActivity.permissions)
                        .onGranted(this::startLogin)
                        .onDenied(this::startLogin).request();
            }
        } else if (v.getId() == AppResources3.id.tv_new_account_activation) {
            Router.getInstance().build("/account/account_activation.html").navigation();
        } else if (v.getId() == AppResources3.id.tv_forget_pin_password) {
            showForgetPinDialog();
        } else if (v.getId() == AppResources3.id.tv_more) {
            LoginMethodSheet.INSTANCE.showLoginTypeSheet(getActivity(), LoginType.CA);
        }
    }

    /**
     * 未同意协议时提示并抖动协议区域
     */
    private void showProtocolHint() {
        ToastUtil.showToast(TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(AppResources3.string.account_please_read_and_check_protocol));
        Animator mAnimator = AccountUtils.INSTANCE.createShakeAnimator(protocolLayout, 20, 1000L);
        mAnimator.start();
    }

    /**
     * Forget PIN password
     */
    private void showForgetPinDialog() {
        // Neither back nor an outside tap closes the dialog; only the positive button dismisses
        // it.
        new MyAlertDialog.Builder(getActivity()).setTitle(getString(AppResources3.string.forget_password))
                .setMessage(getString(AppResources3.string.forget_pin_password_tip)).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton(getString(AppResources3.string.account_sure), (dialog, which) -> {
                    dismissDialog(dialog, which);

                }).create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void updateLoginButton() {
        // The pin is read from the view model, not the field, so the button follows the shared
        // value.
        String pin = viewModel.getPin().getValue();
        boolean isValid = isValidInput(pin);
        if (isValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private boolean isValidInput(String pin) {
        // Only emptiness is checked, as StringUtils4 judges it, so a non-empty PIN of any length
        // enables login.
        return !StringUtils4.isEmpty(pin);
    }

    private void startLogin() {
        // The call is skipped when the fragment is no longer attached, since the permission
        // callback can arrive later.
        if (getActivity() != null) {
            viewModel.loginWithCa(getActivity());
        }
    }
}
