/*
 * Serves seven JS bridge APIs about the device network, and process() routes each API name to a
 * handler that answers through the given WebCallback. startRequest builds a request against the
 * configured host, passes it through an optional rate limiter driven by config, and maps the JSON
 * reply to success, error or fail. startListenNetworkStatus registers a ConnectivityManager
 * callback under a random requestId kept in networkCallbacks, and pushes each change to the page
 * as a DINGGOV_ON_NETWORK_TYPE_CHANGED event. stopListenNetworkStatus needs that same requestId to
 * unregister the callback. Wifi status, network type, hotspot info (after a runtime permission
 * request) and local requests handed to ImSyncManager make up the rest.
 */
package com.alibaba.taurus.web.core.open.jsapi.network;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest.Builder;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.ApiError;
import taurus.SignCallback;
import taurus.NetworkRequester;
import taurus.TaurusLogger;
import taurus.PermissionRequester;
import taurus.RequestRateLimiter;
import taurus.JsonBridgeCallback;
import taurus.ImSyncManager;
import taurus.WebCallback;
import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.WebPageController;

public class NetworkServiceImpl implements JsApiHandler2 {
    private static final String TAG = "NetworkServiceImpl";

    /**
     * Active listeners keyed by the requestId returned to the page. The map is created on the
     * first start call, and each successful stop removes its entry.
     */
    private Map<String, ConnectivityManager.NetworkCallback> networkCallbacks;
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {
        String URL = "url";
        String APP_ID = "appId";
    }

    /**
     * Replaced on every startListenNetworkStatus call by the manager of that event's activity.
     * stopListenNetworkStatus unregisters through whichever manager was stored last.
     */
    private ConnectivityManager connectivityManager;

    @Override
    public List<String> getApiNameList() {
        // The names here must match the cases in process; a name without a case makes process
        // return false.
        List<String> apiNames = new ArrayList<>();
        apiNames.add("startRequest");
        apiNames.add("getWifiStatus");
        apiNames.add("getNetworkType");
        apiNames.add("startListenNetworkStatus");
        apiNames.add("stopListenNetworkStatus");
        apiNames.add("startLocalRequest");
        apiNames.add("getHotspotInfo");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest event, WebCallback jsCallback) {
        // An empty name or a missing request returns false, the same result as an unknown API
        // name.
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        if (event == null) {
            return false;
        }
        switch (apiName) {
            case "startRequest":
                this.startRequest(event, jsCallback);
                return true;
            case "getWifiStatus":
                // getWifiStatus and queryNetworkType pass on their own boolean. The other cases
                // return true even where the handler bails out, for example getHotspotInfo with a
                // null callback.
                return this.getWifiStatus(event, jsCallback);
            case "getNetworkType":
                return this.queryNetworkType(event, jsCallback);
            case "startListenNetworkStatus":
                this.startListenNetworkStatus(event, jsCallback);
                return true;
            case "stopListenNetworkStatus":
                this.stopListenNetworkStatus(event,jsCallback);
                return true;
            case "startLocalRequest":
                this.startLocalRequest(event, jsCallback);
                return true;
            case "getHotspotInfo":
                this.getHotspotInfo(event, jsCallback);
                return true;
        }
        return false;
    }

    //获取网络类型
    private boolean queryNetworkType(BridgeRequest event, WebCallback jsCallback) {
        NetworkUtil.NetworkType typeInfo = NetworkUtil.getNetworkType(event.getActivity());
        JSONObject data = new JSONObject();
        data.put("result", typeInfo.getType());
        // isConnected is false only for NETWORK_NO; every other type counts as connected.
        data.put("isConnected", typeInfo != NetworkUtil.NetworkType.NETWORK_NO);
        jsCallback.onSuccess(data);
        return true;
    }

