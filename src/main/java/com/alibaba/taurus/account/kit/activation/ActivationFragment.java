/*
 * Drives the account activation screen: the user enters an account and a name, and the next button
 * is enabled once both are non-blank. If a privacy agreement row is shown, it must be ticked
 * before the button goes on to ask for storage and phone-state permissions and then registers the
 * account through AccountService. A successful registration whose verification types include "sms"
 * leads to a second AccountService lookup, and an account with a mobile number is routed to the
 * reset-password page with the account, name and phone. Every text change in either field reruns
 * refreshUi, which re-reads the welcome text action, the language label, the privacy agreement and
 * the next-button state. The login link opens the page from PageLauncher and finishes the hosting
 * activity.
 */
package com.alibaba.taurus.account.kit.activation;

import android.Manifest;
import android.os.Bundle;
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
import android.widget.Toast;

import com.alibaba.android.dingtalk.extension.action.EpTextAction;
import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.List;

import taurus.ActionViewFactory;
import taurus.AppResources3;
import taurus.ApiError;
import taurus.AccountUtils;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.KeyboardUtil;
import taurus.LanguageManager;
import taurus.LanguageModel2;
import taurus.LinkTextHelper;
import taurus.PageLauncher;
import taurus.PermissionRequester;
import taurus.Router;
import taurus.ScreenUtils2;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.StaffNavigator;
import taurus.StringUtils4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TextWatcherAdapter;

/**
 * app激活界面
 *
 */
