/*
 * Asks the open-platform server for one app's permissions without blocking. It uses the base URL
 * and the network service that it looks up from the SDK when the object is built.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.navigator.model.AppPermissionResult;

public class AppPermissionClient {

    /**
     * Stays empty when no ConfigService is available at construction.
     */
    private String baseUrl = "";

    private NetworkService networkClient;

    public AppPermissionClient() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        networkClient = TaurusSdk.getService(NetworkService.class);
        if (null != configService) {
            baseUrl = configService.getNetworkConfig().getBaseUrl(2);
        }
    }

    public void requestAppPermission(String appId, long timeout, SimpleNetworkCallback<AppPermissionResult> callback) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/openplatform/app/getAppPermission");
        builder.addParam("appId", appId);
        builder.setConnectTimeout(timeout);
        // Without a network service no request is made and the callback is never called.
        if (null != networkClient) {
            networkClient.executeAsyncWithCallback(builder.build(), AppPermissionResult.class, callback);
        }
    }
}
