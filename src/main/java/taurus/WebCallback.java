/*
 * The callback a bridge handler answers through. Only onSuccess and onError must be implemented;
 * every other method defaults to doing nothing, except onFail(code, msg), which forwards to
 * onError.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public interface WebCallback {

    void onSuccess(JSONObject result);

    default void onData(Object result) {
    }

    default void onFail(String errorCode) {
    }

    default void onFail(String errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    void onError(String error, String description);

    default void onEvent(String dispatcherId, String eventType, JSONObject param) {
    }

    default void onResponse(JSONObject result) {
    }
}
