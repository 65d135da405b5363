/*
 * Collects the account plus either a name or a configurable identity field, asks the account
 * service which recovery ways apply, and opens the way-selection page. A feature flag picks the
 * mode: when it is on, loadFindPswConfig fetches field options into fieldOptions and shows a
 * spinner, and any failure or empty config falls back to the name field. InputWatcher re-checks
 * the Next button on each edit, and onNextClick sends the matching request through the shared
 * configCallback, which navigates with request code 1001. A returned result flagged as a security
 * error clears the name input. All requests share requestHandle, and each callback releases it.
 */
package com.alibaba.taurus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.AccountInfoV2;
import com.alibaba.dinggov.bundle.account.model.FindPswConfigOption;
import com.alibaba.dinggov.bundle.account.model.FindPswPageConfig;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AccountLogger;
import taurus.AccountUtil;
import taurus.ApiError;
import taurus.AppResources3;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.Router;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.SimpleTextWatcher;
import taurus.StringUtils4;
import taurus.TaurusSdk;

/**
 * 通过账号找回密码的页面
 *
 */
public class ForgetPwdActivity extends BaseActionBarActivity {

    /**
     * 当前页面请求，用来做取消操作
     */
    private CastServiceController requestHandle = new CastServiceController();
    ClearableEditText accountInput;
    EditText nameInput;
    Button nextButton;
    private Spinner typeSpinner;
    private EditText typeValueInput;
    /**
     * Options keyed by their display label, so a repeated label keeps the last option. While this
     * map is empty, the old name mode applies.
     */
    private HashMap<String, FindPswConfigOption> fieldOptions = new HashMap<>();
    /**
     * Label of the option marked defaultSelected; if several are marked, the last one in the
     * config wins.
     */
    private String defaultFieldKey = "";
    /**
     * Shared by both next-step requests: success must carry the list of way codes, and failure an
     * ApiError.
     */
    private SignCallback<List<String>> configCallback = new SignCallback() {
        @Override
        public void onSuccess(Object response) {
            onWaysLoaded((List<String>)response);
        }

        @Override
        public void onError(Object response) {
            onRequestFailed((ApiError)response);
        }

        // Shows a blocking dialog and releases the handle; the page stays open so the user can
        // retry.
        public void onRequestFailed(ApiError error) {
            showRequestError(error);
            if (requestHandle != null) {
                requestHandle.release();
            }
        }

        public void onWaysLoaded(List<String> result) {
            if (requestHandle != null) {
                requestHandle.release();
            }
            // Passes the way list on unchanged, so an empty list still navigates and the next page
            // shows its own error toast.
            navigateToFindPassword(result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountInput = ((ClearableEditText)findViewById(AppResources3.Ids.account));
        nameInput = ((EditText)findViewById(AppResources3.Ids.name));
        typeSpinner = (Spinner)findViewById(AppResources3.Ids.type_key);
        typeValueInput = (EditText)findViewById(AppResources3.Ids.type_value);
        nextButton = ((Button)findViewById(AppResources3.Ids.next));
        // Starts disabled until InputWatcher sees the required fields filled.
        nextButton.setEnabled(false);
        InputWatcher watcher = new InputWatcher();
        accountInput.addTextChangedListener(watcher);
        nameInput.addTextChangedListener(watcher);
        typeValueInput.addTextChangedListener(watcher);
        // In new mode, the name row and type row get their visibility only once the config load
        // succeeds or fails.
        if (isNewFindPwdEnabled()) {
            loadFindPswConfig();
        } else {
            showOldView();
        }
        findViewById(AppResources3.Ids.tv_back).setOnClickListener(v -> onBackClick(v));

        // 如果已经登录，则自动填充用户名，页面展示时，光标聚焦到姓名的输入框
        if (!TextUtils.isEmpty(AccountUtil.getLoginUserName())) {
            // setText fires InputWatcher, so the button state is updated for the prefilled
            // account.
            accountInput.setText(AccountUtil.getLoginUserName());
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    public void setNameVisibility(int visibility) {
        findViewById(AppResources3.Ids.name_label).setVisibility(visibility);
        findViewById(AppResources3.Ids.name).setVisibility(visibility);
    }

    public void setTypeVisibility(int visibility) {
        findViewById(AppResources3.Ids.type_label).setVisibility(visibility);
        findViewById(AppResources3.Ids.type_layout).setVisibility(visibility);
    }

    private void setupTypeSpinner() {
        setNameVisibility(View.GONE);
        setTypeVisibility(View.VISIBLE);
        // The order follows HashMap key iteration, not the config list, so the spinner order can
        // differ from the server order.
        String[] keys = fieldOptions.keySet().toArray(new String[0]);
        int pos = 0;
        // pos stays 0 when no label matches defaultFieldKey (for example when none is marked), so
        // the first key is selected.
        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.equals(defaultFieldKey, keys[i])) {
                pos = i;
            }
        }
        final ArrayAdapter adapter = new ArrayAdapter(this, AppResources3.Layouts.layout_spinner_item, keys);
        adapter.setDropDownViewResource(AppResources3.Layouts.layout_spinner_item);
        this.typeSpinner.setAdapter(adapter);
        this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = (String)adapter.getItem(position);
                FindPswConfigOption option = fieldOptions.get(name);
                if (option != null) {
                    // Clears the old value on each selection so text typed for one field is not
                    // sent as another; clearing also triggers InputWatcher, which disables Next.
                    typeValueInput.setText("");
                    typeValueInput.setHint(option.placeholder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.typeSpinner.setSelection(pos);
    }

    private void showOldView() {
        setTypeVisibility(View.GONE);
        setNameVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used in navigateToFindPassword; only an OK result that
        // carries KEY_SECURITY_ERROR clears the name.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getBooleanExtra("KEY_SECURITY_ERROR", false)) {
                    nameInput.setText("");
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_forget_password;
    }

    private void updateNextButton() {

        // The old rules apply whenever the flag is off or no options loaded, so after a failed
        // config load the button still checks account and name.
        boolean isOld = !isNewFindPwdEnabled() || fieldOptions.isEmpty();
        if (isOld) {
            if (StringUtils4.isNotEmpty(accountInput.getText().toString())
                    && StringUtils4.isNotEmpty(nameInput.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            // New rules: the account and the field value are both required, and the hidden name
            // field is ignored.
            if (!StringUtils4.isNotEmpty(accountInput.getText().toString())
                    || !StringUtils4.isNotEmpty(typeValueInput.getText().toString())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * 下一步，异步去获取重置的方式，当前用户支持的验证，如短信等
     */
    public void onNextClick(View v) {
        try {
            if (isNewFindPwdEnabled()) {
                // Flag on but no options, as after a failed or empty config load, uses the
                // account/name request, which matches the old view shown.
                if (fieldOptions.isEmpty()) {
                    // 配置数据异常，降级
                    AccountLogger.info("ForgetPwdActivity", "FindPswConfig data error downgrade");
                    requestFindPasswordByAccount();
                } else {
                    requestFindPasswordByField();
                }
            } else {
                requestFindPasswordByAccount();
            }
        } catch (Exception exception) {
            AccountLogger.error("ForgetPwdActivity", "onNextClick data error");
        }

    }

    /**
     * 使用账号/姓名做找回方式的接口
     */
    private void requestFindPasswordByAccount() {
        AccountService service = TaurusSdk.getService(AccountService.class);
        AccountInfo info = new AccountInfo();
        info.name = nameInput.getText().toString();
        info.account = accountInput.getText().toString();
        // Both request kinds pass their result to configCallback.
        Cancelable handle = service.registerAccount(info, configCallback);
        requestHandle.attach(this, handle);
    }

    /**
     * 使用可配置字段做找回方式的接口
     */
    private void requestFindPasswordByField() {
        AccountService service = TaurusSdk.getService(AccountService.class);
        AccountInfoV2 info = new AccountInfoV2();
        info.account = accountInput.getText().toString();
        // Spinner items are the labels; the field name sent to the server comes from the matching
        // option's name.
        String key = (String)typeSpinner.getSelectedItem();
        info.fieldName = fieldOptions.get(key).name;
        info.fieldValue = typeValueInput.getText().toString();

        Cancelable handle = service.registerAccountV2(info, configCallback);
        requestHandle.attach(this, handle);
    }

    private void loadFindPswConfig() {
        AccountService service = TaurusSdk.getService(AccountService.class);

        Cancelable handle = service.fetchSettings(new SignCallback() {
            @Override
            public void onSuccess(Object response) {
                onSettingsLoaded((JSON)response);
            }

            @Override
            public void onError(Object response) {
                onRequestFailed((ApiError)response);
            }

            public void onRequestFailed(ApiError error) {
                AccountLogger.info("ForgetPwdActivity", "getNewFindPswConfig onError:" + JSON.toJSONString(error));
                if (requestHandle != null) {
                    requestHandle.release();
                }
                // 这里接口异常降级
                showOldView();
            }

            public void onSettingsLoaded(JSON result) {
                if (requestHandle != null) {
                    requestHandle.release();
                }
                try {
                    AccountLogger.info("ForgetPwdActivity",
                        "getNewFindPswConfig onSuccess:" + JSON.toJSONString(result));

                    // Converts the untyped settings JSON; a null config or a missing or empty
                    // options list keeps the old view.
                    FindPswPageConfig config = JSON.toJavaObject(result, FindPswPageConfig.class);
                    if (config == null || config.fieldConfig == null || config.fieldConfig.options == null
                            || config.fieldConfig.options.size() <= 0) {
                        AccountLogger.info("ForgetPwdActivity", "getNewFindPswConfig initOldView");
                        showOldView();
                    } else {
                        for (int i = 0; i < config.fieldConfig.options.size(); i++) {
                            FindPswConfigOption option = config.fieldConfig.options.get(i);
                            // Keyed by label, which is also the text each spinner row shows.
                            fieldOptions.put(option.label, option);
                            if (option.defaultSelected) {
                                defaultFieldKey = option.label;
                            }
                        }
                        AccountLogger.info("ForgetPwdActivity", "getNewFindPswConfig initNewView");
                        setupTypeSpinner();
                    }
                } catch (Exception e) {
                    // A conversion or option error logs the raw result and falls back to the name
                    // view.
                    AccountLogger.verboseWithThrowable("ForgetPwdActivity",
                        "getNewFindPswConfig exception:" + JSON.toJSONString(result), e);
                    showOldView();
                }
            }
        });
        requestHandle.attach(this, handle);

    }

    /**
     * 页面跳转
     */
    public void navigateToFindPassword(List<String> ways) {
        String nameValue = nameInput.getText().toString();

        // In field mode the "name" extra carries the entered field value, so the next page sends
        // that value as the name in its requests.
        if (!fieldOptions.isEmpty()) {
            nameValue = typeValueInput.getText().toString();
        }
        // Opened with request code 1001 so that onActivityResult can tell this result apart.
        Router.getInstance().build("/account/find_password.html").withStringArrayList("findPwdWays", (ArrayList<String>)ways)
                .withString("account", accountInput.getText().toString())
                .withString("name", nameValue).navigation(ForgetPwdActivity.this, 1001);
    }

    protected void showRequestError(ApiError error) {
        if (error != null) {
            // The dialog cannot be cancelled, so only the confirm button closes it; an empty
            // message falls back to the unknown-error text.
            new MyAlertDialog.Builder(this)
                    .setMessage(TextUtils.isEmpty(error.errorMsg) ? getString(AppResources3.StringIds.error_unknown)
                            : error.errorMsg)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton(getString(AppResources3.StringIds.confirm),
                            (dialog, which) -> dismissDialog(dialog, which)).create()
                    .show();
        }

    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private boolean isNewFindPwdEnabled() {
        // The local setting is the fallback, and a ConfigService value under "app_config"
        // overrides it. It is read again on each call, so the mode can change between page load
        // and the Next tap.
        boolean defaultEnabled = SettingUtil.getBoolean(AppResources3.StringIds.auth_enable_new_find_password, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        if (configService != null) {
            defaultEnabled = configService.getBoolean("app_config", "auth_enable_new_find_password", defaultEnabled);
        }
        AccountLogger.info("ForgetPwdActivity", "isNewFindPwdEnabled:" + defaultEnabled);
        return defaultEnabled;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    /**
     * 监听输入框的变化，判断是否需要enable下一步
     */
    class InputWatcher extends SimpleTextWatcher {
        /**
         * One instance is shared by all three inputs, so any edit re-checks the whole button
         * state.
         */
        private InputWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    }

}
