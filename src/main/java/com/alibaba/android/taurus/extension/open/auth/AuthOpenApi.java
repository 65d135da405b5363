/*
 * Exposes one open API, dingtalk.common.authApi, that checks which APIs an app may call. process
 * reads a JSON array of API names from the request, rejects bad or empty input at once with code
 * "2", and otherwise runs the permission request on the IO thread pool and returns. The background
 * task reports success with the response data, or code "3" on failure or exception. On success it
 * also stores the native and JS API lists in ApiAuthCache for the app id.
 */
package com.alibaba.android.taurus.extension.open.auth;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.taurus.extension.open.auth.model.ApiAuthResponse;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import taurus.ApiAuthCache;
import taurus.ApiAuthRequests;
import taurus.SignResponse;

public class AuthOpenApi extends OpenApiModule {
    private static final String API_KEY_APILIST           = "apiList";
    private static final OpenApi API_START_REQUEST        = new OpenApi("dingtalk.common.authApi", true);

    /**
     * 该Module包含的API
     */
    @Override
    public List<OpenApi> getApis() {
        List<OpenApi> apis = new ArrayList<OpenApi>();
        // 添加API
        apis.add(API_START_REQUEST);
        return apis;
    }

    /**
     * Module处理具体的API请求
     */
    @Override
    public void process(final String appId, final ApiRequest request, ApiCallback<ApiResponse> callback) {
        // The raw JSON text, e.g. ["a","b"], is parsed into a list of strings.
        String apiJsons = request.params.get(API_KEY_APILIST);
        List<String> apiList = new ArrayList<String>();
        try {
            // A parse failure ends the call with code "2" before the emptiness check runs.
            apiList = JSON.parseArray(apiJsons, String.class);
        } catch (Exception e) {
            callback.onException("2", "apiList is invalid!");
            return;
        }
        // Checks the raw text, not the parsed list, so "[]" passes this test.
        if (apiJsons == null || apiJsons.isEmpty()) {
            callback.onException("2", "apiList is empty!");
            return;
        }

        // 以异步直接返回
        final AtomicReference<ApiCallback> callbackRef = new AtomicReference<ApiCallback>(callback);
        // The list is copied for use on the worker thread.
        final List<String> apiCopy = new ArrayList<String>(apiList);
        // The callback is held until the request answers, so its result always reaches it.
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same list is passed as both API arguments.
                    SignResponse<ApiAuthResponse> response = ApiAuthRequests.requestApiAuth(appId, apiCopy, apiCopy);
                    ApiCallback callback = callbackRef.get();
                    if (response.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(new ApiResponse(response.getData()));
                        }
                        // The cache is updated on success, after the callback is told.
                        ApiAuthCache.getInstance().putNativeAuthInfos(appId, response.getData().nativeApi);
                        // Both cache writes are keyed by the same appId.
                        ApiAuthCache.getInstance().putAuthInfos(appId, response.getData().jsApi);
                    } else {
                        if (callback != null) {
                            callback.onException("3", "check permission failed!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the request reports code "3", the same as a failed
                    // response.
                    ApiCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onException("3", "check permission failed!");
                    }
                }
            }
        });
    }
}
