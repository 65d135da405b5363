// Stand-in for the H5 container's (Nebula) reply channel of one bridge call.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    Activity getActivity();

    /** Replies to the call; the JS callback stays registered for further replies. */
    boolean sendBridgeResultWithCallbackKept(JSONObject result);

    /** Replies to the call once; the JS callback is then released. */
    boolean sendBridgeResult(JSONObject result);

    boolean sendError(H5Event event, H5Event.Error error);

    /** Replies to the call with an error code and its message. */
    boolean sendError(int error, String errorMessage);
}
