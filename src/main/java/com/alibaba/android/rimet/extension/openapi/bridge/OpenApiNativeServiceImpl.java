/*
 * Forwards open API calls from a bundle to the native bridge held by OpenApiManager. setBundleId
 * keeps its own copy of the bundle id so that invokeAsync can pass it with each request. When the
 * bridge is absent or disabled, the callback instead receives onException with code "3".
 */
package com.alibaba.android.rimet.extension.openapi.bridge;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.NativeOpenApiBridge;
import taurus.OpenApiManager;

@RegisterPlugin("openapi_native_service_impl")
public class OpenApiNativeServiceImpl extends NativeApiService {

    private String bundleId;

    @Override
    public void setBundleId(String bundleId) {
        super.setBundleId(bundleId);
        // Kept here because invokeAsync reads the bundle id only from this field.
        this.bundleId = bundleId;
    }

    @Override
    public void invokeAsync(ApiRequest request, ApiCallback<ApiResponse> callback) {
        // The bridge is fetched on every call, so a bridge registered or enabled later takes
        // effect without re-creating this service.
        NativeOpenApiBridge bridge = OpenApiManager.getInstance().getBridge(NativeOpenApiBridge.class);
        if (bridge != null && bridge.isEnabled()) {
            bridge.invokeApi(bundleId, request, callback);
        } else {
            callback.onException("3", "native bridge is disabled.");
        }
    }

    @Override
    public ApiResponse invoke(ApiRequest request) {
        return null;
    }

    @Override
    public boolean registerApi(String method, Class<? extends OpenApiModule> apiModule) {
        return false;
    }

    @Override
    public void init() {

    }
}
