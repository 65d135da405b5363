/*
 * Builds one HTTP request per account operation against a single base URL and hands it to the
 * SDK's network layer, returning the Cancelable where the interface method allows one. Most
 * methods follow the same path: get NetworkRequester from TaurusSdk, fill a NetworkRequest.Builder
 * with a path and parameters (often the device UTDID), then wrap the caller's SignCallback in a
 * CallbackAdapter so the reply arrives typed. fetchAuthCode and bindDevice put their own callback
 * in front of the caller's to reshape the reply, and checkLoginName goes through NetworkService
 * instead. The methods share no mutable state; the only field is the base URL, fixed when the
 * instance is built.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.taurus.account.kit.model.BooleanResponse;
import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.AccountInfoV2;
import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.bundle.account.model.AuthCode;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.LoginStatus;
import com.alibaba.dinggov.bundle.account.model.QrcodeInfoResponse;
import com.alibaba.dinggov.bundle.account.model.SmsVerify;
import com.alibaba.dinggov.bundle.account.model.VerifyPwdResponse;
import com.alibaba.dinggov.bundle.base.BaseBizServiceResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.taurus.config.ConfigService;

import java.util.List;

/**
 * foundation 层 帐号系统实现类
 */
public class AccountServiceImpl implements AccountService {
    /**
     * Resolved once, when the instance is built, from the environment config's getDomain(2); every
     * request in this class uses it, so a later change in the environment config is not seen by an
     * existing instance. ConfigService must already be registered at construction, because the
     * result of getService is dereferenced directly.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getDomain(2);

    /**
     * Posts namespace, account, name and this device's UTDID to listWaysToRetrievePassword; the
     * server's answer reaches the callback as a List<String>. The argument is only read.
     */
    @Override
    public Cancelable registerAccount(AccountInfo info, SignCallback<List<String>> taurusCallback) {

        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/listWaysToRetrievePassword")
                .addParam("namespace", info.namespace)
                .addParam("account", info.account)
                .addParam("name", info.name)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        // The empty braces make an anonymous subclass, which records List<String> as a concrete
        // type argument in its superclass signature where reflection can read it; the diamond form
        // used by some other methods here records no such argument.
        return networkRequester.request(request, new CallbackAdapter<List<String>>(taurusCallback) {});
    }

    /**
     * Same request shape as registerAccount, but sent to the V2 path and identifying the person by
     * a fieldName/fieldValue pair instead of a name.
     */
    @Override
    public Cancelable registerAccountV2(AccountInfoV2 info, SignCallback<List<String>> taurusCallback) {

        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/listWaysToRetrievePasswordV2")
                .addParam("namespace", info.namespace)
                .addParam("account", info.account)
                .addParam("fieldName", info.fieldName)
                .addParam("fieldValue", info.fieldValue)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        return networkRequester.request(request, new CallbackAdapter<List<String>>(taurusCallback) {});
    }

    /**
     * Sends the same four identifying parameters as fetchAccountInfo to getAccountAdmins; the
     * callback receives a List<Admin>.
     */
    @Override
    public Cancelable fetchAdmins(AccountInfo account, SignCallback<List<Admin>> taurusCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/getAccountAdmins")
                .addParam("namespace", account.namespace)
                .addParam("name", account.name)
                .addParam("account", account.account)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        return networkRequester.request(request, new CallbackAdapter<List<Admin>>(taurusCallback) {});
    }

