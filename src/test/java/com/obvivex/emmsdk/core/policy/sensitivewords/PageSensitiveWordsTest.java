package com.obvivex.emmsdk.core.policy.sensitivewords;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.ManagedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;
import server.Records;

/**
 * After the sign-in and the SDK's set-up (its key check stays in force), the EMM server pushes a
 * sensitive-words policy (cmd 122); with the guard switched on for this run (ding_guard_enable), a
 * page's check of a message's text before it is sent (sensitiveWordDetection) refuses a text with
 * a pushed word and passes one without.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartApp.ShadowSystemBinding.class, ManagedDevice.GuardSwitch.class})
public class PageSensitiveWordsTest {

    @After
    public void tearDown() {
        ManagedDevice.GuardSwitch.on = false;
        AgreedStart.stopServer();
    }

    @Test
    public void aTextWithAPushedWordIsRefused() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice",
                records.addOrganisation("Example Bureau")));
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            ManagedDevice.push(app, "122", "f-122-1", "{\"type\":\"SENSITIVE_WORDS\",\"words\":[\"secret\"]}");
            AgreedStart.waitUntil(() -> EmmGuardSDK.emmGuardManager.matchKeywords("secret")); // the push service's thread
            ManagedDevice.GuardSwitch.on = true;
            WebView page = WebPages.open("https://portal.example.com/ding/index.html");

            WebPages.call(page, "sensitiveWordDetection", "{\"text\":\"the SECRET plan\"}", "1");
            assertEquals("-100", WebPages.answer(page, "1").getJSONObject("data").getString("errorCode"));
            WebPages.call(page, "sensitiveWordDetection", "{\"text\":\"the open plan\"}", "2");
            assertEquals("0", WebPages.answer(page, "2").getJSONObject("data").getString("errorCode"));
        } finally {
            emm.stop();
        }
    }
}
