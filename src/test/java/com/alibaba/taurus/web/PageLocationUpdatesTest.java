/*
 * Shadows the web view to record every script the app evaluates in pages, gives the location
 * manager a simulated GPS fix, and calls startGeolocation from a page. The update event and the
 * callback answer arrive as separate scripts, so the test waits for at least two recorded scripts.
 * It then picks out the script that fires the update event and checks its latitude, and checks the
 * longitude in the callback's answer.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's continuous location (startGeolocation): the device's fix reaches the page as
 * a DINGGOV_GEO_LOCATION_UPDATE event (the app finds the page among the H5 container's open pages
 * by its address), and the page's call is answered with the fix.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartApp.ShadowSystemBinding.class, PageLocationUpdatesTest.ShadowScriptsWebView.class})
public class PageLocationUpdatesTest {

    /** The web view as Robolectric has it, keeping every script the app runs in the page. */
    @Implements(WebView.class)
    public static class ShadowScriptsWebView extends ShadowWebView {
        /**
         * This list is static and shared by all web views, so it gathers scripts from every page.
         * The test clears it after opening its page, so scripts run while the page opened are not
         * counted.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            // Calling the parent keeps ShadowWebView's own handling, such as the last evaluated
            // script that the answer helper reads.
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void theDevicesFixReachesThePageAsAnUpdateEvent() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the page calls, so it is already the location manager's last
        // known location when startGeolocation asks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        WebView webView = WebPages.open("https://patrol.example.com/route.html");
        ShadowScriptsWebView.SCRIPTS.clear();

        WebPages.call(webView, "startGeolocation", "{\"sceneId\":\"patrol\",\"callBackInterval\":3000}", "8");
        // The two scripts expected are the update event and the answer; waiting for fewer could
        // end the wait before the event has been evaluated.
        AgreedStart.waitUntil(() -> ShadowScriptsWebView.SCRIPTS.size() >= 2);

        String event = null;
        // The loop keeps the last matching script, so if several updates fire, the latest one is
        // checked.
        for (String script : ShadowScriptsWebView.SCRIPTS) {
            if (WebPages.firesEvent(script, "DINGGOV_GEO_LOCATION_UPDATE")) {
                event = script;
            }
        }
        assertNotNull("the page hears the update: " + ShadowScriptsWebView.SCRIPTS, event);
        // The coordinates pass through JSON as doubles, so they are compared within 1e-6.
        assertEquals(30.2741, WebPages.eventData(event).getJSONObject("result").getDoubleValue("latitude"), 1e-6);
        JSONObject answer = WebPages.answer(webView);
        assertEquals("8", answer.getString("clientId"));
        assertEquals(120.1551, answer.getJSONObject("data").getJSONObject("result").getDoubleValue("longitude"), 1e-6);
    }
}
