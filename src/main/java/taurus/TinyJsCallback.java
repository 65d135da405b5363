package taurus;

import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

/**
 * Reply channel for a JS API call: either a wrapped result or a JsApiError.
 */
public interface TinyJsCallback {
    
    void onSuccess(JsonWrapper result);
    
    void onError(JsApiError error);
    
}
