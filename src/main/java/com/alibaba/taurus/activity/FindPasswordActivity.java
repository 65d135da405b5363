/*
 * Builds one button for each password-recovery way passed in the launching intent, then runs the
 * matching request when a button is tapped. setupWays reads the "findPwdWays" list plus the
 * "account" and "name" extras, and addWayViews inflates one button per entry, styling the first as
 * the primary one. The "admin" way shows a configured message dialog when one exists; otherwise it
 * fetches admins and routes to the admin page with the first admin as JSON. The "sms" way fetches
 * account info and routes to the reset page with the bound phone. Both requests reuse the stored
 * account and name, so the extras must be read before any tap.
 */
package com.alibaba.taurus.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.Cancelable;
import taurus.CastServiceController;
import taurus.Router;
import taurus.SignCallback;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.ToastHelper;
import taurus.TraceFacade;

/**
 * 找回密码方式选择界面
 *
 */
public class FindPasswordActivity extends BaseActionBarActivity {

    /**
     * Way codes from the intent; only "admin" and "sms" get a click action.
     */
    List<String> findPwdWays;
    LinearLayout wayLayout;
    String account;
    String name;
    /**
     * 当前页面请求，用来做取消操作
     */
    private CastServiceController requestHandle = new CastServiceController();

    /**
     * Looked up in the "app_config" group; a non-empty value shows a dialog instead of sending the
     * admin request.
     */
    private String adminContentKey = "adminFindPwdContent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wayLayout = ((LinearLayout)findViewById(AppResources3.Ids.find_password_way_ll));

        findViewById(AppResources3.Ids.tv_back).setOnClickListener(v -> onBackClick(v));

