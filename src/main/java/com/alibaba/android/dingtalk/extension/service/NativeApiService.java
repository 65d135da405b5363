package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;

/**
 * Open APIs for bundles: a request is answered at once with invoke or later through the callback
 * with invokeAsync; registerApi binds a method name to the module that serves it.
 */
public abstract class NativeApiService extends OpenService {

    public abstract ApiResponse invoke(ApiRequest request);

    public abstract void invokeAsync(ApiRequest request, ApiCallback<ApiResponse> callback);

    public abstract boolean registerApi(String method, Class<? extends OpenApiModule> apiModule);
}
