/*
 * Handles token refresh, token revocation, and the validation and MFA requests, all against one
 * base URL. refreshAccessToken runs synchronously through NetworkService.execute3 and picks one of
 * two refresh endpoints by an app config switch. The newer path also fires an asynchronous request
 * to clear the token tied to the old refresh token. The other methods start from the caller's
 * NetworkRequest, set its base URL and path, and send it through NetworkRequester with an untyped
 * CallbackAdapter.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.MfaTicketInfo;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

public class LoginServiceImpl implements LoginService {

    /**
     * Resolved once at construction from getDomain(2) and shared by every request here.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getDomain(2);

    /**
     * Sends the access token from SignItem.getLabel() to disable_token. The Cancelable is dropped,
     * so the call cannot be cancelled.
     */
    @Override
    public void disableToken(SignCallback taurusCallback) {
        String accessToken = TaurusSdk.getService(SignItem.class).getLabel();

        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/disable_token.json")
                .addParam("access_token", accessToken)
                .build();

        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        networkRequester.request(request, new CallbackAdapter(taurusCallback));
    }

    /**
     * 刷新token
     * 返回 <0 表示出错了
     */
    @Override
    public int refreshAccessToken() {
        // With the switch on, the newer endpoint handles the whole refresh and the code below is
        // skipped.
        if (ConfigHelper.isConfigEnabled("app_config", "account_refresh_token_grey", "true")) {
            return refreshAccessTokenByRefreshToken();
        }
        String refreshToken = TaurusSdk.getService(SignStep.class).getTitle();
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/refresh_token.json")
                .addParam("grant_type", "refresh_token")
                .addParam("refresh_token", refreshToken)
                .build();
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        AccountLogger.verbose("LoginServiceImpl", "refresh token send request start");
        SignResponse<LoginResponse> response = networkService.<LoginResponse>execute3(request, LoginResponse.class);
        if (response.isSuccess()) {
            LoginResponse data = response.getData();
            if (null != data && !TextUtils.isEmpty(data.access_token) && !TextUtils.isEmpty(data.refresh_token)) {
                AccountUtil.saveRefreshToken(data);
                return 0;
            }
        } else {
            // Error codes become the return value: the server-error string from resources gives
            // -12, a numeric code is returned as its int value (for example "401" gives 401), and
            // anything parseInt rejects, including null, gives -10.
            int baseCode = -10;
            String errorCode = response.getError().errorCode;
            if (TaurusManager.getApplication().getString(TaurusResources.string
                    .response_code_error_server).equals(errorCode)) {
                return baseCode - 2;
            }
            try {
                return Integer.parseInt(errorCode);
            } catch (Exception e) {
                AccountLogger.verboseWithThrowable("LoginServiceImpl", "parse exception", e);
                return baseCode;
            }
        }
        // Reached when the call succeeds but the body is missing or has an empty access or refresh
        // token; this reports -12, the same as the server-error case.
        return -12;
    }


    /**
     * Uses the same return codes as refreshAccessToken. Here an unparsable error code escapes
     * parseInt and is caught by the outer catch, which returns -10, as it does for any other
     * exception while building or sending the request.
     */
    private int refreshAccessTokenByRefreshToken() {

        int baseCode = -10;
        try {
            // Read before saveRefreshToken runs, so the token used for this request is the one
            // clearOldAccessToken later sends as old_refresh_token.
            String refreshToken = TaurusSdk.getService(SignStep.class).getTitle();
            NetworkRequest request = new NetworkRequest.Builder()
                    .setBaseUrl(baseUrl)
                    .setPath("/rpc/oauth2/get_new_token_by_refresh_token.json")
                    .addParam("grant_type", "refresh_token")
                    .addParam("device_type", "android")
                    .addParam("device_id", DeviceInfo.getInstance().getUtdid())
                    .addParam("refresh_token", refreshToken)
                    .build();
            NetworkService networkService = TaurusSdk.getService(NetworkService.class);
            AccountLogger.verbose("LoginServiceImpl", "new refresh token send request start");
            SignResponse<LoginResponse> response = networkService.<LoginResponse>execute3(request, LoginResponse.class);

            if (response.isSuccess()) {
                LoginResponse data = response.getData();
                if (null != data && !TextUtils.isEmpty(data.access_token) && !TextUtils.isEmpty(data.refresh_token)) {
                    // a failure after the new token arrived is only logged; the refresh still counts as done
                    try {
                        AccountUtil.saveRefreshToken(data);
                        //清理旧 accesstoken -> 原 refreshToken
                        clearOldAccessToken(refreshToken, data.access_token);
                    } catch (Exception e) {
                        AccountLogger.verboseWithThrowable("LoginServiceImpl", "exception", e);
                    }
                    return 0;
                }
            } else {
                String errorCode = response.getError().errorCode;
                if (TaurusManager.getApplication().getString(TaurusResources.string
                        .response_code_error_server).equals(errorCode)) {
                    return baseCode - 2;
                }
                return Integer.parseInt(errorCode);
            }
        } catch (Exception e) {
            AccountLogger.verboseWithThrowable("LoginServiceImpl", "exception", e);
            return baseCode;
        }
        // Success without a usable body.
        return baseCode - 2;
    }

    /**
     * 刷新token成功后，清理旧accessToken
     */
    private void clearOldAccessToken(String oldRefreshToken, String newAccessToken) {
        // Best effort: empty tokens or a missing NetworkRequester skip the call, any Throwable is
        // only logged, and the reply is only logged too, so nothing here changes the refresh
        // result.
        try {
            if (TextUtils.isEmpty(oldRefreshToken) || TextUtils.isEmpty(newAccessToken)) {
                return;
            }
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);

            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .setBaseUrl(baseUrl)
                    .addParam("device_type", "android")
                    .addParam("device_id", DeviceInfo.getInstance().getUtdid())
                    .addParam("old_refresh_token", oldRefreshToken)
                    .addParam("access_token", newAccessToken)
                    .setPath("/rpc/oauth2/clear_token_by_refresh_token.json");
            if (null != networkRequester) {
                networkRequester.request(builder.build(), new SignCallback<JSONObject>() {
                    @Override
                    public void onError(ApiError error) {
                        AccountLogger.error("LoginServiceImpl", "clearOldAccessToken network exception");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        AccountLogger.verbose("LoginServiceImpl", "clearOldAccessToken success");
                    }
                });
            }
        } catch (Throwable e) {
            AccountLogger.verboseWithThrowable("LoginServiceImpl", "clearOldAccessToken exception", e);
        }
    }

    @Override
    public Cancelable validateToken(NetworkRequest request, SignCallback<ValidateTokenResponse> taurusCallback) {
        // Starts a builder from the caller's request and overrides its base URL and its path, here
        // validate_token.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/validate_token.json")
                .build();
        return TaurusSdk.getService(NetworkRequester.class).request(networkRequest, new CallbackAdapter(taurusCallback));
    }

    @Override
    public Cancelable getMfaAuthInfo(NetworkRequest request, SignCallback<MfaTicketInfo> taurusCallback) {
        // Same pattern as validateToken, with the get_mfa_auth_info path.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/get_mfa_auth_info.json")
                .build();
        return TaurusSdk.getService(NetworkRequester.class).request(networkRequest, new CallbackAdapter(taurusCallback));
    }

    @Override
    public Cancelable sendMfaSmsCode(NetworkRequest request, SignCallback taurusCallback) {
        // Same pattern, with the send_mfa_sms_code path.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/send_mfa_sms_code.json")
                .build();
        return TaurusSdk.getService(NetworkRequester.class).request(networkRequest, new CallbackAdapter(taurusCallback));
    }

    @Override
    public Cancelable verifyMfaSmsCode(NetworkRequest request, SignCallback taurusCallback) {
        // Same pattern, with the verify_mfa_sms_code path.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/verify_mfa_sms_code.json")
                .build();
        return TaurusSdk.getService(NetworkRequester.class).request(networkRequest, new CallbackAdapter(taurusCallback));
    }

    @Override
    public Cancelable getMfaAccessToken(NetworkRequest request, SignCallback<LoginResponse> taurusCallback) {
        // Same pattern, with the get_mfa_access_token path; the reply is parsed as a
        // LoginResponse.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(baseUrl)
                .setPath("/rpc/oauth2/get_mfa_access_token.json")
                .build();
        return TaurusSdk.getService(NetworkRequester.class).request(networkRequest, new CallbackAdapter(taurusCallback));
    }
}
