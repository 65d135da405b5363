package com.alibaba.taurus.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.map.kit.locate.LocateActivity;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import taurus.Router;

/**
 * A page's locateOnMap call opens the map's locate page over the map stand-in around
 * the page's point; the place found there, chosen with the page's button, answers the page's call
 * and the locate page closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class LocateOnMapTest {

    @Test
    public void locateOnMapAnswersThePageWithThePlaceChosen() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Router.getInstance().build(Uri.parse("https://portal.example.com/checkin.html")).navigation();
        StandInH5Activity page = (StandInH5Activity) AgreedStart.openNextStarted();
        WebView webView = (WebView) page.getH5Page().getContentView();

        Object bridge = shadowOf(webView).getJavascriptInterface("__nebulaBridge__");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"func\":\"locateOnMap\",\"data\":{\"latitude\":30.27,\"longitude\":120.15,\"scope\":300},\"clientId\":\"5\"}");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        LocateActivity locate = (LocateActivity) AgreedStart.openNextStarted();
        assertNull("no system bar above the page's own header", locate.getSupportActionBar());
        assertNull("no answer before the user chooses", shadowOf(webView).getLastEvaluatedJavascript());
        // The map stand-in finds no place around the point; the reverse geocoding answers with the
        // place the device's geocoder knows there (none here), at no distance from the point.
        AgreedStart.waitUntil(() -> placeFound(locate));
        // The page's Send is shown with a size and reads its word.
        android.widget.Button send = locate.findViewById(R.id.btn_close);
        assertTrue("send " + send.getWidth() + "x" + send.getHeight(), send.isShown() && send.getWidth() > 0 && send.getHeight() > 0);
        assertEquals(app.getString(R.string.send), send.getText().toString());
        locate.findViewById(R.id.btn_close).performClick();
        AgreedStart.idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the page is answered", script);
        JSONObject answer = JSON.parseObject(JSON.parseObject(script.substring("AlipayJSBridge._invokeJS(".length(), script.length() - 1), String.class));
        assertEquals("5", answer.getString("clientId"));
        assertEquals("0", answer.getJSONObject("data").getString("errorCode"));
        assertEquals("0", answer.getJSONObject("data").getJSONObject("result").getString("distance"));
        assertTrue("the locate page closes", locate.isFinishing());
    }

    /** Whether the page has found the place it would answer with (what its choose button sends). */
    static boolean placeFound(LocateActivity locate) {
        try {
            Field location = LocateActivity.class.getDeclaredField("location");
            location.setAccessible(true);
            return location.get(locate) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