        // Must run after wayLayout is found, because addWayViews adds its children to it.
        setupWays();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_find_password;
    }


    /**
     * 设置具体的选项
     */
    private void setupWays() {
        findPwdWays = getIntent().getStringArrayListExtra("findPwdWays");
        account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("name");
        // A null or empty list adds no buttons and only shows an error toast, so the page has no
        // options to tap.
        if (findPwdWays != null && findPwdWays.size() > 0) {
            addWayViews();
        } else {
            ToastHelper.showToast(getString(AppResources3.StringIds.account_find_password_type_error));
        }
    }

    /**
     * 动态添加xml布局中的具体选项
     */
    private void addWayViews() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Every button shares these params, so each one, including the first, gets the dp_16
        // dimension as its top margin.
        lp.topMargin = (int)getResources().getDimension(AppResources3.Dimens.dp_16);

        for (int i = 0; i < findPwdWays.size(); i++) {
            // Position decides only the styling: index 0 gets the primary look, so for
            // ["sms","admin"] the phone button is the highlighted one.
            if (i == 0) {
                wayLayout.addView(createWayView(findPwdWays.get(i), true), lp);
            } else {
                wayLayout.addView(createWayView(findPwdWays.get(i), false), lp);
            }
        }
    }

    /**
     * 按钮样式和点击事件绑定
     */
    private TextView createWayView(String way, boolean isFirstView) {

        TextView textView = (TextView)LayoutInflater.from(this).inflate(AppResources3.Layouts.layout_findpsw_btn, null);

        // Default label: a way other than "admin" or "sms" keeps this text but gets no click
        // listener.
        String text = getString(AppResources3.StringIds.account_find_pwd_by_admin);

        switch (way) {
            case "admin":
                text = getString(AppResources3.StringIds.account_find_pwd_by_admin);
                textView.setOnClickListener(view -> onAdminWayClick(view));
                break;

            case "sms":
                text = getString(AppResources3.StringIds.account_find_pwd_by_phone_number);
                textView.setOnClickListener(view -> onPhoneWayClick(view));
                break;
        }
        textView.setText(text);
        if (isFirstView) {
            textView.setBackgroundResource(AppResources3.Drawables.common_btn);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(AppResources3.Drawables.account_btn_dark);
            textView.setTextColor(getResources().getColor(AppResources3.Colors.taurusColorDark));
        }
        return textView;
    }

    private void onPhoneWayClick(View v) {
        requestPhoneInfo();
    }

    /**
     * 管理员找回入口点击
     */
    private void onAdminWayClick(View v) {
        // The empty default means a missing config entry falls through to requestAdminInfo.
        String adminContent = TaurusSdk.getService(ConfigService.class).getString("app_config", adminContentKey, "");
        if (!TextUtils.isEmpty(adminContent)) {
            new MyAlertDialog.Builder(this).setMessage(adminContent).setPositiveButton(
                getString(AppResources3.StringIds.pickerview_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; the admin request is not sent on this
                        // path.
                        dialog.cancel();
                    }
                }).create().show();
        } else {
            requestAdminInfo();
        }

    }

    /**
     * 通过管理员找回请求
     */
    private void requestAdminInfo() {

        TraceFacade.trackClick(getPageName(), "Button_clk_admin_lost");
        AccountService accountService = TaurusSdk.getService(AccountService.class);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.account = this.account;
        accountInfo.name = this.name;
        // The callback casts the untyped response: success is expected to carry a List of Admin,
        // and failure an ApiError.
        accountService.fetchAdmins(accountInfo, new SignCallback() {
            @Override
            public void onSuccess(Object response) {
                onAdminsLoaded((List<Admin>)response);
            }

            @Override
            public void onError(Object response) {
                onRequestFailed((ApiError)response);
            }

            public void onRequestFailed(ApiError error) {
                // Falls back to a local message when the server sends no error text.
                ToastHelper.showToast(
                    !StringUtils4.isEmpty(error.errorMsg) ? error.errorMsg : getString(AppResources3.StringIds.account_get_admin_info_fail));
                // Only this error code ends the page; the finish is posted to the main handler so
                // that setResult and finish run on the UI thread.
                if ("215007".equals(error.errorCode)) {
                    ThreadPool.getMainHandler().post(() -> finishAfterSecurityError());
                }
            }

            private void finishAfterSecurityError() {
                // isAtLeast(CREATED) is false once the activity is DESTROYED, so a late error sets
                // no result on a closed page.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    Intent intent = new Intent();
                    // ForgetPwdActivity reads this flag in onActivityResult and clears its name
                    // field.
                    intent.putExtra("KEY_SECURITY_ERROR", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            public void onAdminsLoaded(List<Admin> admins) {
                // An empty list does nothing; when there are several admins, only the first is
                // serialized and passed on.
                if (admins.size() > 0) {
                    Router.getInstance().build("/account/find_password_by_admin.html")
                            .withString("account", account).withString("route_type", "change_psd")
                            .withString("admin_info", JSON.toJSONString(admins.get(0)))
                            .navigation(FindPasswordActivity.this);
                }
            }
        });
    }

    protected void showRequestError(ApiError error) {
        // A null error shows nothing.
        if (error != null) {
            ToastHelper.showToast(error.getErrorMsg());
        }
    }

    /**
     * 当前账号绑定的手机号请求接口
     */
    private void requestPhoneInfo() {
        TraceFacade.trackClick(getPageName(), "Button_clk_phone_lost");
        AccountService service = TaurusSdk.getService(AccountService.class);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.account = this.account;
        accountInfo.name = this.name;
        Cancelable handle = service.fetchAccountInfo(accountInfo, new SignCallback() {
            public void onAccountInfoLoaded(AccountInfo result) {
                // Releases the page-level handle before acting on the result, whether or not a
                // phone is found.
                if (requestHandle != null) {
                    requestHandle.release();
                }

                if (result != null && StringUtils4.isNotEmpty(result.mobile)) {
                    // With area code 1 and mobile 5550100 this yields "+1-5550100"; without an
                    // area code only the mobile is shown.
                    String identityString = TextUtils.isEmpty(result.areaCode) ? result.mobile
                            : StringUtils4.concat("+", result.areaCode, "-", result.mobile);
                    // route_type here is the int 2, unlike the string "change_psd" used on the
                    // admin route.
                    Router.getInstance().build("/account/reset_password.html").withInt("route_type", 2)
                        .withString("account", account).withString("name", name)
                        .withString("show_telephone", identityString).navigation(FindPasswordActivity.this);
                } else {
                    ToastHelper.showToast(getString(AppResources3.StringIds.account_get_account_data_error));
                }
            }

            @Override
            public void onSuccess(Object response) {
                onAccountInfoLoaded((AccountInfo)response);
            }

            @Override
            public void onError(Object response) {
                onRequestFailed((ApiError)response);
            }

            public void onRequestFailed(ApiError error) {
                showRequestError(error);
                if (requestHandle != null) {
                    requestHandle.release();
                }
            }
        });
        // Keeps the returned handle in requestHandle; both callbacks release it when the request
        // ends.
        requestHandle.attach(this, handle);
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

}
