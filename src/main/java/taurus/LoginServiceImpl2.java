/*
 * Sends two OAuth2 login calls through NetworkService and decodes each reply as LoginResponse: a
 * token request built on the caller's request, and a code exchange. The base URL is read once from
 * ConfigService host(2) in the constructor and shared by both calls. Each call sends device_type
 * "tablet_android" only when app_config's login_is_support_pad parses true and DeviceUtil reports
 * a pad, else "android". Each also sends the device id and the application package name.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.config.ConfigService;

public class LoginServiceImpl2 implements LoginApi {

    private final String appKey;

    public LoginServiceImpl2() {
        // If getService returns null here, construction throws NullPointerException, whereas both
        // login methods check ConfigService for null.
        appKey =  TaurusSdk.getService(ConfigService.class).getEnvConfig().getHost(2);
    }

    @Override
    public SignResponse<LoginResponse> login(NetworkRequest request) {

        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        String deviceType;
        boolean stringBoolean = false;
        if (configService != null) {
            // parseBoolean gives true only for "true" in any letter case; "yes", "1" or null give
            // false, which keeps the pad path off.
            stringBoolean = Boolean.parseBoolean(configService.getConfig("app_config","login_is_support_pad","false"));
        }

        // The && stops before isPad whenever the flag is false.
        if (stringBoolean && DeviceUtil.isPad(TaurusManager.getApplication())) {
            deviceType = "tablet_android";
        } else {
            deviceType = "android";
        }

        String bundleId = TaurusManager.getApplication().getPackageName();

        // Builder(request) starts from the caller's request, then sets the base URL, path and
        // parameters on top of it.
        NetworkRequest networkRequest = new NetworkRequest.Builder(request)
                .setBaseUrl(appKey)
                .setPath("/rpc/oauth2/access_token.json")
                .addParam("client_id", "your-client-id")
                .addParam("namespace", "local")
                .addParam("device_id", DeviceInfo.getInstance().getUtdid())
                .addParam("device_type", deviceType)
                .addParam("bundle_id", bundleId)
                .build();

        return TaurusSdk.getService(NetworkService.class).execute3(networkRequest, LoginResponse.class);

    }

    @Override
    public SignResponse<LoginResponse> login(String clientId, String idpEntityId, String code) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        String deviceType;
        boolean stringBoolean = false;
        if (configService != null) {
            stringBoolean = Boolean.parseBoolean(configService.getConfig("app_config","login_is_support_pad","false"));
        }

        if (stringBoolean && DeviceUtil.isPad(TaurusManager.getApplication())) {
            deviceType = "tablet_android";
        } else {
            deviceType = "android";
        }

        String bundleId = TaurusManager.getApplication().getPackageName();
        // Unlike the other login, this starts from an empty builder rather than from a caller's
        // request.
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(appKey)
                .setPath("/rpc/oauth2/authorization_by_code.json")
                .addParam("client_id", clientId)
                .addParam("idp_entity_id", idpEntityId)
                .addParam("code", code)
                .addParam("device_id", DeviceInfo.getInstance().getUtdid())
                .addParam("device_type", deviceType)
                .addParam("bundle_id", bundleId)
                .build();

        return TaurusSdk.getService(NetworkService.class).execute3(request, LoginResponse.class);
    }
}
