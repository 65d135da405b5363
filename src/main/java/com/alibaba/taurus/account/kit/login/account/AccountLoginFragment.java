/*
 * Runs the account-and-password login screen on top of a LoginViewModel scoped to the activity.
 * The account and password fields write into its LiveData values, and observers write them back
 * into the fields and recompute whether login is enabled. The login button hands off to
 * loginWithPassword once both values are non-empty and any shown privacy agreement is ticked.
 * onCreate must set up the view model and apply the account argument before onCreateView builds
 * the views and starts observing. Settings flags and text actions decide which extras appear: the
 * language switcher, welcome text, activation link, forget-password link, email hint and
 * more-login-types link. Tapping the welcome text ten times within three seconds can start a log
 * upload.
 */
package com.alibaba.taurus.account.kit.login.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.extension.action.EpTextAction;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.login.LoginViewModel;
import com.alibaba.taurus.account.kit.login.model.LoginType;

import taurus.ActionViewFactory;
import taurus.AccountLogger;
import taurus.AccountUtil;
import taurus.AccountUtils;
import taurus.AppResources3;
import taurus.ConfigHelper;
import taurus.LanguageManager;
import taurus.LanguageModel2;
import taurus.LinkTextHelper;
import taurus.LoginMethodSheet;
import taurus.LogUploader;
import taurus.Router;
import taurus.ScreenUtils2;
import taurus.ServiceHolder;
import taurus.SettingUtil;
import taurus.StaffNavigator;
import taurus.StringUtils4;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TextWatcherAdapter;
import taurus.TraceFacade;

