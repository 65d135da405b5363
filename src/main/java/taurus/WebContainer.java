package taurus;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Web view container driven through init, loadUrl2 and destroy. init reports back through a
 * ViewCallback2.
 */
public interface WebContainer {

  /**
   * 初始化WebView
   *
   * @param activity 初始化WebView时依赖的Activity
   */
  void init(Context activity, ViewCallback2 initCallback);

  /**
   * 加载指定的链接
   *
   * @param url 希望加载的链接或H5文件的路径
   */
  void loadUrl2(String url);

  /**
   * 注册一个回调函数监听页面滚动
   *
   * @param scrollListener 滚动回调
   */
  void setScrollListener(ScrollListener scrollListener);

  /**
   * 注册一个回调函数监听网页事件以及返回的数据
   *
   * @param listener jsapi
   */
  void setEventListener(WebEventListener listener);

  boolean canGoBack2();

  /**
   * Results of the call come back through the given JsonBridgeCallback.
   */
  void callJsApi(String name, String eventCode, JSONObject paramsJson,
      JsonBridgeCallback callback);

  int getProgress();

  void destroy();
}
