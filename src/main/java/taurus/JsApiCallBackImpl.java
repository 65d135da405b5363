/*
 * Wraps a WebCallback for one bridge API call. Each result method (success, data, failure, error,
 * event, response) is wrapped in a SuccessCallback and passed to invokeCallback, which either runs
 * it inline or posts it to ThreadPool, depending on a config flag and the current thread. The
 * deferred step logs and then forwards to the wrapped callback: successes go through
 * logInvocation, while failures, errors and events go through logCall. onResponse forwards without
 * logging. Trace and log maps are built from the BridgeRequest and the construction time.
 */
package taurus;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsApiCallBackImpl implements WebCallback {
  /**
   * Messages invokeCallback logs when it runs the delivery inline: the first when on the main
   * thread, the second when the callback flag is off.
   */
  private static final String AUTH_DESCRIPTION = "is main loop thread";
  private static final String AUTH_DESCRIPTION1 = "is default loop thread";
  /**
   * jsapi 调用日志 时间格式
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private final String localApiName;
  private final BridgeRequest apiCall;
  private final WebCallback callback;
  /**
   * Construction time in ms; buildTraceParams reports elapsed time from it and buildLogParams
   * formats it as the call time.
   */
  private final long startTime;

  public JsApiCallBackImpl(String localApiName, BridgeRequest apiCall,
      WebCallback callback) {
    this.localApiName = localApiName;
    this.apiCall = apiCall;
    this.callback = callback;
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public void onSuccess(final JSONObject result) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        sendJsonResult(result);
      }
    });
  }

  private void sendJsonResult(JSONObject result) {
    logInvocation();
    callback.onSuccess(result);
  }

  @Override
  public void onData(final Object result) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        sendObject(result);
      }
    });
  }

  private void sendObject(Object result) {
    logInvocation();
    callback.onData(result);
  }

  @Override
  public void onFail(final String errorCode) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        sendString(errorCode);
      }
    });
  }

  private void sendString(String errorCode) {
    logCall(errorCode);
    callback.onFail(errorCode);
  }

  @Override
  public void onError(final String errorCode, final String errorMsg) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        sendStringPair(errorCode, errorMsg);
      }
    });
  }

  private void sendStringPair(String errorCode, String errorMsg) {
    logCall(errorCode, errorMsg);
    callback.onError(errorCode, errorMsg);
  }

  @Override
  public void onEvent(final String channel, final String eventCode, final JSONObject result) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        sendStringWithJson(channel, eventCode, result);
      }
    });
  }

  /**
   * channel and eventCode fill the errorCode and errorMsg arguments of logCall, so events are
   * reported and error-logged the same way as failures.
   */
  private void sendStringWithJson(String channel, String eventCode, JSONObject result) {
    logCall(channel, eventCode, result);
    callback.onEvent(channel, eventCode, result);
  }

  @Override
  public void onResponse(final JSONObject response) {
    invokeCallback(new SuccessCallback() {

      @Override
      public void success() {
        forwardJson(response);
      }
    });
  }

  private void forwardJson(JSONObject response) {
    callback.onResponse(response);
  }

  /**
   * Records a debug trace and an info log only when the request params carry a non-empty _apiName;
   * otherwise nothing is logged.
   */
  private void logInvocation() {
    String apiName = null;
    if (apiCall != null && apiCall.getParams() != null) {
      apiName = apiCall.getParams().getString("_apiName");
    }
    if (!TextUtils.isEmpty(apiName)) {
      final Map<String, String> traceParams = buildTraceParams();
      TraceFacade.trackDebugEvent("JSAPI", apiName, buildTraceParams());

      // add debug log for trace jsapi invoke
      TaurusLogger.info("web", "JSAPI" + apiName, JSON.toJSONString(traceParams));
    }
  }

  private void logCall(String errorCode) {
    logCall(errorCode, null, null);
  }

  private void logCall(String errorCode, String errorMsg) {
    logCall(errorCode, errorMsg, null);
  }

  /**
   * The status report needs a non-empty _apiName, but the error log is written on every call,
   * tagged with localApiName and the fields from buildLogParams.
   */
  private void logCall(String errorCode, String errorMsg, JSONObject result) {
    String apiName = null;
    if (apiCall != null && apiCall.getParams() != null) {
      apiName = apiCall.getParams().getString("_apiName");
    }
    if (!TextUtils.isEmpty(apiName)) {
      TraceFacade.reportStatusWithArgs("JSAPI", apiName,
          errorCode, errorMsg, buildTraceParams(result));
    }

    TaurusLogger.error("web", localApiName, JSON.toJSONString(buildLogParams(result)));
  }

  /**
   * A null apiCall, web view or params throws inside the try; the exception is logged and the
   * entries put so far are returned, so the map can be partial or empty.
   */
  private Map<String, String> buildLogParams(JSONObject result) {
    Map<String, String> logParams = new HashMap<String, String>(4);
    try {
      logParams.put("url", apiCall.getWebView().getUrl());
      logParams.put("appId", apiCall.getAppId());
      logParams.put("params", apiCall.getParams().toJSONString());
      if (result != null) {
        logParams.put("result", result.toJSONString());
      }
      // DATE_FORMAT is one static instance shared by all callbacks and SimpleDateFormat is not
      // thread-safe, so formatting happens under its lock.
      synchronized (DATE_FORMAT) {
        logParams.put("time", DATE_FORMAT.format(new Date(startTime)));
      }
    } catch (IllegalStateException e) {
      TaurusLogger.errorWithThrowable("web", "getLogParams", "", e);
    } catch (RuntimeException e) {
      TaurusLogger.errorWithThrowable("web", "getLogParams", "", e);
    }
    return logParams;
  }

  private Map<String, String> buildTraceParams() {
    return buildTraceParams(null);
  }

  /**
   * The query is dropped from the URL, so a URL ending page?x=1 is recorded ending page. appId
   * falls back to parentAppId when empty. successRuntime is elapsed ms: created at 1000 and logged
   * at 1250 gives 250. On a RuntimeException the partly filled map is returned.
   */
  private Map<String, String> buildTraceParams(JSONObject result) {
    Map<String, String> traceParams = new HashMap<String, String>(4);
    try {
      traceParams.put("localApiName", localApiName);
      if (!TextUtils.isEmpty(apiCall.getUrl())) {
        Uri uri = Uri.parse(apiCall.getUrl());
        traceParams.put("url", uri.buildUpon().clearQuery().build().toString());
      } else {
        traceParams.put("url", "");
      }
      String appId = apiCall.getParams().getString("appId");
      if (TextUtils.isEmpty(appId)) {
        appId = apiCall.getParams().getString("parentAppId");
      }
      traceParams.put("appId", appId);
      traceParams.put("successRuntime", Long.toString((System.currentTimeMillis()) - startTime));
    } catch (IllegalStateException e) {
      TaurusLogger.errorWithThrowable("web", "getTraceParams", "", e);
    } catch (RuntimeException e) {
      TaurusLogger.errorWithThrowable("web", "getTraceParams", "", e);
    }
    return traceParams;
  }

  /**
   * Reads app_config/jsapi_callback_enable (default true); with no ConfigService the flag stays
   * true. parseBoolean enables it only for a case-insensitive true, so yes or 1 disable it. When
   * enabled, the delivery runs inline on the main thread and is posted to ThreadPool from any
   * other thread; when disabled, it runs inline on the calling thread.
   */
  private void invokeCallback(final SuccessCallback verifyCallback) {
    boolean jsapiCallbackEnable = true;
    ConfigService configSession = TaurusSdk.getService(ConfigService.class);
    if (configSession != null) {
      String callbackEnable = configSession.getConfig("app_config", "jsapi_callback_enable", "true");
      jsapiCallbackEnable = Boolean.parseBoolean(callbackEnable);
    }

    if (jsapiCallbackEnable) {

      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
        TaurusLogger.error("mpaasweb", "JsApiCallBackImpl", AUTH_DESCRIPTION);
        verifyCallback.success();
      } else {
        ThreadPool.getInstance().post(new Runnable() {
          @Override
          public void run() {
            verifyCallback.success();
          }
        });
      }
    } else {
      TaurusLogger.error("mpaasweb", "JsApiCallBackImpl", AUTH_DESCRIPTION1);
      verifyCallback.success();
    }
  }

  /**
   * One deferred delivery step; it carries failures and events as well as successes.
   */
  interface SuccessCallback {
    void success();
  }
}
