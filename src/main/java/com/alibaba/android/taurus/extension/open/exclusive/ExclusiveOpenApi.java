/*
 * Exposes a single open API that lets a caller send an HTTP request through the SDK network
 * service and get the reply back. getApis registers that one API. process reads the method, path
 * and JSON params strings from the request and checks them. It turns params into a flat map and
 * builds a NetworkRequest with a bundleId header set to the appId, then runs it asynchronously. A
 * success is returned as an ApiResponse wrapping the raw reply string; a failure passes on the
 * service's error code and message.
 */
package com.alibaba.android.taurus.extension.open.exclusive;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.NetworkService;
import taurus.SimpleNetworkCallback;
import taurus.TaurusSdk;

public class ExclusiveOpenApi extends OpenApiModule {
    private static final String API_KEY_METHOD = "method";
    private static final String API_KEY_PATH = "path";
    private static final String API_KEY_PARAMS = "params";

    /**
     * The only API name this module answers to; getApis returns it in a new list on each call.
     */
    private static final OpenApi API_START_REQUEST = new OpenApi("dingtalk.exclusive.startRequest", true);

    @Override
    public List<OpenApi> getApis() {
        List<OpenApi> APIs = new ArrayList<OpenApi>();
        APIs.add(API_START_REQUEST);
        return APIs;
    }

    @Override
    public void process(String appId, ApiRequest request, final ApiCallback<ApiResponse> callback) {
        // Any of these values may be null or empty; TextUtils.isEmpty treats both alike in the
        // checks below.
        String method = request.params.get(API_KEY_METHOD);
        String path = request.params.get(API_KEY_PATH);
        String params = request.params.get(API_KEY_PARAMS);

        //校验
        if (TextUtils.isEmpty(method)) {
            // Code "2" marks every input failure in this method, and each one returns before any
            // network call.
            callback.onException("2", "method is null!");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            callback.onException("2", "path is null!");
            return;
        }

        // Turning null into "" makes the parse step skip, so the request is sent with no params.
        if (TextUtils.isEmpty(params)) {
            params = "";
        }

        //转化为map
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(params)) {
                //使用fastjson解析
                JSONObject jsonObj = JSON.parseObject(params);
                for (String key : jsonObj.keySet()) {
                    paramsMap.put(key, jsonObj.getString(key));
                }
            }
        } catch (Exception e) {
            callback.onException("2", "invalid params: " + params);
            return;
        }

        //构造request
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //set method
        if (method.equalsIgnoreCase("get")) {
            builder.setMethod("GET");
        } else {
            builder.setMethod("POST");
        }
        //add params
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String val = entry.getValue();
            builder.addParam(key, val);
        }

        //发起请求
        NetworkRequest networkRequest = builder.setPath(path).addHeader("bundleId", appId).build();
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // The reply arrives later on the callback; process returns as soon as the request is
        // handed off.
        networkService.executeAsyncWithCallback(networkRequest, String.class, new SimpleNetworkCallback<String>() {
            @Override
            public void onSuccess(String result) {
                respondWithString(result);
            }

            @Override
            public void onError(ApiError error) {
                // The service's error code and message are passed on unchanged, not mapped to "2".
                callback.onException(error.errorCode, error.errorMsg);
            }

            public void respondWithString(String stringValue) {
                callback.onSuccess(new ApiResponse(stringValue));
            }
        });
    }
}