public class ActivationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Requested when the next button is pressed. Both the granted and the denied callbacks
     * continue to checkInputAndActivate, so refusing these permissions does not stop activation.
     */
    public static final String[] requiredPermissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE};
    private EditText accountInput; //登录账号输入框
    private EditText nameInput; //姓名输入框
    /**
     * Created in onCreate, before onCreateView runs, so bindViews can attach this one instance to
     * both input fields.
     */
    private TextWatcherAdapter textWatcher;// 登录输入框内容变化的聆听者
    private TextView loginLink; //登录按钮

    private Button nextButton;
    /**
     * Shown with the registration's Cancelable once the request is sent. The error and failure
     * branches of both callbacks dismiss it; on the sms path it stays up until the account lookup
     * answers.
     */
    private CastServiceController loadingHelper;

    private LinearLayout protocolLayout;//隐私协议布局
    private TextView protocolText;//隐私协议
    private CheckBox protocolCheckBox;//隐私协议选择框
    private TextView languageText;
    private View languageLayout;

    private TextView welcomeText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = new CastServiceController();
        // Any edit to either field reruns the whole of refreshUi, not only the button check.
        textWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshUi();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources3.layout.fragment_activation, container, false);
        bindViews(view);
        // Sets the initial welcome, language, privacy and button state before any text is typed.
        refreshUi();
        return view;
    }

    /**
     * 绑定页面展示
     */
    private void bindViews(View view) {
        welcomeText = view.findViewById(AppResources3.id.tv_welcome);
        accountInput = view.findViewById(AppResources3.id.et_user_account);
        nameInput = view.findViewById(AppResources3.id.et_use_rname);
        nextButton = view.findViewById(AppResources3.id.btn_next_step);
        protocolLayout = view.findViewById(AppResources3.id.ly_protocol);
        protocolText = view.findViewById(AppResources3.id.tv_protocol);
        protocolCheckBox = view.findViewById(AppResources3.id.cb_protocol);
        nextButton.setOnClickListener(this);
        // Starts disabled; updateNextButtonState turns it on only when both trimmed inputs are
        // non-empty.
        nextButton.setEnabled(false);
        loginLink = view.findViewById(AppResources3.id.tv_login);
        loginLink.setOnClickListener(this);
        accountInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        languageLayout = view.findViewById(AppResources3.id.ll_change_language);
        languageText = view.findViewById(AppResources3.id.tv_language);
    }

    private void refreshUi() {
        // With no action, the welcome view keeps its layout visibility and text. With an action
        // whose text is empty, only its visibility changes.
        EpTextAction action = ActionViewFactory.INSTANCE.getTextAction(getContext(), "account_activation_welcome_action");
        if (action != null) {
            welcomeText.setVisibility(action.getVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(action.getText())) {
                welcomeText.setText(action.getText());
            }
        }

        if (languageText != null) {
            LanguageModel2 model = LanguageManager.instance.getCurrentLanguageModel();
            if (model != null && !TextUtils.isEmpty(model.getLanguageName())) {
                languageText.setText(model.getLanguageName());
            } else {
                // Fallback label used when there is no current language model or its name is
                // empty.
                languageText.setText("Language");
            }

        }
        if (languageLayout != null) {
            // Set again on every refresh, each time replacing the previous listener.
            languageLayout.setOnClickListener(v -> openLanguageSelector(v));

            boolean showLanguage = SettingUtil.getBoolean(AppResources3.string.account_config_login_showLanguage, false);
            if (showLanguage) {
                languageLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the language row still takes up its space in the
                // layout.
                languageLayout.setVisibility(View.INVISIBLE);
            }
        }
        updateNextButtonState();
        String privacyText = ScreenUtils2.readPrivacyText(TaurusManager.getApplication());
        boolean enable = SettingUtil.getBoolean(AppResources3.string.show_dialog_privacy_agreement_style, false);
        // The agreement row appears only when the setting is on and privacy text exists. onClick
        // uses this row's visibility to decide whether the checkbox must be ticked.
        if (enable && !TextUtils.isEmpty(privacyText)) {
            protocolLayout.setVisibility(View.VISIBLE);
            // The localized prefix comes first, and the privacy text, parsed as HTML, is appended
            // after it.
            SpannableStringBuilder ssb = new SpannableStringBuilder(getActivity().getResources().getString(AppResources3.string.account_login_privacy_agreement));
            ssb.append(Html.fromHtml(privacyText));
            protocolText.setText(ssb);
            LinkTextHelper.applyLinkColor(protocolText, getActivity().getResources().getColor(AppResources3.color.color_black_100));
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static and uses the clicked view's context; does nothing when no StaffNavigator service is
     * registered.
     */
    private static void openLanguageSelector(View view) {
        StaffNavigator staffNavigator = TaurusSdk.getService(StaffNavigator.class);
        if (staffNavigator != null) {
            staffNavigator.openLanguageSettings(view.getContext());
        }
    }

    // 两个输入框都有内容时才可点击下一步
    private void updateNextButtonState() {
        String account = accountInput.getText().toString().trim();
        String userName = nameInput.getText().toString().trim();
        // Values are trimmed, so whitespace counts as empty; for example, account "  " with name
        // "Li" leaves the button disabled.
        boolean disable = TextUtils.isEmpty(account) || TextUtils.isEmpty(userName);
        nextButton.setEnabled(!disable);
    }

    /**
     * 检查输入，并请求激活
     */
    private void checkInputAndActivate() {
        String account = accountInput.getText().toString().trim();
        String userName = nameInput.getText().toString().trim();
        // Re-checks the trimmed values; if either one is empty, it returns silently with no
        // message.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(userName)) {
            KeyboardUtil.hideKeyboard(getActivity());
            requestActivation();
        }
    }


    /**
     * Sends the trimmed name and account to registerAccount. The callback receives an ApiError on
     * failure and a list of verification type strings on success. The loading indicator is shown
     * only after the call returns its Cancelable.
     */
    private void requestActivation() {
        final AccountService accountService = TaurusSdk.getService(AccountService.class);
        final AccountInfo accountInfo = new AccountInfo();
        accountInfo.name = nameInput.getText().toString().trim();
        accountInfo.account = accountInput.getText().toString().trim();
        Cancelable cancelable = accountService.registerAccount(accountInfo, new SignCallback() {
            @Override
            public void onError(Object callbackJson) {
                ApiError error = (ApiError) callbackJson;
                handleError(error);

            }

            @Override
            public void onSuccess(Object callbackJsonList) {
                List<String> callbackList = (List<String>) callbackJsonList;
                handleVerifyTypes(callbackList);

            }

            private void handleError(ApiError error) {
                if (loadingHelper != null) {
                    loadingHelper.dismiss();
                }
                if (error != null) {
                    Toast.makeText(TaurusManager.getApplication(), error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            private void handleVerifyTypes(List<String> typeList) {
                boolean isModeReceiveCode = false;
                // The loop keeps scanning after a match. Any single "sms" entry, e.g.
                // ["email","sms"], takes the lookup path, while an empty list or one without "sms"
                // ends with the activation-failed toast.
                for (int i = 0; i < typeList.size(); i++) {
                    if (TextUtils.equals(typeList.get(i), "sms")) {
                        isModeReceiveCode = true;
                    }
                }
                if (isModeReceiveCode) {
                    // The indicator is left showing here; the handlers in queryAccountStatus
                    // dismiss it.
                    queryAccountStatus(accountInfo.account, accountInfo.name);
                } else {
                    if (loadingHelper != null) {
                        loadingHelper.dismiss();
                    }
                    // getString needs an attached fragment, so the toast is skipped without a
                    // context; the toast itself uses the application context.
                    if (getContext() != null) {
                        Toast.makeText(TaurusManager.getApplication(), getString(AppResources3.string.account_activate_fail), Toast.LENGTH_SHORT).show();
                    }
                }

            }


        });


        // Skipped when the fragment has no context; the request still runs, just without an
        // indicator.
        if (loadingHelper != null && getContext() != null) {
            loadingHelper.show(getContext(), cancelable);
        }
    }

    /**
     * Looks up the account by the same account and name. An activeLevel of 1 stops with an
     * already-activated toast. Otherwise, a non-empty mobile sends the user to reset password, and
     * anything else shows a data-error toast.
     */
    private void queryAccountStatus(final String accountName, final String userName) {
        final AccountService accountService = TaurusSdk.getService(AccountService.class);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.account = accountName;
        accountInfo.name = userName;
        accountService.fetchAccountInfo(accountInfo, new SignCallback() {
            @Override
            public void onError(Object callbackJson) {
                ApiError error = (ApiError) callbackJson;
                handleError(error);
            }

            @Override
            public void onSuccess(Object callbackJson) {
                AccountInfo accountInfo = (AccountInfo) callbackJson;
                handleAccountInfo(accountInfo);
            }

            private void handleError(ApiError error) {
                if (error != null) {
                    Toast.makeText(TaurusManager.getApplication(), error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                if (loadingHelper != null) {
                    loadingHelper.dismiss();
                }


            }

            private void handleAccountInfo(AccountInfo accountInfo) {
                if (loadingHelper != null) {
                    loadingHelper.dismiss();
                }
                // Checked before the mobile, so an activated account is never routed to reset
                // password even when it has a mobile.
                if (accountInfo != null && accountInfo.activeLevel == 1) {
                    if (getContext() != null) {
                        ToastUtil.showToast(TaurusManager.getApplication(), getString(AppResources3.string.account_already_activate));
                    }
                    return;
                }
                if (accountInfo != null && StringUtils4.isNotEmpty(accountInfo.mobile)) {
                    openResetPassword(accountName, userName, accountInfo.areaCode, accountInfo.mobile);
                } else {
                    if (getContext() != null) {
                        Toast.makeText(TaurusManager.getApplication(), getString(AppResources3.string.account_get_account_data_error), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


    }

    private void openResetPassword(String accountName, String userName, String areaCode, String mobile) {
        // Passes route_type 1, the account, the name, and a phone string built from "+", the area
        // code, "-" and the mobile, in that order; the route opens from this activity.
        Router.getInstance().build("/account/reset_password.html")
            .withInt("route_type", 1)
            .withString("account", accountName)
            .withString("name", userName)
            .withString("show_telephone", StringUtils4.concat("+", areaCode, "-", mobile))
            .navigation(getActivity());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources3.id.btn_next_step) {
            // The checkbox must be ticked whenever the agreement row is not GONE. Otherwise the
            // keyboard is hidden and the hint waits 500 ms before showing.
            if (protocolLayout.getVisibility() != View.GONE && !protocolCheckBox.isChecked()) {
                AccountUtils.INSTANCE.hideKeyboard(getActivity().getWindow().getDecorView());
                v.postDelayed(() -> showProtocolHint(), 500L);
                return;
            }
            // Whether permission is granted or denied, the flow goes on to the input check and
            // activation.
            PermissionRequester.with(getActivity(), requiredPermissions)
                .onGranted(() -> checkInputAndActivate())

                .onDenied(() -> checkInputAndActivate())

                .request();
        } else if (v.getId() == AppResources3.id.tv_login) {
            PageLauncher pageLauncher = TaurusSdk.getService(PageLauncher.class);
            pageLauncher.launch(getActivity());
            // Finishing the hosting activity removes this screen once the other page is launched.
            getActivity().finish();
        }
    }

    // 提示已读协议
    private void showProtocolHint() {
        // Shows the toast and also shakes the agreement row to point the user at the checkbox.
        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.string.account_please_read_and_check_protocol));
        AccountUtils.INSTANCE.createShakeAnimator(protocolLayout, 20, 1000L).start();
    }
}
