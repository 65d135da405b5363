/*
 * Second step of a device reset. It asks LoginService for the account's phone details using
 * access_token and mfa_ticket, and shows the number with its part highlighted. The request is
 * passed to SessionManager2.show, and each callback dismisses it. canReceive forwards token,
 * ticket, phone and area code to the SMS verify page, while cannotReceive and back just finish.
 * The request handle is kept so onDestroy can cancel a reply that has not arrived yet.
 */
package com.alibaba.taurus.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.model.MfaTicketInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.AppResources3;
import taurus.ApiError;
import taurus.Cancelable;
import taurus.LoginService;
import taurus.SignCallback;
import taurus.Router;
import taurus.SessionManager2;
import taurus.TaurusSdk;
import taurus.ToastHelper;

public class ResetDeviceSmsConfirmActivity extends BaseActionBarActivity implements SignCallback<MfaTicketInfo> {

    private TextView phoneText;
    private String accessToken;
    private String mfaTicket;
    private String phoneArea;
    /**
     * Starts empty rather than null, so canReceive forwards an empty phone string if it runs
     * before a successful reply.
     */
    private String phoneNumber = "";
    private Cancelable pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneText = (TextView) findViewById(AppResources3.ViewIds.tv_receive_sms_phone);
        findViewById(AppResources3.ViewIds.tv_back).setOnClickListener((view -> onBackClick(view)));
        loadIntentExtras();
        // Extras must be loaded first, because the request is built from the token and ticket
        // fields.
        pendingRequest = requestPhoneInfo(accessToken, mfaTicket);
        SessionManager2.getInstance().show(this, pendingRequest);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadIntentExtras() {
        if (getIntent().getStringExtra("access_token") != null) {
            accessToken = getIntent().getStringExtra("access_token");
        }
        if (getIntent().getStringExtra("mfa_ticket") != null) {
            mfaTicket = getIntent().getStringExtra("mfa_ticket");
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_device_reset_sms_confirm_layout;
    }

    private void showPhoneHint(String phone, TextView text) {
        String desPreStr = getString(AppResources3.StringIds.your_phonenum_str);
        String desSurfix = getString(AppResources3.StringIds.enable_receive_sms_now);
        String finalMsg = desPreStr + phone + "\n" + desSurfix;
        int start = desPreStr.length();
        // The span runs from the end of the prefix through the phone number and the newline. For
        // example, a 5-character prefix and an 11-digit phone give a span from 5 to 17.
        int end = start + phone.length() + 1;
        SpannableString spannableString = new SpannableString(finalMsg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF299FFE"));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(spannableString);
    }

    public void cannotReceive(View view) {
        finish();
    }

    public void canReceive(View view) {
        Router.getInstance()
                .build("/account/rest_device_sms_verify.html")
                .withString("access_token", accessToken)
                .withString("mfa_ticket", mfaTicket)
                .withString("phone_str", phoneNumber)
                .withString("phone_area", phoneArea)
                .navigation(this);
    }

    public Cancelable requestPhoneInfo(String accessToken, String mfaTicket) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addParam("access_token", accessToken)
                .addParam("mfa_ticket", mfaTicket)
                .build();
        // The activity itself is the callback, so onSuccess or onError runs when the reply
        // arrives.
        return TaurusSdk.getService(LoginService.class).getMfaAuthInfo(request, this);
    }

    @Override
    public void onError(ApiError error) {
        // On any API error, shows the message, closes the session UI and leaves the screen.
        ToastHelper.showToast(error.getErrorMsg());
        SessionManager2.getInstance().dismiss();
        finish();
    }

    @Override
    public void onSuccess(MfaTicketInfo mfaTicketInfo) {
        // A null reply only dismisses the session, leaving the screen open with no phone text.
        if (mfaTicketInfo != null) {
            phoneArea = mfaTicketInfo.area_code;
            phoneNumber = mfaTicketInfo.phone;
            if (!TextUtils.isEmpty(phoneNumber)) {
                showPhoneHint(phoneNumber, phoneText);
            } else {
                // An empty phone toasts with the application context and finishes; the dismiss
                // below still runs afterwards.
                ToastUtil.showToast(getApplication(), getResources().getString(AppResources3.StringIds.account_get_phone_fail_retry_str));
                finish();
            }
        }
        SessionManager2.getInstance().dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request when the screen goes away before the reply, so the callbacks do not
        // run on a destroyed activity.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
