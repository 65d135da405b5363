/*
 * Verifies an SMS code in one of two flows chosen by the "sms_type" extra: "CHANGE_MOBILE" checks
 * the code against a flow ticket to bind a new phone, and any other value, null included, uses an
 * access token and MFA ticket to pass multi-factor verification and then log in. onCreate reads
 * the extras, binds the views, builds a 60-second resend countdown and at once requests a code.
 * Each network call returns a Cancelable that is handed to the shared SessionManager2 loading
 * indicator, which the callbacks hide. In the MFA flow a good code leads to a token fetch, an
 * optional DingSecret activation, saving the session, IM registration and a cleared-task jump
 * home. The change-mobile flow ends on the account security page.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.dinggov.CaptchaInputView;
import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.SmsVerify;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.model.BooleanResponse;

import taurus.AccountUtil;
import taurus.ApiError;
import taurus.AppResources3;
import taurus.Cancelable;
import taurus.DeviceModel;
import taurus.CountdownTimerBuilder;
import taurus.DingSecretManager;
import taurus.FirstLoginPasswordHelper;
import taurus.ImConfigService;
import taurus.ListenerTarget;
import taurus.LoginService;
import taurus.AccountLogger;
import taurus.ResultListener;
import taurus.Router;
import taurus.SecretCallback;
import taurus.SecretService;
import taurus.SessionManager;
import taurus.SessionManager2;
import taurus.SignCallback;
import taurus.StringUtils4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.ToastHelper;
import taurus.TraceApi;

/**
 * 重置device的短信验证类
 */

public class ResetDeviceSmsVerifyActivity extends BaseActionBarActivity implements CountdownTimerBuilder.FinishListener, CountdownTimerBuilder.TickListener {
    /**
     * Its input-complete listener triggers verification, and clean() is posted to it after a
     * rejected code.
     */
    CaptchaInputView captchaInput;
    /**
     * Doubles as the resend button and the countdown label; the countdown callbacks switch its
     * text, colour and enabled state.
     */
    TextView resendCodeText;
    TextView bindPhoneText;

    private String accessToken;
    private String mfaTicket;
    private String phoneNumber;
    private String phoneArea;
    private String smsType;
    /**
     * Starts as "" rather than null, and readIntentExtras only overwrites it when the extra is
     * present, so the change-mobile requests never receive a null ticket.
     */
    private  String flowTicket = "";
    /**
     * Built once in onCreate, started only by requestListener on a successful send, and cancelled
     * in onPause.
     */
    CountdownTimerBuilder countDownTimer;

