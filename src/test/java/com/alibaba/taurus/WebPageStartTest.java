/*
 * Checks, under Robolectric with a paused main looper, that after the agreed start a web link
 * given to the router starts the in-app H5 page activity with the link in its "url" extra, that
 * the page's web view loads it, and that calls through the web view's registered native interface
 * are answered as script evaluated on the page. callFromPage plays the page's script: it invokes
 * the interface's call method reflectively with a JSON request, drains the looper, then unwraps
 * the last evaluated script into the JSON answer. idle delegates to AgreedStart so every wait
 * drains the same way.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import taurus.Router;

/**
 * After the start, an http link handed to the router opens the page in the app (the
 * web module's OpenH5Processor takes the lost route), and the page's JS API calls go through its
 * bridge to the registered plug-ins and are answered on the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class WebPageStartTest {

    private static final String LINK = "https://portal.example.com/news/index.html";

    @Test
    public void anHttpLinkOpensThePageInTheAppAndItsJsApiCallsAreAnswered() throws Exception {
        Application app = AgreedStart.start();

        // The app is started first because this navigation goes through the Router singleton.
        Router.getInstance().build(Uri.parse(LINK)).navigation();
        // getNextStartedActivity removes the intent from the queue as it returns it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link opens a page", opened);
        assertEquals(StandInH5Activity.class.getName(), opened.getComponent().getClassName());
        // startsWith lets anything follow the link in the extra.
        assertTrue(opened.getStringExtra("url").startsWith(LINK));

        StandInH5Activity page = Robolectric.buildActivity(StandInH5Activity.class, opened).setup().get();
        // With the looper paused, work the page posts while loading runs only when idle drains it,
        // so the loaded-url check below needs this call.
        idle();
        WebView webView = (WebView) page.getH5Page().getContentView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(LINK));

        // The copy is read back with getFromClipboard, so the second answer shows that the first
        // call reached the clipboard plug-in; each call has its own clientId so an answer can be
        // matched to its request.
        JSONObject answer = callFromPage(webView, "copyToClipboard", "{\"text\":\"from the page\"}", "7");
        assertEquals("7", answer.getString("clientId"));
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));
        answer = callFromPage(webView, "getFromClipboard", "{}", "8");
        assertEquals("from the page", answer.getJSONObject("data").getJSONObject("result").getString("value"));

        // An empty data object carries no text, and its answer must have errorCode "2" where the
        // successful copy had "0".
        answer = callFromPage(webView, "copyToClipboard", "{}", "9");
        assertEquals("9", answer.getString("clientId"));
        assertEquals("2", answer.getJSONObject("data").getString("errorCode"));
    }

    /** What the page's script does: AlipayJSBridge.call through the bridge's native interface. */
    private static JSONObject callFromPage(WebView webView, String func, String data, String clientId) throws Exception {
        // The bridge is found by the name it was registered under; if no interface has that name,
        // bridge is null and getClass throws.
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        // The request is built by concatenation, so data must already be a JSON object literal and
        // func and clientId must hold no quotes.
        call.invoke(bridge, "{\"func\":\"" + func + "\",\"data\":" + data + ",\"clientId\":\"" + clientId + "\"}");
        idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("AlipayJSBridge._invokeJS("));
        // The script is the prefix, one argument and a closing parenthesis; cutting both leaves a
        // JSON string literal, which the inner parse turns into text that the outer parse reads as
        // the answer, e.g. _invokeJS("{\"clientId\":\"7\"}") gives {"clientId":"7"}.
        return JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
    }

    private static void idle() {
        AgreedStart.idle();
    }
}
