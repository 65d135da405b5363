package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import taurus.Router;

/**
 * Issue #38: two pages open in the app talk through the channel JS API: one subscribes to a
 * channel's event, the other publishes it, and the first page receives it as a dtChannelEvent
 * (the app finds the subscribing page among the H5 container's open pages by its address).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageChannelEventTest {

    @Test
    public void anEventPublishedByOnePageReachesThePageSubscribed() throws Exception {
        AgreedStart.start();
        WebView news = openPage("https://news.example.com/list.html");
        WebView editor = openPage("https://editor.example.com/edit.html");

        JSONObject answer = callFromPage(news, "internal.channel.subscribe", "{\"namespace\":\"articles\",\"eventName\":\"published\"}", "1");
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));
        answer = callFromPage(editor, "internal.channel.publish",
                "{\"namespace\":\"articles\",\"eventName\":\"published\",\"data\":\"{\\\"id\\\":7,\\\"title\\\":\\\"Budget\\\"}\"}", "2");
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));

        String script = shadowOf(news).getLastEvaluatedJavascript();
        assertNotNull("the subscribed page hears the event", script);
        assertTrue(script, script.contains("initEvent(\"dtChannelEvent\""));
        JSONObject event = JSON.parseObject(script.substring(script.indexOf("e.data=") + "e.data=".length(), script.indexOf(";document.dispatchEvent")));
        assertEquals("articles", event.getString("namespace"));
        assertEquals("published", event.getString("eventName"));
        assertEquals("Budget", event.getJSONObject("data").getString("title"));
    }

    /** A link opened in the app: the H5 container's page activity; its page's web view. */
    private static WebView openPage(String url) throws Exception {
        Router.getInstance().build(Uri.parse(url)).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        return (WebView) page.getH5Page().getContentView();
    }

    /** What the page's script does: AlipayJSBridge.call through the bridge's native interface; the answer. */
    private static JSONObject callFromPage(WebView webView, String func, String data, String clientId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"" + func + "\",\"data\":" + data + ",\"clientId\":\"" + clientId + "\"}");
        String answered = "\\\"clientId\\\":\\\"" + clientId + "\\\"";
        AgreedStart.waitUntil(() -> {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            return script != null && script.contains(answered);
        });
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(func + " is answered: " + script, script != null && script.startsWith("AlipayJSBridge._invokeJS("));
        return JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
    }
}
