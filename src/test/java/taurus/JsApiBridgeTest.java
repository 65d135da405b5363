/*
 * Drives JS API calls through the H5 plugin as a page would, and checks the answers the bridge
 * sends back. setUp starts the managers and SDK, registers a config service that hands back each
 * key's default, builds an activity, registers the handlers once, and asks for an H5 view whose
 * page the calls then carry. Each call wraps the API name and params in an H5Event for that page
 * and hands it to a new JsApiPlugin, with a reply channel that records every answer in replies in
 * the order sent. interceptEvent's result says whether a handler took the event.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.JsApiPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A page's JS API call goes through the H5 plugin to the registered handler and answers the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsApiBridgeTest {
    private Activity activity;
    private H5Page page;
    private final List<JSONObject> replies = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        // The config service answers each key with its default (auth on, no guarded API).
        TaurusSdk.registerService(ConfigService.class, (ConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigService.class}, (proxy, method, args) -> method.getName().equals("getConfig") ? args[2] : null));
        // setup() takes the activity through create, start and resume, so the handlers and the
        // picker dialog have a live activity to work on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageManager.instance.applyToActivity(activity);
        // The handlers WebActivator registers at start.
        if (JsApiRegistry.findHandler("copyToClipboard") == null) {
            for (JsApiHandler2 handler : new ApiHandlerProvider().getHandlers()) {
                JsApiRegistry.register(handler);
            }
        }
        Bundle params = new Bundle();
        params.putString("url", "https://portal.example.com/index.html");
        params.putString("appId", "app-1");
        // The callback stores the page that call() puts into every event; the tests read it only
        // after setUp returns.
        MPNebula.getH5ViewAsync(activity, params, p -> page = p);
    }

    @Test
    public void copiedTextIsReadBackThroughTheBridge() {
        JSONObject text = new JSONObject();
        text.put("text", "hello bridge");
        assertTrue(call("copyToClipboard", text));
        assertTrue(call("getFromClipboard", new JSONObject()));
        assertEquals("0", replies.get(0).getString("errorCode"));
        assertEquals("0", replies.get(1).getString("errorCode"));
        assertEquals("hello bridge", replies.get(1).getJSONObject("result").getString("value"));
    }

    @Test
    public void emptyTextAnswersParamsInvalidAndUnknownApiIsNotTaken() {
        // A copy with no text answers errorCode "2" with the params-invalid string. An unknown API
        // is not taken (false) and sends nothing, so replies still holds one answer.
        assertTrue(call("copyToClipboard", new JSONObject()));
        assertEquals("2", replies.get(0).getString("errorCode"));
        assertEquals(activity.getString(R.string.js_api_response_params_invalid),
                replies.get(0).getString("errorMessage"));
        assertFalse(call("noSuchApi", new JSONObject()));
        assertEquals(1, replies.size());
    }

    @Test
    public void anEventWithoutAnIdIsAnsweredParamsInvalid() {
        JSONObject event = new JSONObject();
        event.put("pageName", "Page_Home");
        event.put("eventCode", "click");
        event.put("params", new JSONObject());
        // pageName, eventCode and params are all set, yet the missing id alone yields errorCode
        // "2".
        assertTrue(call("writeEvent", event));
        assertEquals("2", replies.get(0).getString("errorCode"));
    }

    @Test
    public void aPageAskingForADayWithoutADefaultGetsThePicker() {
        // The handler answers by showing a dialog, so the check is on the latest dialog shown.
        assertTrue(call("chooseOneDay", new JSONObject()));
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private boolean call(String api, JSONObject param) {
        return new JsApiPlugin().interceptEvent(new H5Event(api, param, page), bridgeContext());
    }

    /**
     * getActivity returns the test activity; any other call is taken as a reply, and its first
     * argument is stored in replies.
     */
    private H5BridgeContext bridgeContext() {
        // The container's reply channel (a host): it keeps what is sent to the page.
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{H5BridgeContext.class},
                (proxy, method, args) -> method.getName().equals("getActivity") ? activity : replies.add((JSONObject) args[0]));
    }
}