/**
 * 账号密码登录页面
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {
    private LoginViewModel viewModel;
    private EditText accountInput;
    private TaurusPswInputView passwordInput;
    private Button loginButton;

    private TextView forgetPasswordView;
    private TextView activationView;
    private TextView protocolText;
    private TextView moreView;
    private TextView activationTipsView;
    private LinearLayout protocolLayout;
    private CheckBox protocolCheckBox;

    private View languageLayout;
    private TextView languageText;

    /**
     * Time of the first tap in the current welcome-text burst; reset to 0 after each burst reaches
     * minClickCount.
     */
    private long lastClickTime = 0;
    /**
     * Taps counted in the current burst. Reset when a tap comes more than clickIntervalMs after
     * lastClickTime, and again on reaching minClickCount.
     */
    private long clickCount = 0;
    /**
     * Number of taps that triggers the upload check; clickIntervalMs is the window, measured from
     * the first tap.
     */
    private long minClickCount = 10L;
    private long clickIntervalMs = 3000L;

    public static Fragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because applyAccountArgument writes into the view model.
        initViewModel();
        applyAccountArgument();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);
        initViews(contentView);
        observeViewModel();
        return contentView;
    }

    protected void initViewModel() {
        // Scoped to the activity, so fragments sharing that activity see the same account and
        // password values.
        viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
    }

    protected void applyAccountArgument() {
        // With no arguments, the account stays as the view model already holds it. An empty or
        // missing "account" falls back to the last login user name.
        if (getArguments() != null) {
            String account = getArguments().getString("account");
            if (TextUtils.isEmpty(account)) {
                viewModel.getAccount().setValue(AccountUtil.getLoginUserName());
            } else {
                viewModel.getAccount().setValue(account);
            }
        }
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from serviceStub takes precedence, and only null falls back to fragment_login. A
        // replacement view must therefore contain the ids initViews uses without null checks, such
        // as tv_welcome, account, password and login.
        View contentView = ServiceHolder.serviceStub.createView(getContext(), inflater, container);
        if (contentView == null) {
            contentView = inflater.inflate(AppResources3.layout.fragment_login, container, false);
        }
        return contentView;
    }

    protected void initViews(View contentView) {
        languageText = contentView.findViewById(AppResources3.id.tv_language);
        // The language text and language row are optional in the layout, so both are null-checked.
        if (languageText != null) {
            LanguageModel2 model = LanguageManager.instance.getCurrentLanguageModel();
            if (model != null && !TextUtils.isEmpty(model.getLanguageName())) {
                languageText.setText(model.getLanguageName());
            } else {
                languageText.setText("Language");
            }

        }

        languageLayout = contentView.findViewById(AppResources3.id.ll_change_language);
        if (languageLayout != null) {
            languageLayout.setOnClickListener(v -> openLanguageSelector(v));

            boolean showLanguage = SettingUtil.getBoolean(AppResources3.string.account_config_login_showLanguage, false);
            if (showLanguage) {
                languageLayout.setVisibility(View.VISIBLE);
            } else {
                languageLayout.setVisibility(View.INVISIBLE);
            }
        }

        TextView welcomeView = contentView.findViewById(AppResources3.id.tv_welcome);
        EpTextAction action = ActionViewFactory.INSTANCE.getTextAction(getContext(), "account_login_welcome_action");
        if (action != null) {
            welcomeView.setVisibility(action.getVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(action.getText())) {
                welcomeView.setText(action.getText());
            }
        }
        // Every tap is fed to shouldUploadLog, which decides whether this tap completes a burst.
        welcomeView.setOnClickListener(v -> onWelcomeClick(v));

        accountInput = contentView.findViewById(AppResources3.id.account);
        // When email login is enabled, both the hint and the title append the backslash string and
        // the email label after the account-or-phone text.
        if (SettingUtil.getBoolean(AppResources3.string.enable_email_login, false)) {
            accountInput.setHint(getString(AppResources3.string.account_plz_input_account_or_phone) + getString(AppResources3.string.account_backslash) + getString(AppResources3.string.account_email));
            ((TextView) contentView.findViewById(AppResources3.id.tv_account_title)).setText(getString(AppResources3.string.account_or_phone) + getString(AppResources3.string.account_backslash) + getString(AppResources3.string.account_email));
        }

        passwordInput = contentView.findViewById(AppResources3.id.password);
        passwordInput.setHint(getString(AppResources3.string.input_password_placeholder));
        passwordInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), AppResources3.drawable.selector_edittext_bottom_line));

        protocolText = contentView.findViewById(AppResources3.id.tv_protocol);
        loginButton = contentView.findViewById(AppResources3.id.login);
        loginButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        loginButton.setEnabled(false);
        protocolCheckBox = contentView.findViewById(AppResources3.id.cb_protocol);
        activationView = contentView.findViewById(AppResources3.id.tv_new_account_activation);
        activationTipsView = contentView.findViewById(AppResources3.id.tv_activation_tips);
        activationView.setOnClickListener(this);

        // The settings flag sets the default visibility of the activation link and its tip; a text
        // action, when present, overrides both.
        boolean disableActivate = SettingUtil.getBoolean(AppResources3.string.account_config_login_disableActivate, false);
        activationView.setVisibility(disableActivate ? View.GONE : View.VISIBLE);
        activationTipsView.setVisibility(disableActivate ? View.GONE : View.VISIBLE);

        EpTextAction activationAction = ActionViewFactory.INSTANCE.getTextAction(getContext(), "account_login_activation_action");
        if (activationAction != null) {
            activationView.setVisibility(activationAction.getVisible() ? View.VISIBLE : View.GONE);
            activationTipsView.setVisibility(activationAction.getVisible() ? View.VISIBLE : View.GONE);
        }
        forgetPasswordView = contentView.findViewById(AppResources3.id.tv_forget_password);
        EpTextAction forgetPasswordAction = ActionViewFactory.INSTANCE.getTextAction(getContext(), "account_login_forget_password_action");
        if (forgetPasswordAction != null) {
            forgetPasswordView.setVisibility(forgetPasswordAction.getVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(forgetPasswordAction.getText())) {
                forgetPasswordView.setText(forgetPasswordAction.getText());
            }
        }
        // A listener supplied by the action replaces this fragment's handler, so the
        // tv_forget_password branch of onClick runs only when none is given.
        if (forgetPasswordAction == null || forgetPasswordAction.getOnClickListener() == null) {
            forgetPasswordView.setOnClickListener(this);
        } else {
            forgetPasswordView.setOnClickListener(forgetPasswordAction.getOnClickListener());
        }

        moreView = contentView.findViewById(AppResources3.id.tv_more);
        moreView.setOnClickListener(this);
        moreView.setVisibility(LoginMethodSheet.INSTANCE.hasMultipleLoginTypes() ? View.VISIBLE : View.GONE);

        // The watchers only push edits into the view model; the observers then sync the fields and
        // decide the button state.
        accountInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getAccount().setValue(s.toString());
            }
        });
        passwordInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getPsw().setValue(s.toString());
            }
        });
        // The account may already be set in onCreate, so a prefilled account moves focus straight
        // to the password.
        if (!TextUtils.isEmpty(viewModel.getAccount().getValue())) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
        }
        protocolLayout = contentView.findViewById(AppResources3.id.ly_protocol);
        String privacyText = ScreenUtils2.readPrivacyText(TaurusManager.getApplication());
        boolean enable = SettingUtil.getBoolean(AppResources3.string.show_dialog_privacy_agreement_style, false);
        // The row shows only when the setting is on and privacy text exists; onClick checks its
        // visibility before allowing login.
        if (enable && !TextUtils.isEmpty(privacyText)) {
            protocolLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(getActivity().getResources().getString(AppResources3.string.account_login_privacy_agreement));
            ssb.append(Html.fromHtml(privacyText));
            protocolText.setText(ssb);
            LinkTextHelper.applyLinkColor(protocolText, getActivity().getResources().getColor(AppResources3.color.color_black_100));
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    private static void openLanguageSelector(View view) {
        StaffNavigator staffNavigator = TaurusSdk.getService(StaffNavigator.class);
        if (staffNavigator != null) {
            staffNavigator.openLanguageSettings(view.getContext());
        }
    }

    private void onWelcomeClick(View v) {
        boolean startClick = shouldUploadLog();
        if (startClick) {
            uploadLog();
        }
    }

    protected void observeViewModel() {
        // Observing with the fragment as owner delivers the current values once it starts, which
        // sets the button state for a prefilled account.
        viewModel.getAccount().observe(this, s -> onAccountChanged(s));
        viewModel.getPsw().observe(this, s -> onPasswordChanged(s));
    }

    private void onAccountChanged(String account) {
        // A null value returns early and leaves the button state unchanged.
        if (account == null) {
            return;
        }
        // The equality check stops an endless loop: setText fires the watcher, which sets the same
        // string again, and this observer then sees it equal and stops.
        if (!account.equals(accountInput.getText().toString())) {
            accountInput.setText(account);
        }
        updateLoginButtonState();
    }

    private void onPasswordChanged(String password) {
        if (password == null) {
            return;
        }
        // Same loop guard as for the account, comparing against the widget's getPsw value.
        if (!password.equals(passwordInput.getPsw().toString())) {
            passwordInput.setPsw(password);
        }
        updateLoginButtonState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateLoginButtonState() {
        // Reads from the view model rather than the widgets, so values set by other code count
        // too.
        boolean accountFilled = isAccountFilled(viewModel.getAccount().getValue());
        boolean passwordFilled = isPasswordFilled(viewModel.getPsw().getValue());
        if (accountFilled && passwordFilled) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources3.id.login) {
            // The checkbox must be ticked whenever the agreement row is not GONE. Otherwise the
            // keyboard is hidden and the hint waits 500 ms before showing.
            if (protocolLayout.getVisibility() != View.GONE && !protocolCheckBox.isChecked()) {
                AccountUtils.INSTANCE.hideKeyboard(getActivity().getWindow().getDecorView());
                v.postDelayed(() -> showProtocolHint(), 500L);
                return;
            }
            TraceFacade.trackClick(getPageName(), "Button_clk_login");
            attemptLogin();
        } else if (v.getId() == AppResources3.id.tv_forget_password) {
            TaurusLogger.info("AccountModule", "AccountLoginFragment", "tv_forget_password");
            Router.getInstance()
                .build("/account/forget_password.html")
                .navigation();
        } else if (v.getId() == AppResources3.id.tv_new_account_activation) {
            Router.getInstance()
                .build("/account/account_activation.html")
                .navigation();
        } else if (v.getId() == AppResources3.id.tv_more) {
            // Opens the sheet of other login types, passing LoginType.REF.
            LoginMethodSheet.INSTANCE.showLoginTypeSheet(getActivity(), LoginType.REF);
        }
    }

    // 提示已读协议
    private void showProtocolHint() {
        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.string.account_please_read_and_check_protocol));
        AccountUtils.INSTANCE.createShakeAnimator(protocolLayout, 20, 1000L).start();
    }

    private void attemptLogin() {
        boolean accountFilled = isAccountFilled(viewModel.getAccount().getValue());
        boolean passwordFilled = isPasswordFilled(viewModel.getPsw().getValue());
        // Re-checked here although the button is disabled when either value is empty; both early
        // returns are silent.
        if (!accountFilled) {
            return;
        }
        if (!passwordFilled) {
            return;
        }

        // 收起软键盘
        if (getActivity() != null) {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    int flag = 2;
                    imm.hideSoftInputFromWindow(v.getWindowToken(), flag);
                }
            }
        }
        // 登录
        TaurusLogger.info("AccountModule", "AccountLoginFragment", "login");
        doLogin();
    }

    private boolean isAccountFilled(String account) {
        return !StringUtils4.isEmpty(account);
    }

    private boolean isPasswordFilled(String password) {
        return !StringUtils4.isEmpty(password);
    }

    private void doLogin() {
        viewModel.loginWithPassword();
    }

    private void uploadLog() {

        AccountLogger.info("AccountLoginFragment", "开始上传日志文件");
        LogUploader logService = TaurusSdk.getService(LogUploader.class);
        // Without a registered LogUploader, it only logs an error. Otherwise a toast is shown
        // before the upload starts.
        if (logService != null) {
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.string.report_local_log));
            logService.uploadLogs();
        } else {
            AccountLogger.error("AccountLoginFragment", "MetaxService is null");
        }

    }

    /**
     * 首先判断远端是否开启模式，
     * 在时间间隔内连续点击达到最少次数时返回 true
     *
     * @return 是否上传日志
     */
    public boolean shouldUploadLog() {
        // The remote switch is checked first; when it is off, taps are not counted at all.
        boolean enableForRemote = ConfigHelper.isConfigEnabled("tenant_config", "enable_login_page_upload_log", "true");
        if (!enableForRemote) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // A gap longer than clickIntervalMs since the burst's first tap starts a new burst; for
        // example, a tap 3,100 ms after the first becomes tap 1 again.
        if (currentTime - lastClickTime > clickIntervalMs) {
            clickCount = 0;
        }
        clickCount = clickCount + 1;
        AccountLogger.info("AccountLoginFragment", "startClickCount: " + clickCount + " enableForRemote:" + enableForRemote + " startClickTime: " + lastClickTime);
        // The first tap of a burst only records its time, and later taps do not move it.
        if (clickCount == 1) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else if (clickCount < minClickCount) {
            AccountLogger.info("AccountLoginFragment", "startClickCount < minClickCount");
            return false;
        } else {
            // On the tenth tap both counters reset either way. Taps starting at t=0 with the tenth
            // at t=2,900 ms return true.
            clickCount = 0;
            currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > clickIntervalMs) {
                lastClickTime = 0;
                return false;
            } else {
                lastClickTime = 0;
                return true;
            }
        }
    }
}
