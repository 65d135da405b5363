/*
 * Signs in a user whose records hold no apps, then calls openApp with an app id the server does
 * not have. The test checks that the page gets errorCode 2 for client id 1 and that no activity is
 * started.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * A page asks to open an app the app center does not hold; the app's detail request
 * fails, and the page is still answered on its callback with an error, and nothing is opened.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageOpenAppTest {

    /**
     * Runs after each test, whether it passed or failed, to stop the AgreedStart server.
     */
    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anAppTheServerDoesNotHoldIsAnsweredWithAnError() throws Exception {
        Records records = new Records();
        // No app is added to the records, so the detail lookup for noSuchApp has nothing to
        // return.
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        WebView page = WebPages.open("https://portal.example.com/news/index.html");
        // The started-activity queue is cleared after the page opens, so the final null check
        // concerns only the openApp call.
        shadowOf(app).clearNextStartedActivities();

        WebPages.call(page, "openApp", "{\"appId\":\"noSuchApp\"}", "1");
        AgreedStart.waitUntil(() -> WebPages.answer(page, "1") != null);
        assertNotNull("the page is answered", WebPages.answer(page, "1"));
        assertEquals("2", WebPages.answer(page, "1").getJSONObject("data").getString("errorCode"));
        assertNull("nothing is opened", shadowOf(app).getNextStartedActivity());
    }
}