    /**
     * Picks one of two SMS-sending endpoints by the phone code type. TextUtils.equals is
     * null-safe, so a null type is treated like any type other than CHANGE_MOBILE and goes to
     * sendPhoneCode.
     */
    @Override
    public Cancelable verifySms(SmsVerify info, SignCallback<Boolean> taurusCallback) {
        String path = "/rpc/account/sendPhoneCode";
        boolean bChange;
        if (TextUtils.equals(info.getPhoneCodeType(), "CHANGE_MOBILE")) {
            bChange = true;
            path = "/rpc/oauth2/send_change_phone_sms_code.json";
        } else {
            bChange = false;
        }
        // The CHANGE_MOBILE branch sends snake_case area_code, flow_ticket and phone and no device
        // id; every other type sends the account identity, the type itself and the UTDID. For
        // example, type "LOGIN" yields /rpc/account/sendPhoneCode with namespace,
        // phoneCodeType=LOGIN, name, account and deviceId.
        NetworkRequest request = bChange ? new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath(path)
                .addParam("area_code", info.getAreaCode())
                .addParam("flow_ticket", info.getFlowTicket())
                .addParam("phone", info.getPhone())
                .build() : new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath(path)
                .addParam("namespace", info.getNamespace())
                .addParam("phoneCodeType", info.getPhoneCodeType())
                .addParam("name", info.getName())
                .addParam("account", info.getAccount())
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();

        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        // Diamond form: Boolean is inferred at compile time only, and no anonymous subclass is
        // created.
        return networkRequester.request(request, new CallbackAdapter<>(taurusCallback));
    }

    /**
     * Routes the same way as verifySms, but the type arrives as its own argument and the fields
     * come from AccountInfo. Here the CHANGE_MOBILE branch uses camelCase names (areaCode,
     * mobile), also sends phoneCodeType and the device id, and sends no flow ticket.
     */
    @Override
    public Cancelable verifyAccountInfo(String type, AccountInfo info, SignCallback<Boolean> taurusCallback) {
        String path = "/rpc/account/sendPhoneCode";
        boolean bChange;
        if (TextUtils.equals(type, "CHANGE_MOBILE")) {
            bChange = true;
            path = "/rpc/oauth2/send_change_phone_sms_code.json";
        } else {
            bChange = false;
        }
        NetworkRequest request = bChange ? new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath(path)
                .addParam("areaCode", info.areaCode)
                .addParam("phoneCodeType", type)
                .addParam("mobile", info.mobile)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build() : new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath(path)
                .addParam("namespace", info.namespace)
                .addParam("phoneCodeType", type)
                .addParam("name", info.name)
                .addParam("account", info.account)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();

        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        return networkRequester.request(request, new CallbackAdapter<Boolean>(taurusCallback) {});
    }

