/*
 * Covers a scan call made by a web page. The call enters through the WebView's bridge interface
 * and opens the scan page. A generated picture holding a QR code is then picked on its scanner,
 * and the result goes back to the page that asked. The test passes the scan page's result to the
 * web page itself with receiveResult. The page's answer then shows up as evaluated JavaScript
 * carrying the call's client id.
 */
package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import taurus.Router;

/**
 * A page's scan call opens the scan page; a picture with a QR code picked in its album answers the page's
 * callback with the code's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageScanApiTest {

    private static final String LINK = "https://portal.example.com/news/index.html";
    /**
     * The text carried by the generated picture's code; the answer must contain it as it stands.
     */
    private static final String CODE = "order-20261216-0042";

    @Test
    public void thePageScanCallIsAnsweredWithThePictureCode() throws Exception {
        Application app = AgreedStart.start();
        // Both permissions are granted before any page opens, so no permission request comes up
        // during the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Router.getInstance().build(Uri.parse(LINK)).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        WebView webView = (WebView) page.getH5Page().getContentView();

        // What the page's script does: AlipayJSBridge.call("scan", {type: "qrCode"}, callback).
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        // setAccessible lets the reflective call through whatever the access level of the bridge's
        // class.
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"scan\",\"data\":{\"type\":\"qrCode\"},\"clientId\":\"7\"}");
        AgreedStart.idle();

        // peek keeps the intent in the queue: openNextStarted opens it next, and it is also the
        // request intent passed back with the result below.
        Intent scanIntent = shadowOf(app).peekNextStartedActivity();
        assertNotNull("the scan call opens the scan page", scanIntent);
        FragmentActivity scanPage = (FragmentActivity) AgreedStart.openNextStarted();
        // The scanner is found by its fragment tag, QrcodeFragment; the picture pick below goes
        // through this fragment.
        Fragment scan = scanPage.getSupportFragmentManager().findFragmentByTag("QrcodeFragment");
        assertNotNull("the scan page shows its scanner", scan);

        // ScanPictures.picture makes a picture named code.png holding CODE as a QR code, and pick
        // feeds it to the scanner as an album choice.
        ScanPictures.pick(scan, ScanPictures.picture(app, "code.png", CODE));
        // The scan page finishes after it reads the code. Waiting for that means its result code
        // and intent are set before they are read.
        AgreedStart.waitUntil(scanPage::isFinishing);
        // The scan page, finished, hands its result back to the page that asked for it.
        shadowOf(page).receiveResult(scanIntent, shadowOf(scanPage).getResultCode(), shadowOf(scanPage).getResultIntent());

        // Keeps running the main loop until the last evaluated script contains "7", the client id,
        // so a script run for another reason is not taken as the answer.
        AgreedStart.waitUntil(() -> {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            return script != null && script.contains("7");
        });
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the page's scan callback is answered", script);
        assertTrue(script, script.startsWith("AlipayJSBridge._invokeJS("));
        // Same unwrapping as the bridge's reply format needs: strip the call around it, then parse
        // the inner JSON string into the answer object.
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        assertEquals("7", answer.getString("clientId"));
        // Checks only that CODE appears somewhere in the answer, not which field holds it.
        assertTrue(answer.toJSONString(), answer.toJSONString().contains(CODE));
    }
}