    /**
     * Shared by both send paths, sendSmsWithTicket and requestChangeMobileSms. The countdown
     * starts on any onSuccess, even when isResult() is false, so resending stays locked for 60
     * seconds either way; onError leaves the button usable.
     */
    private SignCallback requestListener = new SignCallback<BooleanResponse>(){
        @Override
        public void onSuccess(BooleanResponse response) {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            if (response != null && response.isResult()) {
                ToastHelper.showToast(getString(AppResources3.StringIds.send_verify_code_success_str));
            } else {
                ToastHelper.showToast(getString(AppResources3.StringIds.send_verfiy_code_fail_str));
            }
            SessionManager2.getInstance().hideLoading();
        }

        @Override
        public void onError(ApiError error) {
            if (error != null) {
                ToastHelper.showToast(error.getErrorMsg());
            }
            SessionManager2.getInstance().hideLoading();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews builds the phone label from fields set by readIntentExtras,
        // and the countdown must exist before the send callback tries to start it.
        super.onCreate(savedInstanceState);
        //从intent中读取信息
        readIntentExtras();
        //初始化view
        initViews();
        //初始化计数器
        initCountDownTimer();
        //请求短信验证
        requestSmsCode();
    }

    //初始化时需要发送短信
    private void requestSmsCode() {
        Cancelable cancelable = null;
        // TextUtils.equals is null-safe, so a missing sms_type falls through to the MFA branch.
        if(TextUtils.equals(smsType, "CHANGE_MOBILE")){
            cancelable = requestChangeMobileSms(flowTicket,phoneArea,phoneNumber,"CHANGE_MOBILE");
        }else{
            cancelable = sendSmsWithTicket(accessToken, mfaTicket);
        }
        // The loading indicator receives the request's Cancelable and stays up until
        // requestListener hides it.
        SessionManager2.getInstance().showLoading(this, cancelable);
    }
    /**
     * 获取数据
     */
    private void readIntentExtras() {
        // Each field is set only when its extra is non-null, so an absent extra leaves the field
        // at its initial value: null, or "" for flowTicket.
        if(getIntent().getStringExtra("access_token") != null){
            accessToken = getIntent().getStringExtra("access_token");
        }
        if(getIntent().getStringExtra("mfa_ticket") != null){
            mfaTicket = getIntent().getStringExtra("mfa_ticket");
        }
        if(getIntent().getStringExtra("phone_area") != null){
            phoneArea = getIntent().getStringExtra("phone_area");
        }
        if(getIntent().getStringExtra("phone_str") != null){
            phoneNumber = getIntent().getStringExtra("phone_str");
        }
        if(getIntent().getStringExtra("sms_type") != null){
            smsType = getIntent().getStringExtra("sms_type");
        }
        if(getIntent().getStringExtra("flow_ticket") != null){
            flowTicket = getIntent().getStringExtra("flow_ticket");
        }

    }
    @Override
    public int getLayoutId() {
        return AppResources3.Layouts.activity_device_reset_sms_verify_layout;
    }

    private void initViews() {
        captchaInput = (CaptchaInputView) findViewById(AppResources3.Ids.et_verify_code);

        resendCodeText = (TextView) findViewById(AppResources3.Ids.request_verify_code);
        bindPhoneText = (TextView) findViewById(AppResources3.Ids.bind_phone);
        // With phoneArea "86" and phoneNumber "5550100" this gives "+86-5550100"; with an empty or
        // null area the bare number is shown.
        String showPhoneText = TextUtils.isEmpty(phoneArea) ? phoneNumber : "+"+phoneArea+"-"+phoneNumber;
        bindPhoneText.setText(getString(AppResources3.StringIds.sms_code_to_phone_number, showPhoneText));

        // Entering the full code triggers verification at once; there is no separate submit
        // button.
        captchaInput.setInputCompleteListener(this::onVerifyInputComplete);
        resendCodeText.setOnClickListener(this::onResendClick);
    }
    private void onResendClick(View view) {
        requestSmsCode();
    }
    /**
     * 创建倒计时
     */
    private void initCountDownTimer() {
        //初始化
        countDownTimer = CountdownTimerBuilder.create()
                .setInterval(1000)
                .setDuration(60000)
                .setFinishListener(this)
                .setTickListener(this);
    }

    /**
     * 倒计时完成
     */
    @Override
    public void onFinish2() {
        //文字重置
        resendCodeText.setText(getResources().getString(AppResources3.StringIds.resent_sms_code));
        //颜色变浅蓝
        resendCodeText.setTextColor(ContextCompat.getColor(this, AppResources3.Colors.taurusColorBlue));
        //按钮可用
        resendCodeText.setEnabled(true);
    }

    /**
     * 剩余时间（毫秒）
     */
    @Override
    public void onTick2(long time) {
        // The time arrives in milliseconds and integer division truncates it, so 59400 ms shows as
        // 59 seconds.
        resendCodeText.setText(getString(AppResources3.StringIds.account_resent_after_sec, time / 1000));
        resendCodeText.setTextColor(ContextCompat.getColor(this, AppResources3.Colors.color_989b9d));
        // The button is disabled on every tick; only onFinish2 enables it again.
        resendCodeText.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is cancelled and onFinish2 called directly, so after the screen pauses the
        // resend button is enabled again instead of resuming the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            onFinish2();
        }
    }

    /**
     * Chooses the endpoint by smsType, the same way requestSmsCode does, and passes the entered
     * code from captchaInput.
     */
    public void onVerifyInputComplete() {
        Cancelable cancelable = null;
        if(TextUtils.equals(smsType, "CHANGE_MOBILE")){
            cancelable = changeMobileVerify(flowTicket,captchaInput.getEdittext(),phoneNumber);
        }else{
            cancelable = verifySmsCode(accessToken,mfaTicket, captchaInput.getEdittext());
        }
        SessionManager2.getInstance().showLoading(this, cancelable);
    }

    /**
     * The MFA send needs only the two tickets from the intent; the phone number plays no part in
     * it.
     */
    private Cancelable sendSmsWithTicket(String access_token, String mfa_ticket) {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addParam("access_token", access_token)
                .addParam("mfa_ticket", mfa_ticket)
                .build();
        LoginService service = TaurusSdk.getService(LoginService.class);
        return service.sendMfaSmsCode(networkRequest, requestListener);
    }

