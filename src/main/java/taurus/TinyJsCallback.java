/*
 * Reply interface for JS API calls: implementers supply onSuccess and onError, and the default
 * onResult and respond overloads pick one of them by argument type, sending JsonWrapper to
 * onSuccess and JsApiError to onError.
 */
package taurus;

import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

public interface TinyJsCallback {
    
    void onSuccess(JsonWrapper result);
    
    void onError(JsApiError error);
    
    /** The same replies under the names some handlers use. */
    default void onResult(JsonWrapper result) {
        onSuccess(result);
    }

    default void onResult(JsApiError error) {
        onError(error);
    }

    default void respond(JsonWrapper result) {
        onSuccess(result);
    }

    default void respond(JsApiError error) {
        onError(error);
    }
}
