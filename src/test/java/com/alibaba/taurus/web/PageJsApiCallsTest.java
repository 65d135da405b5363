/*
 * Opens one page and calls five JS APIs on it in turn, each with its own client id, reading each
 * answer through a helper that waits for that id. The QR code answer is a PNG data URL. Its base64
 * body is decoded back to a bitmap and read with the app's own QR decoder, which shows the picture
 * holds the content asked for. Native graphics mode makes Robolectric really draw and decode
 * bitmaps, and the QR round trip needs that.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import taurus.QrCodeUtils;

/**
 * A page opened in the app calls the JS APIs beyond the clipboard through its bridge:
 * the device's info, a toast, opening a link and a QR code's picture (which decodes to the text
 * asked for), each answered on the page's callback; the network type tells an offline page so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageJsApiCallsTest {

    private static final String LINK = "https://portal.example.com/news/index.html";

    @Test
    public void deviceInfoToastAndOpenLinkAnswerThePage() throws Exception {
        Application app = AgreedStart.start();
        WebView webView = WebPages.open(LINK);

        // Platform is read from data.result; only this one field of the device info is checked.
        JSONObject answer = callFromPage(webView, "getDeviceInfo", "{}", "1");
        assertEquals("android", answer.getJSONObject("data").getJSONObject("result").getString("platform"));

        // The toast call's answer is not checked; only the text of the latest toast shown is.
        answer = callFromPage(webView, "toast", "{\"content\":\"saved\"}", "2");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        answer = callFromPage(webView, "openLink", "{\"url\":\"https://other.example.com/a\"}", "3");
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link is opened", opened);
        // The opened link may come either as the intent's data URI or as a url extra, so both are
        // tried. startsWith accepts anything appended after the address.
        String url = opened.getData() != null ? opened.getData().toString() : opened.getStringExtra("url");
        assertTrue(url, url.startsWith("https://other.example.com/a"));

        answer = callFromPage(webView, "createQRCode", "{\"content\":\"https://portal.example.com/join\"}", "4");
        String image = answer.getJSONObject("data").getJSONObject("result").getString("image");
        // The prefix is cut off by its length, so only the base64 body is decoded. An answer
        // without exactly this prefix would decode the wrong bytes.
        byte[] png = Base64.decode(image.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        assertEquals("https://portal.example.com/join",
                QrCodeUtils.INSTANCE.decodeQrCode(app, BitmapFactory.decodeByteArray(png, 0, png.length)).getUrl());

        // A null active network makes the device look offline, so the page should get the type
        // none and isConnected false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answer = callFromPage(webView, "getNetworkType", "{}", "5");
        assertEquals("none", answer.getJSONObject("data").getJSONObject("result").getString("result"));
        assertFalse("offline", answer.getJSONObject("data").getJSONObject("result").getBoolean("isConnected"));
    }

    /** The page's call through its bridge, and the answer on its callback. */
    private static JSONObject callFromPage(WebView webView, String func, String data, String clientId) throws Exception {
        // The wait is keyed to this call's client id, so an earlier answer on the same page is not
        // taken for the new one.
        WebPages.call(webView, func, data, clientId);
        AgreedStart.waitUntil(() -> WebPages.answer(webView, clientId) != null);
        return WebPages.answer(webView, clientId);
    }
}
