package com.alibaba.lightapp.runtime.miniapp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;

/**
 * Replies and events of the mini-app plugins, in the bridge's result form: an error result holds
 * "error" (the code) and "errorMessage".
 */
public class MiniAppUtil {

    private MiniAppUtil() {
    }

    /** Answers the call with the error code and its message. */
    public static void callBackErrorBridge(H5BridgeContext context, int error) {
        if (context != null) {
            context.sendBridgeResult(errorResult(error, errorMessage(error)));
        }
    }

    /** Answers the call with the error code, its message and the detail (a field name, a sub-code, ...). */
    public static void callBackErrorBridge(H5BridgeContext context, int error, Object detail) {
        if (context != null) {
            context.sendBridgeResult(errorResult(error, errorMessage(error) + ": " + detail));
        }
    }

    /** Fires the page event eventType with data {type: name, errorCode, errorMessage}. */
    public static void callBackErrorEvent(H5Event event, String eventType, String name, int error) {
        JSONObject data = new JSONObject();
        data.put("type", name);
        data.put("errorCode", error);
        data.put("errorMessage", errorMessage(error));
        callBackEvent(event, eventType, data);
    }

    /** Fires the JS event eventType in the page of event with data; nothing without a page. */
    public static void callBackEvent(H5Event event, String eventType, JSONObject data) {
        H5Page page = event == null ? null : event.getH5page();
        H5Bridge bridge = page == null ? null : page.getBridge();
        if (bridge != null) {
            bridge.sendDataWarpToWeb(eventType, data, null);
        }
    }

    /** The id of the mini-app whose page sent event ("appId" of its start params), or null. */
    public static String getMiniAppIdByEvent(H5Event event) {
        H5Page page = event == null ? null : event.getH5page();
        Bundle params = page == null ? null : page.getParams();
        return params == null ? null : params.getString("appId");
    }

    private static JSONObject errorResult(int error, String message) {
        JSONObject result = new JSONObject();
        result.put("error", error);
        result.put("errorMessage", message);
        return result;
    }

    private static String errorMessage(int error) {
        switch (error) {
            case 2:
                return "invalid parameter";
            case 3:
                return "unknown error";
            case 4:
                return "no permission";
            case 5:
                return "permission denied by user";
            default:
                return "error " + error;
        }
    }

    /**
     * The start parameters of the mini app that activity shows: the extras of its intent (with the
     * app id under "appId"); null without an intent or extras.
     */
    public static Bundle getAriverStartParams(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent == null ? null : intent.getExtras();
    }
}