    /**
     * 开始监听网络变化
     *
     * @param event
     * @param jsCallback
     */
    private void startListenNetworkStatus(BridgeRequest event, WebCallback jsCallback) {
        try {
            // Taken from the event's activity, so the last caller's manager overwrites any earlier
            // one.
            connectivityManager = (ConnectivityManager) event.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The builder is left at its defaults, with no transport or capability filters added.
            NetworkRequest request =
                    new NetworkRequest.Builder()
                            .build();

            if (null == networkCallbacks) {
                networkCallbacks = new HashMap<>(2);
            }
            // The callback captures event, so every change it sees is reported to the page that
            // started this listener.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    JSONObject data = new JSONObject();
                    data.put("result", getNetworkTypeName(event.getActivity()));
                    data.put("isConnected", true);
                    notifyNetworkChanged(event, data);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    JSONObject data = new JSONObject();
                    // A lost network is always reported as NETWORK_NO with isConnected false.
                    data.put("result", NetworkUtil.NetworkType.NETWORK_NO);
                    data.put("isConnected", false);
                    notifyNetworkChanged(event, data);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    // Capability changes only reach super; no event is sent to the page.
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }
            };
            if (null != connectivityManager) {
                connectivityManager.registerNetworkCallback(request, networkCallback);
                // The id is created only after registration succeeds, and the page must keep it to
                // stop this listener later.
                String requestId = UUID.randomUUID().toString();
                networkCallbacks.put(requestId, networkCallback);
                JSONObject data = new JSONObject();
                data.put("requestId", requestId);
                jsCallback.onSuccess(data);
            } else {
                jsCallback.onError("", "ConnectivityManager is null!");
            }
        } catch (Exception e) {
            // Any exception, including one thrown by registerNetworkCallback, is reported with
            // code "3".
            jsCallback.onError("3", "ConnectivityManager is error!" + e.getMessage());
        }
    }


    private void notifyNetworkChanged(BridgeRequest event, JSONObject data) {
        // A successful delivery is ignored; a failed delivery is only logged.
        final JsonBridgeCallback innerCallback = new JsonBridgeCallback() {
            @Override
            public void accept(JSONObject json) {
            }

            @Override
            public void accept(String code, String msg) {
                TaurusLogger.error("taurusWeb", TAG, "onNetworkTypeChanged failed:" + code + msg);
            }
        };

        String url = event.getUrl();
        String appId = event.getAppId();
        JSONObject callbackObj = new JSONObject();
        callbackObj.put("errorCode", "0");
        // The page receives errorCode "0" and the data under result, such as
        // {"errorCode":"0","result":{"result":<type>,"isConnected":true}}, or an empty object when
        // data is null.
        callbackObj.put("result", data == null ? new JSONObject() : data);
        // url takes precedence over appId. When both are empty the event is dropped without any
        // log.
        if (!TextUtils.isEmpty(url)) {
            TaurusSdk.getService(WebPageController.class).fireJsApi(url, "DINGGOV_ON_NETWORK_TYPE_CHANGED", callbackObj, innerCallback);
        } else if (!TextUtils.isEmpty(appId)) {
            TaurusSdk.getService(WebPageController.class).callJsApi(appId, "DINGGOV_ON_NETWORK_TYPE_CHANGED", callbackObj, innerCallback);
        }
    }

    /**
     * 关闭监听网络变化
     *
     * @param event
     * @param jsCallback
     */
    private void stopListenNetworkStatus(BridgeRequest event, WebCallback jsCallback) {
        // If start was never called on this instance, the map is null and the call fails with code
        // "4".
        if (null == networkCallbacks){
            jsCallback.onError("4","Please call startListen first!");
            return;
        }
        JSONObject paramObj = event.getParams();
        String requestId = paramObj.getString("requestId");
        // An unknown id, or one already stopped, gets onFail("2"), so a second stop with the same
        // id fails.
        if (TextUtils.isEmpty(requestId) || null == networkCallbacks.get(requestId)) {
            jsCallback.onFail("2");
            return;
        }
        // The entry is removed before the null check, so it is gone even when the error branch
        // below runs.
        ConnectivityManager.NetworkCallback networkCallback = networkCallbacks.remove(requestId);
        if (null != connectivityManager) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            jsCallback.onSuccess(new JSONObject());
        } else {
            jsCallback.onError("", "ConnectivityManager is null!");
        }
    }

    private String getNetworkTypeName(Context context) {
        NetworkUtil.NetworkType typeInfo = NetworkUtil.getNetworkType(context);
        return typeInfo.getType();
    }

    /**
     * Status is 1 only for WIFI_STATE_ENABLED; enabling, disabling, disabled and unknown all give
     * 0. A null callback sends nothing and the method still returns true.
     */
    private boolean getWifiStatus(BridgeRequest request, WebCallback jsCallback) {
        if (jsCallback != null) {
            // 获得wifimanager
            WifiManager wifimanager = (WifiManager) request.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifimanager != null) {
                int wifistate = wifimanager.getWifiState();
                JSONObject localresult = new JSONObject();
                if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    localresult.put("status", 1);
                } else {
                    localresult.put("status", 0);
                }
                jsCallback.onSuccess(localresult);
            } else {
                jsCallback.onFail("WifiManager is null");
            }
        }
        return true;
    }

    /**
     * 发起网络请求
     *
     * @param context
     * @param callback
     */
    private void startRequest(BridgeRequest context, WebCallback callback) {

        ConfigService clientConfig = TaurusSdk.getService(ConfigService.class);
        // The base URL comes from the environment config, with 2 passed to getHost as is.
        String host = clientConfig.getEnvConfig().getHost(2);

        JSONObject params = context.getParams();
        String apiName = params.getString("apiName");
        Builder requestBuilder = new Builder();
        // The page's apiName becomes the request path under that host.
        requestBuilder.setBaseUrl(host).setPath(apiName);
        JSONObject paramsData = params.getJSONObject("params");
        if (paramsData != null) {
            // Array values become repeated parameters: {"ids":[1,2]} adds ids=1 and then ids=2.
            // Any other value is added once as its string form.
            for (String key : paramsData.keySet()) {
                Object object = paramsData.get(key);
                if (object instanceof JSONArray) {
                    JSONArray array = (JSONArray) object;
                    for (int i = 0; i < array.size(); ++i) {
                        requestBuilder.addParam(new String(key), array.getString(i));
                    }
                    continue;
                }
                requestBuilder.addParam(key, paramsData.getString(key));
            }
        }

        // 通过配置开关控制是否开启功能
        if (!isRequestAllowed(apiName, paramsData)) {
            TaurusLogger.error("taurusWeb", TAG, host + ": startRequest too frequently!");
            callback.onError("20011", "startRequest too frequently!");
            return;
        }
        // Records apiName and then the outcome as the callbacks below run.
        final Map<String, String> requestInfo = new HashMap<>();
        requestInfo.put("apiName", apiName);
        TaurusLogger.error("taurusWeb", "startRequest host:", host);
        TaurusSdk.getService(NetworkRequester.class).request(requestBuilder.build(), new SignCallback() {
            @Override
            public void onError(Object data) {
                // The casts assume the requester passes an ApiError on error and a String body on
                // success.
                handleError((ApiError) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String data) {
                TaurusLogger.error("taurusWeb", "startRequest", "startRequest success");
                JSONObject jsonObject = null;

                // A body that does not parse is logged and left null, which leads to onFail("25").
                try {
                    jsonObject = JSON.parseObject(data);
                } catch (Exception e) {
                    TaurusLogger.error("taurusWeb", "startRequest", e.getMessage());
                }

                if (jsonObject == null) {
                    callback.onFail("25");
                } else {
                    // getBooleanValue reads a missing "success" as false.
                    Boolean success = jsonObject.getBooleanValue("success");
                    if (!success) {
                        // The server's code and message go to the page only when both keys are
                        // present; otherwise the generic "25" is used.
                        if (jsonObject.containsKey("responseCode") && jsonObject.containsKey("responseMessage")) {
                            callback.onError(jsonObject.getString("responseCode"), jsonObject.getString("responseMessage"));
                        } else {
                            callback.onFail("25");
                        }
                    } else {
                        callback.onSuccess(jsonObject);
                    }
                }

                requestInfo.put("success", "true");

            }

            public void handleError(ApiError error) {
                TaurusLogger.error("taurusWeb", "startRequest", "startRequest error:" + error.errorMsg);
                requestInfo.put("success", "false");
                requestInfo.put("errorCode", error.errorCode);
                requestInfo.put("errorMsg", error.errorMsg);
                callback.onError(error.errorCode, error.errorMsg);
            }
        });
    }

    /**
     * Limits apply only when enable_start_request_rate_limit is true, and that flag defaults to
     * debug mode. The config maps apiName to a count, and the default covers one path with 30. The
     * bucket key joins apiName with the params JSON, so "/a" with {"x":1} uses key /a{"x":1} and
     * shares a bucket only with identical calls. A missing service, config, count, or a count of
     * zero or less lets the request through.
     */
    private boolean isRequestAllowed(String apiName, JSONObject paramsData) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (null != configService && configService.getBoolean("enable_start_request_rate_limit", TaurusManager.isDebug())) {
            JSONObject rateLimitConfig = JSON.parseObject(configService.getString("app_config", "start_request_rate_limit_config", "{\"/rpc/oauth2/generate_ticket.json\":30}"));
            if (null != rateLimitConfig) {
                Integer count = rateLimitConfig.getInteger(apiName);
                if (null != count && count > 0) {
                    String key = apiName + (paramsData == null ? "" : paramsData.toString());
                    return RequestRateLimiter.getInstance().acquireBucket(key, count).tryAcquire();
                }
            }
        }
        return true;
    }

    /**
     * apiName and params (which may be null) go to ImSyncManager, which answers the callback
     * itself.
     */
    private void startLocalRequest(BridgeRequest context, WebCallback callback) {
        JSONObject params = context.getParams();
        String apiName = params.getString("apiName");
        JSONObject paramsData = params.getJSONObject("params");
        ImSyncManager.getInstance().handleRequest(apiName, paramsData, callback);
    }

    /**
     * 获取热点信息
     *
     * @param event
     * @param jsCallback
     */
    private boolean getHotspotInfo(BridgeRequest event, final WebCallback jsCallback) {

        // Without a callback no permissions are requested, and the method returns false.
        if (jsCallback == null) {
            return false;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        //区分Android 10+ 版本
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Once permissions are granted the wifi info is sent; a denial answers with code "4".
        PermissionRequester.with(event.getActivity(), permissions.toArray(new String[0]))
                .onGranted(() -> sendWifiInfo(jsCallback))
                .onDenied(() -> sendPermissionDenied(jsCallback))
                .request();

        return true;
    }

    //获取热点信息成功
    private void sendWifiInfo(WebCallback jsCallback) {
        // Uses the application context, not the event's activity.
        Application context = TaurusManager.getApplication();
        // Details are sent only while the current connection type is wifi; any other type answers
        // "-1".
        if (NetworkUtil.getNetworkType(context)
                == NetworkUtil.NetworkType.NETWORK_WIFI) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssid", getSsid());
            String wifiMac = NetworkUtils.getWifiMac(context);
            // The macIp field carries the value of NetworkUtils.getWifiMac.
            jsonObject.put("macIp", wifiMac);
            jsCallback.onSuccess(jsonObject);
        } else {
            jsCallback.onError("-1", "wifi disabled");
        }
    }

    private static void sendPermissionDenied(WebCallback jsCallback) {
        //权限拒绝
        jsCallback.onFail("4");
    }

    /**
     * Returns "" when the manager, the connection info or the SSID is unavailable.
     */
    private String getSsid() {
        // 获得wifimanager
        WifiManager wifimanager = (WifiManager) TaurusManager.getApplication().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifimanager == null) return "";
        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
        if (wifiInfo == null) return "";
        String ssid = wifiInfo.getSSID();
        // SSID may be reported as unknown; look it up in the configured networks
        if (ssid != null && ssid.contains("unknown")) {
            int networkId = wifiInfo.getNetworkId();
            List<WifiConfiguration> wifiList = wifimanager.getConfiguredNetworks();
            for (WifiConfiguration config : wifiList) {
                if (config.networkId == networkId) {
                    ssid = config.SSID;
                }
            }
        }
        if (TextUtils.isEmpty(ssid)) return "";
        // The surrounding quotes are stripped, so "\"Home\"" becomes Home. A string of length 2 or
        // less, such as a bare pair of quotes, is returned unchanged.
        if (ssid.length() > 2
                && ssid.charAt(0) == '"'
                && ssid.charAt(ssid.length() - 1) == '"') {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;

    }
}
