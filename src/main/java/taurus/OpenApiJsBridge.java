/*
 * Web-page bridge for a single JS API, openApiInvoker, which forwards a call to a named open API.
 * process maps the page URL to a bundle id and looks up the apiName parameter, first among the
 * OpenApiManager modules and then among the registered JS API handlers. It then asks
 * JsApiAuthHandler whether the bundle may use that API. AuthCallback routes an authorized call to
 * the module or the JS handler, and reports missing or denied authorization through the page
 * callback.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.android.taurus.extension.open.js.JsApiRequest;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RegisterPlugin("taurus_open_api_js_bridge")
public class OpenApiJsBridge extends OpenApiBridge implements JsApiHandler2 {

    private final NativeAuthHandler apiInvoker = new JsApiAuthHandler();

    @Override
    public void setManager(final OpenApiManager manager) {
        super.setManager(manager);
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (webPageController != null) {
            webPageController.registerJsApi(this);
        } else {
            // If the page controller service is not yet available, registration waits for a
            // MainThreadMode event and then looks the service up again.
            TaurusSdk.addEventListener(MainThreadMode.class, new EventListener2() {
                @Override
                public void onMessage(Event2 event) {
                    onMainThread((MainThreadMode) event);
                }

                public void onMainThread(MainThreadMode mThreadMode) {
                    TaurusSdk.getService(WebPageController.class).registerJsApi(OpenApiJsBridge.this);
                }
            });

        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("openApiInvoker");
        return apiNameList;
    }

    /**
     * Returns false, leaving the call unhandled, when the bridge is unavailable or the API name
     * matches neither a module nor a handler; URL and bundle failures are reported through the
     * callback but still count as handled.
     */
    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if (!isAvailable()) {
            return false;
        }

        Uri uri = null;
        String url = request.getUrl();
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }

        if (uri == null) {
            callback.onFail("uri is empty!");
            return true;
        }

        String resolvedBundleId = BundleMappingManager.getInstance().getIdFromUri(uri);
        if (TextUtils.isEmpty(resolvedBundleId)) {
            callback.onFail("bundleId is empty!");
            return true;
        }


        // 先匹配是否是 openApi
        OpenApiModule resolvedModule = null;
        // A module is chosen as soon as any of its APIs has exactly this name, so earlier modules
        // in the list win over later ones that offer the same API name.
        String resolvedApiName = request.getParams().getString("apiName");
        for (OpenApiModule module : OpenApiManager.getInstance().getOpenApiModules()) {
            for (OpenApiModule.OpenApi moduleApiName : module.getApis()) {
                if (moduleApiName.getName().equals(resolvedApiName)) {
                    resolvedModule = module;
                    break;
                }
            }
            if (resolvedModule != null) {
                break;
            }
        }

        // 再匹配是否是 jsApi
        JsApiHandler2 resolvedBridge = null;
        // JS handlers are consulted only when no module claims the name, so modules take
        // precedence.
        if (resolvedModule == null){
            resolvedBridge = JsApiRegistry.findHandler(resolvedApiName);
        }

        if (resolvedModule != null || resolvedBridge != null) {
            List<String> invokeApiNames = Collections.singletonList(resolvedApiName);
            // Authorization is queried for this one API, and the outcome arrives in AuthCallback.
            apiInvoker.queryApiAuth(resolvedBundleId, invokeApiNames,
                    new AuthCallback(resolvedBundleId, resolvedApiName, request, resolvedModule, resolvedBridge, callback));
        }

        return resolvedModule != null || resolvedBridge != null;
    }

    /**
     * Returns true here; a subclass that returns false makes process decline every call.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Receives the auth query result. Request, module and handler are held only weakly: if the
     * request has been collected by the time the result arrives, the call is dropped without any
     * callback, and if both the module and the handler are gone, nothing is invoked.
     */
    static class AuthCallback implements ApiCallback {
        private final String bundleId;
        private final String apiName;
        private final WeakReference<BridgeRequest> requestRef;
        private final WeakReference<OpenApiModule> moduleRef;
        private final WeakReference<JsApiHandler2> bridgeRef;
        private final WebCallback callback;

        /**
         * The auth result is cast to a list of ApiAuthInfo without a check.
         */
        @Override public void onSuccess(Object o) {handleAuthResult((List<ApiAuthInfo>) o);}

        public AuthCallback(String bundleId, String apiName, BridgeRequest request,
                            OpenApiModule module, JsApiHandler2 bridge,WebCallback callback) {
            this.bundleId = bundleId;
            this.apiName = apiName;
            this.requestRef = new WeakReference<>(request);
            this.moduleRef = new WeakReference<>(module);
            this.bridgeRef = new WeakReference<>(bridge);
            this.callback = callback;
        }

        public void handleAuthResult(List<ApiAuthInfo> authInfoList) {
            OpenApiModule module = moduleRef.get();
            BridgeRequest request = requestRef.get();
            JsApiHandler2 bridgeHandler = bridgeRef.get();
            if (request == null) {
                return;
            }
            // 从 authList 中取出当前 api 对应的校验结果
            ApiAuthInfo authInfo = null;
            // Only the entry whose name equals this API counts, and the first match is used.
            for (ApiAuthInfo info : authInfoList) {
                if (apiName.equals(info.name)) {
                    authInfo = info;
                    break;
                }
            }
            // Error code 3 is sent when no entry names this API, and 7 when the entry denies it.
            if (authInfo == null) {
                callback.onError("3", "auth info is invalid!");
            } else {
                if (!authInfo.validateResult) {
                    callback.onError("7", "has no permission for api " + apiName);
                } else {
                    // 将方法调用到 module
                    if (module != null) {
                        invokeModule(module, bundleId, request);
                    }else if (bridgeHandler!=null){ // 否则调用到 jsApi
                        invokeBridge(bridgeHandler, bundleId, request, callback);
                    }

                }
            }
        }

        @Override
        public void onException(String errorCode, String message) {
            callback.onError(errorCode, message);
        }

        /**
         * 调用对应 module 的方法
         */
        private void invokeModule(OpenApiModule module, String bundleId, BridgeRequest request) {
            // apiName and the nested params object are read again from the request instead of
            // taken from the fields.
            String apiName = request.getParams().getString("apiName");
            JSONObject jsonObject = request.getParams().getJSONObject("params");

            ApiRequest apiRequest = new JsApiRequest();
            Map<String, String> params = new HashMap<String, String>();
            // Values are flattened to strings: arrays and objects become JSON text, and anything
            // else is turned into its string form. A null value is stored as null.
            if (jsonObject != null && jsonObject.entrySet() != null && !jsonObject.entrySet().isEmpty()) {
                Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    Object value = entry.getValue();
                    if (value instanceof JSONArray) {
                        params.put(entry.getKey(), ((JSONArray) value).toJSONString());
                    } else if (value instanceof JSONObject) {
                        params.put(entry.getKey(), ((JSONObject) value).toJSONString());
                    } else {
                        params.put(entry.getKey(), value == null ? null : String.valueOf(value));
                    }
                }
            }

            apiRequest.api = apiName;
            apiRequest.params = params;

            // The module's result object is passed straight to the page callback, and module
            // errors are forwarded with their code and message.
            module.process(bundleId, apiRequest, new ApiCallback() {
                @Override public void onSuccess(Object o) {handleResponse((ApiResponse) o);}

                public void handleResponse(ApiResponse response) {
                    callback.onData(response.result);
                }

                @Override
                public void onException(String errorCode, String message) {
                    callback.onError(errorCode, message);
                }
            });
        }
        /**
         * 把请求转交给对应的 jsApi 处理
         */
        private void invokeBridge(JsApiHandler2 bridge, String bundleId, BridgeRequest request, WebCallback callback) {
            String apiName = request.getParams().getString("apiName");
            JSONObject jsonObject = request.getParams().getJSONObject("params");
            // A new request is built with the nested params object as its params, so the handler
            // sees the API's own arguments rather than the invoker wrapper; the activity, app id,
            // URL and loading flag are copied over.
            bridge.process(apiName, new BridgeRequest.Builder()
                    .setActivity(request.getActivity())
                    .setAppId(request.getAppId())
                    .setParams(jsonObject)
                    .setUrl(request.getUrl())
                    .setNeedLoading(request.isNeedLoading())
                    .build(), callback);
        }
    }
}
