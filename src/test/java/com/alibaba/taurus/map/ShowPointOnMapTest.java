/*
 * Follows a web page's showOnMap bridge call to the page that shows a point. The call enters
 * through the WebView's JavaScript interface, the web page is answered with success, and the
 * started activity is then built so its map can be read. The answer is checked before the point
 * page is created, so the reply does not depend on that page being opened.
 */
package com.alibaba.taurus.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.map.kit.locate.LocateViewActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import taurus.Router;

/**
 * A page's showOnMap call opens the map's view-a-point page (LocateViewActivity, with
 * the extras the map plug-in passes) over the map stand-in, its marker on the point with its title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ShowPointOnMapTest {

    @Test
    public void showOnMapOpensThePointWithItsTitle() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Router.getInstance().build(Uri.parse("https://portal.example.com/visit.html")).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        WebView webView = (WebView) page.getH5Page().getContentView();

        // Reaches the bridge by reflection on the object the WebView registered under
        // __nebulaBridge__, the same object a page's script calls. setAccessible lets the call
        // through whatever the access level of the bridge's class.
        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"showOnMap\",\"data\":{\"latitude\":30.27,\"longitude\":120.15,\"title\":\"West Lake office\"},\"clientId\":\"4\"}");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The answer is the last script run in the WebView, in the form
        // AlipayJSBridge._invokeJS(...) around a JSON string.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the page is answered", script);
        // Cuts off the AlipayJSBridge._invokeJS( prefix and the closing parenthesis, then parses
        // twice: the argument is a JSON string literal, and its content is the answer object.
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        assertEquals("4", answer.getString("clientId"));
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));

        // peek leaves the intent in the queue, so openNextStarted below still opens it.
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals(LocateViewActivity.class.getName(), opened.getComponent().getClassName());
        LocateViewActivity point = (LocateViewActivity) AgreedStart.openNextStarted();
        AMap map = ((MapView) point.findViewById(R.id.map_view)).getMap();
        // The first marker on screen is the point's marker. Its title and position must match the
        // call's data within 1e-9.
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("West Lake office", marker.getTitle());
        assertEquals(30.27, marker.getPosition().latitude, 1e-9);
        assertEquals(120.15, marker.getPosition().longitude, 1e-9);
        // Checks that the camera is centred on the point, by latitude only.
        assertEquals(30.27, map.getCameraPosition().target.latitude, 1e-9);
    }
}
