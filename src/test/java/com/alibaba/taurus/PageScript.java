package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import java.lang.reflect.Method;

import taurus.Router;

/**
 * What a web page's script does in the app's page container, for tests of the jobs a page starts:
 * the page opened by its address, a JS API called through the bridge's native interface
 * (AlipayJSBridge.call), and the answer the page gets on its callback.
 */
public final class PageScript {

    private PageScript() {
    }

    /** Opens the page at the address as the app does, and answers its web view. */
    public static WebView open(String url) throws Exception {
        Router.getInstance().build(Uri.parse(url)).navigation();
        return (WebView) ((StandInH5Activity) AgreedStart.openNextStarted()).getH5Page().getContentView();
    }

    public static void call(WebView webView, String func, String data, String clientId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"" + func + "\",\"data\":" + data + ",\"clientId\":\"" + clientId + "\"}");
        AgreedStart.idle();
    }

    /** The answer the page got on its callback for that call, or null. */
    public static JSONObject answer(WebView webView, String clientId) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("AlipayJSBridge._invokeJS(")) {
            return null;
        }
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        return clientId.equals(answer.getString("clientId")) ? answer : null;
    }
}
