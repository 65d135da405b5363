/*
 * Adapts TinyJsCallback replies onto a WebCallback: a successful JsonWrapper is routed by its
 * type, and a JsApiError is routed by which of its parts are present.
 */
package taurus;

import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

/**
 * @describe：响应回调接口
 */
public class JsCallbackWrapper implements TinyJsCallback {
  
  private WebCallback callback;
  
  public JsCallbackWrapper(WebCallback callback) {
    this.callback = callback;
  }
  
  @Override
  public void onSuccess(JsonWrapper result) {

    // Both object kinds go to onSuccess as a fastjson object, and arrays and plain objects go to
    // onData; a type not listed here produces no callback.
    if (result.getType() == JsonWrapper.Type.FAST_OBJ || result.getType() == JsonWrapper.Type.ORG_OBJ) {

      callback.onSuccess(result.getFastObject());
    } else if (result.getType() == JsonWrapper.Type.FAST_ARRAY || result.getType() == JsonWrapper.Type.ORG_ARRAY) {

      callback.onData(result.getFastArray());
    } else if (result.getType() == JsonWrapper.Type.OBJECT) {

      callback.onData(result.getObject());
    } else if (result.getType() == JsonWrapper.Type.STR) {

      callback.onData((Object) result.getString());
    }
  }
  
  @Override
  public void onError(JsApiError error) {
    // The checks run in order: no code gives a fixed "-1" error, a code without a message goes to
    // onFail, data present goes to onEvent, and anything else goes to onError.
    if (error.getCode() == null) {

      callback.onError("-1", "mpaas known error");
    } else if (error.getMessage() == null) {

      callback.onFail(error.getCode());
    } else if (error.getFastJsonData() != null) {

      callback.onEvent(error.getCode(), error.getMessage(), error.getFastJsonData());
    } else {

      callback.onError(error.getCode(), error.getMessage());
    }
  }
  
}
