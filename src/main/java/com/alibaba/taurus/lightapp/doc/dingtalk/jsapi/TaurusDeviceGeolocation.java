/*
 * Exposes five geolocation APIs through plugin actions and through the bridge process path. start,
 * stop and get are forwarded to the tiny-JS handlers named by the START_, STOP_ and
 * GET_GEOLOCATION constants. checkService and isEnabled are answered locally from GeoLocationUtil,
 * through replyServiceType and replyAuthLocation. The DEVICE_GEOLOCATION_* constants are what
 * getApiNameList reports, while process matches the same names written as literals, so the two
 * must change together. Plugin actions reply through TinyJsResponder, overriding one callback
 * where the plugin's own success or fail must carry the request's callbackId.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.device.Geolocation;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.GeoLocationUtil;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.TaurusManager;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusDeviceGeolocation extends Geolocation implements JsApiHandler2 {
    /**
     * The bridge API names reported by getApiNameList.
     */
    public static final String DEVICE_GEOLOCATION_START = "device.geolocation.start";
    public static final String DEVICE_GEOLOCATION_STOP = "device.geolocation.stop";
    public static final String DEVICE_GEOLOCATION_GET = "device.geolocation.get";
    public static final String DEVICE_GEOLOCATION_CHECK_SERVICE = "device.geolocation.checkService";
    public static final String DEVICE_GEOLOCATION_ENABLE = "device.geolocation.isEnabled";
    /**
     * Tiny-JS handler names, used by both the plugin actions and process.
     */
    public static final String START_GEOLOCATION = "startGeolocation";
    public static final String STOP_GEOLOCATION = "stopGeolocation";
    public static final String GET_GEOLOCATION = "getGeolocation";

    @Override
    @PluginAction(async = true)
    public ActionResponse start(final ActionRequest request) {
        // Only onSuccess is overridden here, so errors from the start handler still go through the
        // responder's own handling.
        TinyJsDispatcher.dispatchTinyJs(START_GEOLOCATION, this.getContext(), request, new TinyJsResponder(this, request) {

            // For start, JSON replies go to this plugin's success with the request's callback id,
            // in place of the responder's own reply.
            @Override
            public void onSuccess(JsonWrapper response) {
                TaurusDeviceGeolocation.this.success(response.getJson(), request.callbackId);
            }
        });

        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse stop(ActionRequest request) {
        TinyJsDispatcher.dispatchTinyJs(STOP_GEOLOCATION, this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse get(ActionRequest request) {
        TinyJsDispatcher.dispatchTinyJs(GET_GEOLOCATION, this.getContext(), request, new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse checkService(final ActionRequest request) {
        // Only onError is overridden. An error's code and message are wrapped by
        // Plugin.buildErrorResult and sent through this plugin's fail with the request's
        // callbackId, while success keeps the responder's default.
        this.replyServiceType(new TinyJsResponder(this, request) {
            @Override
            public void onError(JsApiError response) {
                TaurusDeviceGeolocation.this.fail(Plugin.buildErrorResult(response.getCode(), response.getMessage()), request.callbackId);
            }
        });

        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse isEnabled(ActionRequest request) {
        this.replyAuthLocation(new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    private void replyAuthLocation(TinyJsCallback callback) {
        // The location-service state is read once and returned as {"authLocation": true or false}.
        // If building that object fails, error "3" "jsonException" is sent.
        final boolean authLocation = GeoLocationUtil.isLocationServiceEnabled();
        final JSONObject response = new JSONObject();

        try {
            response.put("authLocation", authLocation);
            callback.onSuccess(new JsonWrapper(response));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(new JsApiError("3", "jsonException"));
        }

    }

    private void replyServiceType(TinyJsCallback callback) {
        try {
            // Only -2 and -1 are turned into errors, using the messages below. Every other value,
            // including any other negative, is returned as {"serviceType": type}; for example, 1
            // gives {"serviceType":1}.
            int type = GeoLocationUtil.getLocationProviderState(TaurusManager.getApplication());
            switch (type) {
                case -2:
                    callback.onError(new JsApiError("3", "locationManager is null"));
                    break;
                case -1:
                    callback.onError(new JsApiError("3", "context is null"));
                    break;
                default:
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("serviceType", type);
                    callback.onSuccess(new JsonWrapper(jsonObject));
            }
        } catch (JSONException e) {
            // A JSON failure while building the success object is reported as "3" "parse result
            // error".
            callback.onError(new JsApiError("3", "parse result error"));
        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add(DEVICE_GEOLOCATION_START);
        apiNames.add(DEVICE_GEOLOCATION_STOP);
        apiNames.add(DEVICE_GEOLOCATION_GET);
        apiNames.add(DEVICE_GEOLOCATION_CHECK_SERVICE);
        apiNames.add(DEVICE_GEOLOCATION_ENABLE);
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        int action = -1;
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            switch (apiName) {
                case "device.geolocation.start":
                    action = 0;
                    break;
                case "device.geolocation.stop":
                    action = 1;
                    break;
                case "device.geolocation.get":
                    action = 2;
                    break;
                case "device.geolocation.checkService":
                    action = 3;
                    break;
                case "device.geolocation.isEnabled":
                    action = 4;
                    break;
            }

            // Cases 0–2 dispatch by handler name, and cases 3–4 answer locally through
            // JsCallbackWrapper. An unmatched name leaves action at -1, so the method returns
            // false.
            switch (action) {
                case 0:
                    TinyJsDispatcher.dispatch(START_GEOLOCATION, bridgeRequest, jsCallback);
                    return true;
                case 1:
                    TinyJsDispatcher.dispatch(STOP_GEOLOCATION, bridgeRequest, jsCallback);
                    return true;
                case 2:
                    TinyJsDispatcher.dispatch(GET_GEOLOCATION, bridgeRequest, jsCallback);
                    return true;
                case 3:
                    this.replyServiceType(new JsCallbackWrapper(jsCallback));
                    return true;
                case 4:
                    this.replyAuthLocation(new JsCallbackWrapper(jsCallback));
                    return true;
            }
            return false;
        }
    }
}
