package com.alibaba.taurus.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import java.lang.reflect.Method;

import taurus.Router;

/** The web page tests' steps: a link opened in the app, the page's bridge calls, what the page is told. */
public final class WebPages {

    private static final String ANSWER = "AlipayJSBridge._invokeJS(";

    private WebPages() {
    }

    /** A link opened in the app: the H5 container's page activity; its page's web view. */
    public static WebView open(String url) throws Exception {
        Router.getInstance().build(Uri.parse(url)).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        return (WebView) page.getH5Page().getContentView();
    }

    /** What the page's script does: AlipayJSBridge.call(func, data) through the bridge's native interface. */
    public static void call(WebView webView, String func, String data, String clientId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"" + func + "\",\"data\":" + data + ",\"clientId\":\"" + clientId + "\"}");
        AgreedStart.idle();
    }

    /** The answer the page's last script gives a call ({clientId, data}). */
    public static JSONObject answer(WebView webView) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue("the page is answered: " + script, script != null && script.startsWith(ANSWER));
        return JSON.parseObject(JSON.parseObject(script.substring(ANSWER.length(), script.length() - 1), String.class));
    }

    /** The answer the page got on its callback for the call with this client id, or null. */
    public static JSONObject answer(WebView webView, String clientId) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(ANSWER)) {
            return null;
        }
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring(ANSWER.length(), script.length() - 1), String.class));
        return clientId.equals(answer.getString("clientId")) ? answer : null;
    }

    /** Whether the script fires the page event named event. */
    public static boolean firesEvent(String script, String event) {
        return script != null && script.contains("initEvent(\"" + event + "\"");
    }

    /** The data of the page event a script fires. */
    public static JSONObject eventData(String script) {
        return JSON.parseObject(script.substring(script.indexOf("e.data=") + "e.data=".length(), script.indexOf(";document.dispatchEvent")));
    }

    /** The clickable view (or its clickable parent) showing this text, or null. */
    public static View clickable(View view, String text) {
        View shown = find(view, text);
        while (shown != null && !shown.isClickable() && shown.getParent() instanceof View) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
