/*
 * Contract for creating web page views, loading URLs, calling and registering JS bridge APIs, and
 * starting, replacing, opening or closing pages.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface WebPageController {

  /**
   * 创建一个网页视图
   *
   * @param activity 网页视图对应的Activity
   * @param url 网页链接
   * @return 网页视图
   */
  View createView(Activity activity, String url);

  View createView(Activity activity, String url, boolean showProgressBar);

  void loadUrl(String url);

  void callJsApi(String name, String eventCode, JSONObject paramsJson, JsonBridgeCallback callback);

  void fireJsApi(String name, String eventCode, JSONObject paramsJson,
      JsonBridgeCallback callback);

  /**
   * Unlike callJsApi, this takes the target view and a channel.
   */
  void dispatchEvent(View webView, String channel, String eventCode, JSONObject paramsJson,
      JsonBridgeCallback callback);

  /**
   * Takes a JsApiHandler2, the type that JsApiDispatcher and JsApiRegistry work with.
   */
  void registerJsApi(JsApiHandler2 handler);

  void startPage(String url, Bundle params);

  void replacePage(String url, Bundle params);

  void closePage(String closeType);

  void openWindow(final String url, final Bundle params);

  void openPage(final String url, final Bundle params);
}
