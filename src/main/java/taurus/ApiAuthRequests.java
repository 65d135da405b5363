/*
 * Builds and sends the request that asks the server to authorize a bundle's APIs, and returns the
 * reply parsed as ApiAuthResponse inside a SignResponse.
 */
package taurus;

import com.alibaba.android.taurus.extension.open.auth.model.ApiAuthResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import java.util.List;

public class ApiAuthRequests {
    /**
     * The host comes from the environment config. jsApiList and nativeApiList are added only when
     * non-empty, so a call with both lists null or empty sends just bundleId.
     */
    public static SignResponse<ApiAuthResponse> requestApiAuth(String bundleId, List<String> h5Apis, List<String> nativeApis) {
        String host = TaurusSdk.getService(ConfigService.class).getEnvConfig().getHost(2);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(host)
                .setPath("/openplatform/integration/auth_api.json")
                .addParam("bundleId", bundleId);
        if (h5Apis != null && !h5Apis.isEmpty()) {
            builder.addParams("jsApiList", h5Apis);
        }
        if (nativeApis != null && !nativeApis.isEmpty()) {
            builder.addParams("nativeApiList", nativeApis);
        }
        return TaurusSdk.getService(NetworkService.class).execute3(builder.build(), ApiAuthResponse.class);
    }
}
