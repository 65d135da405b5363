package com.alibaba.lightapp.runtime;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JS API plugins. Actions are methods marked {@link PluginAction}; a reply is either
 * returned at once or sent later under the request's callback id through success/fail/callback.
 * Events are pushed to the page with emitEvent. The page that creates the plugin attaches a
 * {@link Bridge} that carries replies and events to its JS side.
 */
public abstract class Plugin extends Component {

    /** Carries replies and events from a plugin to the page's JS side. */
    public interface Bridge {
        void sendResponse(ActionResponse response, String callbackId);

        void sendEvent(String space, String event, JSONObject data);
    }

    private Bridge mBridge;

    public void attachBridge(Bridge bridge) {
        mBridge = bridge;
    }

    /** The error object a failed action returns: {"errorCode": code, "errorMessage": message}. */
    public static JSONObject buildErrorResult(int errorCode, String errorMessage) {
        return errorResult(errorCode, errorMessage);
    }

    /** The same error object with a code given as text, as the JS API errors carry it. */
    public static JSONObject buildErrorResult(String errorCode, String errorMessage) {
        return errorResult(errorCode, errorMessage);
    }

    private static JSONObject errorResult(Object errorCode, String errorMessage) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", errorCode);
            result.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void callback(ActionResponse response, String callbackId) {
        Bridge bridge = mBridge;
        if (bridge != null) {
            bridge.sendResponse(response, callbackId);
        }
    }

    public void success(String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
    }

    public void success(Object result, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
    }

    public void fail(Object error, String callbackId) {
        callback(new ActionResponse(ActionResponse.Status.ERROR, error), callbackId);
    }

    public void emitEvent(String space, String event, JSONObject data) {
        Bridge bridge = mBridge;
        if (bridge != null) {
            bridge.sendEvent(space, event, data);
        }
    }

    /** The page url as loaded, without its fragment (the part after '#'). */
    public String getOriginalUrl(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    /** The id of the app that made the request: the light app id, else the mini app id. */
    public String getAppId(ActionRequest request) {
        if (request == null) {
            return null;
        }
        if (request.appInfo != null && request.appInfo.appId != null) {
            return request.appInfo.appId;
        }
        return request.miniAppInfo != null ? request.miniAppInfo.miniAppId : null;
    }

    /** The result of an activity this plugin started, handed on by its page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hook; plugins that start activities for a result read it here.
    }
}
