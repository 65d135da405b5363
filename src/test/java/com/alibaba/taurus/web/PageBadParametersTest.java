/*
 * Sends two malformed JS API calls from one opened page and expects errorCode 2 on each answer.
 * Each call has its own client id, 9 and 10, so its answer can be told apart from the other's on
 * the same page. For the openLink call the test also checks the error text and that no activity
 * was started.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A page's JS API call with bad parameters (openLink without its url) is answered on
 * the page's callback with the parameters error, and nothing is opened; so is an openPage of an
 * unknown page name.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageBadParametersTest {

    @Test
    public void aCallWithoutItsParametersIsAnsweredWithAnError() throws Exception {
        Application app = AgreedStart.start();
        WebView page = WebPages.open("https://portal.example.com/news/index.html");
        // The started-activity queue is cleared first, so the later null check shows that the
        // openLink call started nothing, not just that opening the page did.
        shadowOf(app).clearNextStartedActivities();

        WebPages.call(page, "openLink", "{}", "9");
        // The answer may not be there right after the call returns, so the test waits for the
        // answer tagged 9 before reading it.
        AgreedStart.waitUntil(() -> WebPages.answer(page, "9") != null);

        JSONObject answer = WebPages.answer(page, "9");
        assertEquals("2", answer.getJSONObject("data").getString("errorCode"));
        // The message is compared with the app's own string resource, not a fixed literal, so the
        // check follows the resource's wording.
        assertEquals(app.getString(R.string.js_api_response_params_invalid), answer.getJSONObject("data").getString("errorMessage"));
        assertNull("nothing is opened", shadowOf(app).getNextStartedActivity());

        // This parameter object is well formed but names a page that is not known, and it is
        // expected to get the same errorCode 2.
        WebPages.call(page, "openPage", "{\"name\":\"noSuchPage\"}", "10");
        AgreedStart.waitUntil(() -> WebPages.answer(page, "10") != null);
        assertNotNull("an unknown page name is answered", WebPages.answer(page, "10"));
        assertEquals("2", WebPages.answer(page, "10").getJSONObject("data").getString("errorCode"));
    }
}
