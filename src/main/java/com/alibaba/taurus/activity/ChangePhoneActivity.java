/*
 * Shows the user's current mobile number and starts a phone-change flow. The number first comes
 * from the session's user info and is replaced by the staff record's mobile and area code once
 * loadStaffPhone returns. Tapping next asks AccountService to verify the user by realm id while a
 * loading dialog is shown. A true result routes to the new-phone page with the flow ticket, number
 * and area code; a false result or an error falls back to fetching the admins and, when any exist,
 * routing to the admin-assisted page with the first admin serialized as JSON.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.fastjson.JSON;

import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.Cancelable;
import taurus.Router;
import taurus.SessionManager;
import taurus.SessionManager2;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.ToastHelper;

public class ChangePhoneActivity extends BaseActionBarActivity {

    /**
     * Until the staff lookup returns, phoneNum holds the session mobile and phoneAreaCode stays
     * empty; verifyIdentity forwards whichever values are current when it runs.
     */
    private String phoneNum = "";
    private String phoneAreaCode = "";
    /**
     * Stays empty when the intent has no "flow_ticket", so the routed pages receive a non-null
     * string.
     */
    private String flowTicket = "";
    private TextView phoneNumView;
    private Button nextButton;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("flow_ticket") != null) {
            flowTicket = getIntent().getStringExtra("flow_ticket");
        }
        phoneNum = SessionManager.getInstance().getUserInfo().mobile;
        setTitle(AppResources3.StringIds.account_change_phone);
        initViews();
    }

    @Override public int getLayoutId() {
        return AppResources3.Layouts.activity_change_phone;
    }

    private void initViews() {
        phoneNumView = (TextView) findViewById(AppResources3.Ids.tv_phoneNum);
        nextButton = (Button) findViewById(AppResources3.Ids.next);

        phoneNumView.setText(phoneNum);

        loadStaffPhone();
        nextButton.setOnClickListener(v -> ChangePhoneActivity.this.onNextClick(v));

    }

    private void onNextClick(View v) {
        verifyIdentity();
    }

    private void verifyIdentity() {
        AccountService service = TaurusSdk.getService(AccountService.class);
        // The realm id string must parse as a long; Long.parseLong throws NumberFormatException
        // otherwise.
        long userId = Long.parseLong(SessionManager.getInstance().getRealmId());
        Cancelable cancelable = service.verifyByUserId(userId, new SignCallback() {
            @Override public void onError(Object object) {
                handleError((ApiError) object);
            }

            @Override public void onSuccess(Object object) {
                handleResult((Boolean) object);
            }

            public void handleError(ApiError error) {
                if (error != null) {
                    ToastHelper.showToast(error.errorMsg);
                }
                loadAdminInfo();
            }

            public void handleResult(Boolean object) {
                if (object) {
                    // The dialog is dismissed here only on success. The other two paths hand off
                    // to loadAdminInfo, which shows its own loading dialog and dismisses it in
                    // both of its outcomes.
                    SessionManager2.getInstance().dismissLoading();
                    Router.getInstance()
                          .build("/account/new_phone.html")
                          .withString("flow_ticket", flowTicket)
                          .withString("phone_str", phoneNum)
                          .withString("phone_area", phoneAreaCode)
                          .navigation();
                } else {
                    loadAdminInfo();
                }
            }
        });
        // The Cancelable is handed to the loading dialog so the dialog is tied to the pending
        // request.
        SessionManager2.getInstance().showLoading(this, cancelable);
    }

    private void loadStaffPhone() {
        TaurusSdk.getService(StaffApi.class).getStaffByFlags(false, true, new SignCallback() {
            @Override public void onError(Object object) {
                handleError((ApiError) object);
            }

            @Override public void onSuccess(Object object) {
                handleStaff((Staff) object);
            }

            // Errors are ignored, and the number taken from the session stays on screen.
            public void handleError(ApiError error) {

            }

            public void handleStaff(Staff staff) {
                if (staff != null) {
                    phoneAreaCode = staff.getMobileAreaCode();
                    phoneNum = staff.getMobile();
                    if (TextUtils.isEmpty(phoneAreaCode)) {
                        phoneNumView.setText(phoneNum);
                    } else {
                        // For example, area code 86 and number 12345 display as +86-12345.
                        String mobilePhone = "+" + phoneAreaCode + "-" + phoneNum;
                        phoneNumView.setText(mobilePhone);
                    }

                }
            }
        });
    }

    /**
     * Requests the admins for the current account and realm name; reached only when self
     * verification returns false or fails.
     */
    private void loadAdminInfo() {
        AccountService service = TaurusSdk.getService(AccountService.class);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.account = SessionManager.getInstance().getCurrentUser().account;
        accountInfo.name = SessionManager.getInstance().getCurrentUser().realmName;
        Cancelable cancelable = service.fetchAdmins(accountInfo, new SignCallback() {
            @Override public void onError(Object object) {
                handleError((ApiError) object);
            }

            @Override public void onSuccess(Object object) {
                handleAdmins((List<Admin>) object);
            }

            public void handleError(ApiError error) {
                ToastHelper.showToast(StringUtils4.isEmpty(error.errorMsg) ? getString(
                    AppResources3.StringIds.account_get_admin_info_fail) : error.errorMsg);
                SessionManager2.getInstance().dismissLoading();
            }

            public void handleAdmins(List<Admin> object) {
                // Only the first admin is passed on, serialized with fastjson. An empty list just
                // closes the loading dialog and leaves the user on this page.
                if (object.size() > 0) {

                    Router.getInstance()
                          .build("/account/find_password_by_admin.html")
                          .withString("account", accountInfo.account)
                          .withString("route_type", "change_phone")
                          .withString("admin_info", JSON.toJSONString(object.get(0)))
                          .navigation(ChangePhoneActivity.this);
                }
                SessionManager2.getInstance().dismissLoading();
            }
        });
        SessionManager2.getInstance().showLoading(this, cancelable);
    }

}