    private Cancelable requestChangeMobileSms(String flow_ticket, String phone_area, String source_phone, String sms_type) {
        AccountService service = TaurusSdk.getService(AccountService.class);
        // Reads the account from SessionManager's current user, so this path expects a user
        // already in session.
        SmsVerify verify = new SmsVerify.Builder().setPhoneArea(phone_area).setPhone(source_phone).setAccount(SessionManager.getInstance().getCurrentUser().account).setToken(flow_ticket).setSmsType(sms_type).build();
        return service.verifySms(verify, requestListener);
    }


    private Cancelable verifySmsCode(final String access_token, final String mfa_ticket, final String smsCode) {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addParam("access_token", access_token)
                .addParam("mfa_ticket", mfa_ticket)
                .addParam("sms_code", smsCode)
                .build();
        LoginService service = TaurusSdk.getService(LoginService.class);
        // A successful verification does not finish the flow by itself; it chains into
        // loginWithTicket.
        return service.verifyMfaSmsCode(networkRequest, new SignCallback<BooleanResponse>() {
            @Override
            public void onError(ApiError apiError) {
                SessionManager2.getInstance().hideLoading();
                if (apiError != null) {
                    // Uses the server message when present and falls back to the generic failure
                    // text when it is empty.
                    ToastHelper.showToast(TextUtils.isEmpty(apiError.getErrorMsg()) ? getString(AppResources3.StringIds.sms_verify_fail_str) : apiError.getErrorMsg());
                }

                //输错一次刷新旧验证码
                ThreadPool.getMainHandler().post(this::clearCaptcha);
            }

            // Posted to the main handler so the input is cleared on the UI thread, ready for a
            // fresh attempt.
            private void clearCaptcha() {
                captchaInput.clean();
            }

            @Override
            public void onSuccess(BooleanResponse response) {
                SessionManager2.getInstance().hideLoading();
                // The first loader is hidden and a new one is shown for the token request, so the
                // user sees one continuous wait.
                if (response != null && response.isResult()) {
                    Cancelable cancelable = loginWithTicket(access_token, mfa_ticket);
                    SessionManager2.getInstance().showLoading(ResetDeviceSmsVerifyActivity.this, cancelable);
                } else {
                    ToastHelper.showToast(getString(AppResources3.StringIds.sms_verify_fail_str));
                }
            }
        });

    }

