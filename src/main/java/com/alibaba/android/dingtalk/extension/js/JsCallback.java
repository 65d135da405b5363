package com.alibaba.android.dingtalk.extension.js;

/**
 * Receives the answer of a JS api call.
 */
public interface JsCallback {

    void onResult(boolean successful, JsResult result);
}
