/*
 * Each of the three methods builds one JSON object whose "type" is "request", "response" or
 * "error" and logs it under one tag, but only when isRemoteDebug passes; otherwise the call does
 * nothing. The header arrives as a JSON object for requests but as a string for responses, and
 * each is stored as given.
 */
package com.alibaba.lightapp.runtime.miniapp.debug;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Log;

/**
 * Network events of a mini-app page for its remote debugging: a page started for remote debugging
 * (start param "remoteDebug" true) has each request, response and error written to the container
 * log as JSON; other pages report nothing.
 */
public final class TheOneRemoteDebugUtils {

    private static final String TAG = "TheOneRemoteDebug";

    private TheOneRemoteDebugUtils() {
    }

    public static void sendNetworkRequest(H5Page page, JSONObject header, String method, String url, String body) {
        if (isRemoteDebug(page)) {
            JSONObject event = new JSONObject();
            event.put("type", "request");
            event.put("method", method);
            event.put("url", url);
            event.put("header", header);
            event.put("body", body);
            H5Log.d(TAG, event.toJSONString());
        }
    }

    public static void sendNetworkResponse(H5Page page, String header, String url, int status, String statusText, String body) {
        if (isRemoteDebug(page)) {
            JSONObject event = new JSONObject();
            event.put("type", "response");
            event.put("url", url);
            event.put("status", status);
            event.put("statusText", statusText);
            event.put("header", header);
            event.put("body", body);
            H5Log.d(TAG, event.toJSONString());
        }
    }

    public static void sendNetworkError(H5Page page, String url, int errorCode, String errorMessage) {
        if (isRemoteDebug(page)) {
            JSONObject event = new JSONObject();
            event.put("type", "error");
            event.put("url", url);
            // The numeric code goes under "error", and the text goes under "errorMessage".
            event.put("error", errorCode);
            event.put("errorMessage", errorMessage);
            H5Log.d(TAG, event.toJSONString());
        }
    }

    private static boolean isRemoteDebug(H5Page page) {
        // A null page or null params count as not debugging; a missing or non-boolean
        // "remoteDebug" reads as the default false.
        return page != null && page.getParams() != null && page.getParams().getBoolean("remoteDebug", false);
    }
}