    private Cancelable loginWithTicket(String access_token, String mfa_ticket) {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addParam("access_token", access_token)
                .addParam("mfa_ticket", mfa_ticket)
                .build();
        LoginService service = TaurusSdk.getService(LoginService.class);
        return service.getMfaAccessToken(networkRequest, new SignCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // Both the access and refresh tokens are required; if either is empty the login
                // stops here with a token error.
                if (StringUtils4.isEmpty(loginResponse.access_token) || StringUtils4.isEmpty(loginResponse.refresh_token)) {
                    SessionManager2.getInstance().hideLoading();
                    ToastHelper.showToast(getString(AppResources3.StringIds.token_error_str));
                    return;
                }
                // 检查并激活 DingSecret
                if(DingSecretManager.getInstance().isEnabled() &&
                        dingSecretService != null &&
                        !dingSecretService.checkKeyValid(
                                String.valueOf(loginResponse.account_id),
                                loginResponse.access_token,
                                loginResponse.realm_id)){

                    // 需要激活 DingSecret
                    activateDingSecret(loginResponse);
                }else {
                    // Reached when DingSecret is disabled, the service is null, or the key is
                    // already valid.
                    onLoginSucceeded(loginResponse);
                    SessionManager2.getInstance().hideLoading();
                }
            }
            @Override
            public void onError(ApiError error) {
                if (error != null) {
                    ToastHelper.showToast(error.getErrorMsg());
                }
                SessionManager2.getInstance().hideLoading();
            }
        });
    }

    /**
     * Looked up when the activity object is built. The DingSecret check in loginWithTicket
     * tolerates null, and activateDingSecret is only called after that check passed.
     */
    SecretService dingSecretService = TaurusSdk.getService(SecretService.class);

    /**
     * The loading indicator stays up until this callback fires. Event 0 means success and
     * continues on the IO executor; any other event or onError hides the loader and shows the
     * activation failure through the application context.
     */
    private void activateDingSecret(final LoginResponse loginResponse) {
        dingSecretService.addCallback( new SecretCallback<Object>() {
            @Override
            public void onResult(int event, Object resp) {
                if (event == 0) {
                    // 激活成功
                    ThreadPool.getInstance().getIoExecutor().execute(() -> completeActivation(loginResponse));
                } else {
                    SessionManager2.getInstance().hideLoading();
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringIds.dingsecret_activate_failed));
                }
            }


            // Runs on the IO executor. It passes removeCallback a new callback whose onResult and
            // onError both hide the loader and call onLoginSucceeded.
            private void completeActivation(LoginResponse loginResponse) {
                dingSecretService.removeCallback(new SecretCallback<Object>() {
                    @Override
                    public void onResult(int event, Object resp) {
                        SessionManager2.getInstance().hideLoading();
                        onLoginSucceeded(loginResponse);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        SessionManager2.getInstance().hideLoading();
                        onLoginSucceeded(loginResponse);
                    }
                });
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                SessionManager2.getInstance().hideLoading();
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringIds.dingsecret_activate_failed));
            }
        });
    }


    /**
     * Tokens and user info are saved before anything else, then IM registration and navigation
     * follow.
     */
    private void onLoginSucceeded(final LoginResponse loginResponse) {
        AccountUtil.saveTokens(loginResponse);
        AccountUtil.saveLoginUserInfo(loginResponse);

        ListenerTarget target = new ListenerTarget(String.valueOf(loginResponse.account_id), loginResponse.dd_domain, loginResponse.realm_id);
        // Navigation does not wait for registration to finish; a failure is only logged.
        TaurusSdk.getService(ImConfigService.class).register(target, new ResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                AccountLogger.error("ResetDeviceSmsVerifyActivity", "im login failed:" + errorCode + ", " + errorMsg);
            }
        });

        navigateToHome();
    }

    private void navigateToHome() {
        // Clears the first-login password flag, reports the login to TraceApi when that service
        // exists, and routes home with CLEAR_TASK plus NEW_TASK, dropping the whole back stack.
        FirstLoginPasswordHelper.clearFirstLoginPasswordFlag();
        TraceApi manager = TaurusSdk.getService(TraceApi.class);
        if (manager != null) {
            manager.onLogin(SessionManager.getInstance().getUserInfo().account, SessionManager.getInstance().getUserInfo().accountId);
        }
        Router.getInstance().build("/common/home.html").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withBoolean("isLoginIn", true).navigation(ResetDeviceSmsVerifyActivity.this);
    }

    private Cancelable changeMobileVerify(final String flow_ticket, String code, final String phone) {
        AccountService service = TaurusSdk.getService(AccountService.class);
        // The bind request carries only the flow ticket and the entered code.
        DeviceModel request = new DeviceModel.Builder().setFlowTicket(flow_ticket).setSmsCode(code).build();
        return service.bindDevice(request, new SignCallback<Boolean>() {
            // Looked up once per callback object; each use checks it for null.
            private TraceApi traceApi = TaurusSdk.getService(TraceApi.class);

            @Override
            public void onError(ApiError apiError) {
                SessionManager2.getInstance().hideLoading();
                if (apiError != null) {
                    ToastHelper.showToast(apiError.getErrorMsg());
                }
                if (traceApi != null && apiError != null) {
                    traceApi.reportStatus("auth", "change_phone", apiError.errorCode, apiError.errorMsg);
                }
                //输错一次刷新旧验证码
                ThreadPool.getMainHandler().post(this::clearCaptcha);
            }

            private void clearCaptcha() {
                captchaInput.clean();
            }

            @Override
            public void onSuccess(Boolean success) {
                // On success it records a debug event, shows the custom toast and returns to
                // account security with CLEAR_TOP. On false it reports status code "0" with the
                // failure text.
                if (success) {
                    if (traceApi != null) {
                        traceApi.trackDebugEvent("auth", "change_phone", null);
                    }
                    SessionManager2.getInstance().hideLoading();
                    showChangePhoneSuccessToast(ResetDeviceSmsVerifyActivity.this);
                    Router.getInstance().build("/account/account_security.html").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(ResetDeviceSmsVerifyActivity.this);
                } else {
                    if (traceApi != null) {
                        traceApi.reportStatus("auth", "change_phone", "0", getResources().getString(AppResources3.StringIds.verify_change_phone_fail));
                    }
                    SessionManager2.getInstance().hideLoading();
                    ToastHelper.showToast(getResources().getString(AppResources3.StringIds.verify_change_phone_fail));
                }
            }
        });

    }
    /**
     * Inflates a custom layout with no parent and shows it centred for a short time; it is static
     * so any Context can show it.
     */
    public static void showChangePhoneSuccessToast(Context context) {
        View view = LayoutInflater.from(context).inflate(AppResources3.Layouts.dialog_user_change_phone_success, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        //给Toast设置视图
        toast.setView(view);
        toast.show();
    }

}
