package com.alibaba.taurus.im.ding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.JsApiError;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;

/**
 * A web page asks for a ding (the JS API's call to DingService.sendDingFromJson, as TaurusBizDing
 * makes it): the ding page opens with the ding type row and the ding's content form, each
 * component's root view in its container (the content view gives its root through getRootView).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class JsApiDingPageTest {

    @Test
    public void dingPageHoldsTheContentForm() throws Exception {
        AgreedStart.start();
        // The JS API passes the activity of the page that called it.
        Activity webPage = Robolectric.buildActivity(Activity.class).setup().get();
        final JsApiError[] error = new JsApiError[1];
        JSONObject json = new JSONObject();
        json.put("users", "[\"user1\"]");
        json.put("text", "Meeting at three");
        json.put("alertType", "2");
        json.put("type", 0);
        TaurusSdk.getService(DingService.class).sendDingFromJson(webPage, json, new TinyJsCallback() {
            @Override
            public void onSuccess(JsonWrapper result) {
            }

            @Override
            public void onError(JsApiError e) {
                error[0] = e;
            }
        }, 1);
        assertNull(error[0] == null ? null : error[0].getMessage(), error[0]);

        DingCreateActivity page = (DingCreateActivity) AgreedStart.openNextStarted();

        ViewGroup content = page.findViewById(R.id.read_unread_list_container);
        assertEquals(1, content.getChildCount());
        assertNotNull(content.getChildAt(0));
    }
}