    /**
     * Asks getAccountSensitiveDataByAccount for the account's data; the reply is handed to the
     * callback as an AccountInfo, and the argument passed in is only read.
     */
    @Override
    public Cancelable fetchAccountInfo(AccountInfo account, SignCallback<AccountInfo> taurusCallback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/getAccountSensitiveDataByAccount")
                .addParam("namespace", account.namespace)
                .addParam("name", account.name)
                .addParam("account", account.account)
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid())
                .build();
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        return networkRequester.request(request, new CallbackAdapter<AccountInfo>(taurusCallback) {});
    }

    /**
     * The parameters every case shares (namespace, account, newPassWord, deviceId) go on the
     * builder first, and the type then chooses the path and the extra parameters. bean.getType()
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    @Override
    public Cancelable changePassword(ChangePassword bean, SignCallback<Boolean> taurusCallback) {
        // The host app's package name, sent as bundleId in the SMS and old-password cases.
        String packageName = TaurusManager.getApplication().getPackageName();
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .addParam("namespace", bean.getNamespace())
                .addParam("account", bean.getAccount())
                .addParam("newPassWord", bean.getNewPwd())
                .addParam("deviceId", DeviceInfo.getInstance().getUtdid());
        String type = bean.getType();
        switch (type) {
            case "RESET_BY_SMS":  //短信修改, 验证码加新密码
                builder.setPath("/rpc/account/setAccountPassword")
                        .addParam("phoneCode", bean.getCode())
                        .addParam("newPassWord", bean.getNewPwd())
                        .addParam("bundleId", packageName);
                break;
            // Both password-based cases pass the old password through encryptPassword and declare
            // SM3 in passwordHashType; the SMS case sends a phone code and no old password.
            case "CHANGE_BY_OLD_PASSWORD":
                builder.setPath("/rpc/account/changeAccountPassword")
                        .addParam("oldPassWord", encryptPassword(bean.getOldPwd()))
                        .addParam("passwordHashType", "SM3")
                        .addParam("bundleId", packageName);
                break;
            // Same parameters as CHANGE_BY_OLD_PASSWORD, sent to the forced-change path, and
            // without a bundleId.
            case "FIRST_LOGIN_CHANGE":
                builder.setPath("/rpc/account/forceChangeAccountPassword")
                        .addParam("oldPassWord", encryptPassword(bean.getOldPwd()))
                        .addParam("passwordHashType", "SM3")
                        .addParam("newPassWord", bean.getNewPwd());
                break;
            default:
                break;
        }
        return networkRequester.request(builder.build(), new CallbackAdapter<Boolean>(taurusCallback) {});
    }

    /**
     * Unwraps BooleanResponse into a plain Boolean for the caller. callback is used without a null
     * check, so callers must pass one.
     */
    @Override
    public Cancelable bindDevice(DeviceModel data, SignCallback<Boolean> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        // The network layer parses the reply into BooleanResponse for this wrapper only; errors
        // pass to the caller unchanged.
        SignCallback<BooleanResponse> networkCallbackAdapter = new SignCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse result) {
                callback.onSuccess(result.isResult());
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        };

        // Sends the SMS code together with flow_ticket, the same parameter the CHANGE_MOBILE
        // branch of verifySms sends, to verify_change_phone_sms_code. No device id is included.
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/verify_change_phone_sms_code.json")
                .addParam("sms_code", data.getSmsCode())
                .addParam("flow_ticket", data.getFlowTicket())
                .build();

        // Only the wrapper reaches CallbackAdapter, so the caller's callback is called only
        // through it.
        return networkRequester.request(request, new CallbackAdapter<>(networkCallbackAdapter));
    }

    /**
     * Posts corpid to dingtalk_auth_code. The Cancelable returned by request is dropped, so the
     * caller cannot cancel this call.
     */
    @Override
    public void fetchAuthCode(String corpId, SignCallback<AuthCode> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/dingtalk_auth_code.json")
                .addParam("corpid", corpId);

        // Passed to request directly, without CallbackAdapter, so the reply arrives as a raw
        // String and is parsed below. With a null callback, both branches return without parsing
        // or reporting anything.
        SignCallback<String> networkCallbackAdapter = new SignCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    // The TypeReference anonymous subclass keeps the full generic type, so
                    // fastjson fills data as an AuthCode rather than as a generic map.
                    BaseBizServiceResponse<AuthCode> responseData = JSON.parseObject(response, new TypeReference<BaseBizServiceResponse<AuthCode>>() {});
                    // When success is false, it becomes an ApiError carrying the server's
                    // responseCode and responseMessage. Business failures therefore reach
                    // onError just as transport errors do.
                    if (!responseData.success) {
                        ApiError error = new ApiError();
                        error.errorCode = responseData.responseCode;
                        error.errorMsg = responseData.responseMessage;
                        callback.onError(error);
                    } else {
                        // data is handed over exactly as parsed; if the server omits it, the
                        // callback receives null.
                        callback.onSuccess(responseData.data);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        networkRequester.request(builder.build(), networkCallbackAdapter);
    }

    /**
     * Hashes the password with encryptPassword, labels it SM3, and posts it with scene_type "2"
     * and the device id to verify_scene_password. The Cancelable is discarded, so the caller
     * cannot cancel the call.
     */
    @Override
    public void verifyPassword(String pwd, SignCallback<VerifyPwdResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/verify_scene_password.json")
                .addParam("password", encryptPassword(pwd))
                .addParam("hash_type", "SM3")
                .addParam("scene_type", "2")
                .addParam("device_id", DeviceInfo.getInstance().getUtdid());

        networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Asks dingtalk_token for tokens using only the device id. Nothing here stores the returned
     * tokens; AccountUtil.saveTokens accepts the same LoginResponse type.
     */
    @Override
    public void login(SignCallback<LoginResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/dingtalk_token.json")
                .addParam("device_id", DeviceInfo.getInstance().getUtdid());

        networkRequester.request(builder.build(), new CallbackAdapter<LoginResponse>(callback) {});
    }

    /**
     * The single hashing point for passwords, used by changePassword and verifyPassword; both tag
     * the result as SM3.
     */
    private String encryptPassword(String pwd) {
        return PasswordHasher.hash(pwd);
    }

    /**
     * Sends userId as tenantId to isSmsGateWayOpen. String.valueOf on the boxed Long gives "42"
     * for 42 and the text "null" for a null argument, so a null id still sends a request.
     */
    @Override
    public Cancelable verifyByUserId(Long userId, SignCallback<Boolean> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/isSmsGateWayOpen")
                .addParam("tenantId", String.valueOf(userId))
                .addParam("device_id", DeviceInfo.getInstance().getUtdid());

        return networkRequester.request(builder.build(), new CallbackAdapter<Boolean>(callback) {});
    }

    /**
     * Looks up the scanned QR login code at get_qrcode_info and parses the reply into
     * QrcodeInfoResponse.
     */
    @Override
    public Cancelable fetchQrcodeInfo(String qrcodeCode, SignCallback<QrcodeInfoResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/qrlogin/get_qrcode_info.json")
                .addParam("qrlogin_code", qrcodeCode);

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Posts the QR login code to confirm_qrlogin; the callback receives a plain BaseResponse.
     */
    @Override
    public Cancelable fetchUserInfoById(String qrcodeCode, SignCallback<BaseResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/qrlogin/confirm_qrlogin.json")
                .addParam("qrlogin_code", qrcodeCode);

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Posts the QR login code to cancel_qrlogin; the callback receives a plain BaseResponse.
     */
    @Override
    public Cancelable fetchDeviceInfo(String qrcodeCode, SignCallback<BaseResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/qrlogin/cancel_qrlogin.json")
                .addParam("qrlogin_code", qrcodeCode);

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Reads the PC login status from get_pc_login_status, sending no parameters.
     */
    @Override
    public Cancelable fetchLoginStatus(SignCallback<LoginStatus> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/status/get_pc_login_status.json");

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Calls kickoff_pc_login_status, with no parameters; it is the PC counterpart of the tablet
     * path in fetchCurrentUser.
     */
    @Override
    public Cancelable fetchUserInfo(SignCallback<BaseResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/status/kickoff_pc_login_status.json");

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Tablet counterpart of fetchLoginStatus, reading get_tablet_login_status.
     */
    @Override
    public Cancelable checkLoginStatus(SignCallback<LoginStatus> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/status/get_tablet_login_status.json");

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Calls kickoff_tablet_login_status, with no parameters.
     */
    @Override
    public Cancelable fetchCurrentUser(SignCallback<BaseResponse> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/status/kickoff_tablet_login_status.json");

        return networkRequester.request(builder.build(), new CallbackAdapter<>(callback));
    }

    /**
     * Fetches the password-reset page config for device_type android. The callback gets the body
     * as fastjson JSON instead of a typed model.
     */
    @Override
    public Cancelable fetchSettings(SignCallback<JSON> callback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/account/getPasswordResetPageConfig")
                .addParam("device_type", "android")
                .addParam("device_id", DeviceInfo.getInstance().getUtdid());
        return networkRequester.request(builder.build(), new CallbackAdapter<JSON>(callback) {});
    }

    /**
     * Posts param as device_status, together with the stored access token, to lock_status, using
     * NetworkService.executeAsyncWithCallback with a Boolean class token. A token must already be
     * saved in SessionManager, for example by AccountUtil.saveTokens, because tokenInfo is
     * dereferenced without a null check.
     */
    @Override
    public Cancelable checkLoginName(String param, SimpleNetworkCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        SessionManager sessionManager = SessionManager.getInstance();
        TokenInfo tokenInfo = sessionManager.getTokenInfo();

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/device/lock_status.json")
                .addParam("access_token", tokenInfo.accessToken)
                .addParam("device_status", param);
        return networkService.executeAsyncWithCallback(builder.build(), Boolean.class, callback);
    }
}
