/*
 * Static process-wide registry. findHandler matches handlers by API name, while dispatch tries
 * interceptors in registration order. Both lists are created on first registration and stay null
 * until then.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JsApiRegistry {
  public static List<JsApiHandler2> handlers = null;

  public static List<BridgeHandler> interceptors = null;

  public static void register(JsApiHandler2 handler) {
    if (handlers == null) {
      handlers = new ArrayList<JsApiHandler2>();
    }
    handlers.add(handler);
  }

  public static void registerInterceptor(BridgeHandler interceptor) {
    if (interceptors == null) {
      interceptors = new ArrayList<BridgeHandler>();
    }
    interceptors.add(interceptor);
  }

  /**
   * Returns null, not an empty list, when no handler was ever registered.
   */
  public static List<String> getAllApiNames() {
    if (handlers == null) {
      return null;
    }
    List<String> list = new ArrayList<>();
    for (JsApiHandler2 handler : handlers) {
      list.addAll(handler.getApiNameList());
    }
    return list;
  }

  /**
   * Returns the first registered handler whose name list contains apiName; null for an empty name
   * or no match.
   */
  public static JsApiHandler2 findHandler(String apiName) {
    if (!TextUtils.isEmpty(apiName) && handlers != null) {
      for (JsApiHandler2 handler : handlers) {
        List<String> nameList = handler.getApiNameList();
        if (null != nameList && nameList.size() > 0 && nameList.contains(apiName)) {
          return handler;
        }
      }
    }
    return null;
  }

  /**
   * Stops at the first interceptor returning true; returns false when none is registered or none
   * accepts the call.
   */
  public static boolean dispatch(String apiName, BridgeRequest params, WebCallback callback) {
    if (interceptors == null || interceptors.size() == 0) {
      return false;
    }

    for (BridgeHandler interceptor : interceptors) {
      BridgeHandler wrapper = new JsApiHandlerWrapper(interceptor);
      if (wrapper.handle(apiName, params, callback)) {
        return true;
      }
    }

    return false;
  }
}
