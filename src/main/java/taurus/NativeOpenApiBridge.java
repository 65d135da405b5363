/*
 * Runs open API requests only after an authorization check. invokeApi finds the module that
 * declares the requested API among the manager's modules, asks the auth handler whether the bundle
 * may call it, and on approval hands the request to that module. setManager must run first,
 * because it sets the manager used for the lookup and picks the handler from NativeAuthContainer,
 * falling back to AllowAllAuthHandler. Errors reach the caller through onException with codes 1, 3
 * and 7, or with the handler's own code.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

@RegisterPlugin("dingtalk_openapi_native_bridge")
public class NativeOpenApiBridge extends OpenApiBridge {

    private NativeAuthHandler authHandler;
    /**
     * Created together with the bridge, so its config is read when the bridge is constructed, not
     * when setManager runs.
     */
    private final NativeAuthContainer authContainer = new NativeAuthContainer();


    @Override
    public void setManager(OpenApiManager manager) {
        super.setManager(manager);
        // Resolved again on every setManager call, which replaces any earlier handler.
        authHandler  = this.authContainer.getNativeAuthHandler();
        if (authHandler == null) {
            authHandler = new AllowAllAuthHandler();
        }
    }

    public void invokeApi(String bundleId, final ApiRequest request, final ApiCallback<ApiResponse> callback) {
        OpenApiModule module = null;
        // There is no break, so when several modules declare the same API name, the last one in
        // the manager's list is used.
        for (OpenApiModule candidate : manager.getOpenApiModules()) {
            for (OpenApiModule.OpenApi api : candidate.getApis()) {
                if (api.getName().equals(request.api)) {
                    module = candidate;
                }
            }
        }

        if (module == null) {
            // Code 1 means no module declares the API, and the auth handler is never consulted.
            callback.onException("1", "api " + request.api + " not exists!");
            return;
        }

        // Weak references let the request, callback and module be collected while an auth answer
        // is pending. If any of them is gone when the answer arrives, the answer is dropped
        // without notifying anyone.
        WeakReference<OpenApiModule> weakModule = new WeakReference<OpenApiModule>(module);
        WeakReference<ApiRequest> weakRequest = new WeakReference<ApiRequest>(request);
        WeakReference<ApiCallback<ApiResponse>> weakCallback = new WeakReference<ApiCallback<ApiResponse>>(
            callback);
        // With AllowAllAuthHandler, the answer arrives before queryApiAuth returns. Other handlers
        // may answer later.
        authHandler.queryApiAuth(bundleId, Collections.singletonList(request.api), new ApiCallback<List<ApiAuthInfo>>() {

            @Override
            public void onSuccess(List<ApiAuthInfo> apiAuthInfos) {
                handleAuthInfo(apiAuthInfos);
            }

            public void handleAuthInfo(List<ApiAuthInfo> apiAuthInfos) {
                ApiRequest request = weakRequest.get();
                ApiCallback<ApiResponse> callback = weakCallback.get();
                OpenApiModule module = weakModule.get();
                if (request == null || callback == null || module == null) {
                    return;
                }

                ApiAuthInfo result = null;
                // Takes the first entry whose name equals the requested API; entries for other
                // names are ignored.
                for (ApiAuthInfo info : apiAuthInfos) {
                    if (request.api.equals(info.name)) {
                        result = info;
                        break;
                    }
                }

                if (result == null) {
                    // Code 3: the handler's answer has no entry for this API.
                    callback.onException("3", "auth info is invalid!");
                    return;
                }

                if (!result.validateResult) {
                    // Code 7: the handler denied this API for the bundle.
                    callback.onException("7", "has no permission for api " + request.api);
                    return;
                }

                // bundleId is the captured method parameter, held strongly, unlike the three
                // weakly referenced objects.
                module.process(bundleId, request, callback);
            }

            @Override
            public void onException(String code, String desc) {
                ApiCallback<ApiResponse> callback = weakCallback.get();
                if (callback == null) {
                    return;
                }
                callback.onException(code, desc);
            }
        });

    }

    /**
     * Always reports enabled; no state here turns the bridge off.
     */
    public boolean isEnabled() {
        return true;
    }
}
