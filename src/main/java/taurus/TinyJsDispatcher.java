/*
 * Routes a JS API call by name to the handler found in JsApiRegistry. dispatchTinyJs turns an
 * ActionRequest into a BridgeRequest and wraps the caller's TinyJsCallback in a WebCallback, while
 * dispatch hands a ready request and callback straight through. Two helpers resolve an Activity
 * and convert fastjson objects to org.json.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class TinyJsDispatcher {
  
  /**
   * 调用tinyApp的JSApi实现
   */
  public static void dispatchTinyJs(
    String apiName, // 接口名称
    Context context, // 上下文
    ActionRequest request, // actionRequest
    TinyJsCallback callback // 实现回调
  ) {
    
    JsApiHandler2 jsApiHandler2 = JsApiRegistry.findHandler(apiName);
    // An unknown API name reports an error through the callback and returns.
    if (jsApiHandler2 == null) {
      callback.onError(new JsApiError("no handler for " + apiName, "processTinyJsApi unknown"));
      return;
    }
    
    // Without args, the handler gets an empty object rather than null; with args, they are
    // rendered with toString and parsed by fastjson.
    JSONObject params = new JSONObject();
    if (request.args != null) {
      params = JSONObject.parseObject(request.args.toString());
    }
    
    // The activity may be null when context is not an Activity and no top activity is tracked.
    BridgeRequest bridgeRequest = new BridgeRequest.Builder()
      .setParams(params)
      .setActivity(resolveActivity(context))
      .setAppId(request.appInfo.appId)
      .setUrl(request.url)
      .build();
    
    // Handler replies are adapted back: onSuccess and onData both become JsonWrapper successes,
    // and onError keeps its code and message.
    jsApiHandler2.process(apiName, bridgeRequest, new WebCallback() {
      
      @Override
      public void onSuccess(JSONObject result) {
        callback.onSuccess(new JsonWrapper(result));
      }
      
      @Override
      public void onData(Object response) {
        callback.onSuccess(new JsonWrapper(response));
      }
      
      @Override
      public void onError(String code, String msg) {
        callback.onError(new JsApiError(code, msg));
      }
      
      @Override
      public void onFail(String msg) {
        // onFail carries only one string, which becomes the error code; onFail("timeout") gives
        // code "timeout" with message "processTinyJsApi unknown".
        callback.onError(new JsApiError(msg, "processTinyJsApi unknown"));
      }
      
    });
  }
  
  public static void dispatch(String apiName,
                              BridgeRequest request,
                              WebCallback webCallback) {
    JsApiHandler2 handler2 = JsApiRegistry.findHandler(apiName);
    // An unknown API name reports an error through webCallback and returns, as above.
    if (handler2 == null) {
      webCallback.onError("no handler for " + apiName, "processTinyJsApi unknown");
      return;
    }

    handler2.process(apiName, request, webCallback);
  }
  
  /**
   * 获取 Activity，取不到时返回 null
   */
  public static Activity resolveActivity(Context context) {
    // An Activity context wins; otherwise the tracker's top activity is used, which can still be
    // null once the weak reference is cleared.
    if (context instanceof Activity) {
      return (Activity) context;
    }
    
    WeakReference<Activity> reference = AppStateTracker.getInstance().getTopActivity();
    if (reference != null) {
      return reference.get();
    }
    
    return null;
  }
  
  public static org.json.JSONObject toOrgJsonObject(final com.alibaba.fastjson.JSONObject json) {
    final String jsonStr = json.toJSONString();
    try {
      // Converts through the JSON text; a parse failure prints the trace and returns an empty
      // object, so a non-null input never yields null.
      return new org.json.JSONObject(jsonStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new org.json.JSONObject();
  }
}
