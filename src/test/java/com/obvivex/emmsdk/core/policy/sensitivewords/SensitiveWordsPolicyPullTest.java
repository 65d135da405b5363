package com.obvivex.emmsdk.core.policy.sensitivewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the device registers
 * with the EMM server stand-in. The server holds a sensitive-words policy (cmd 122) and wakes the
 * device (cmd -1); the device pulls the policy, carries it out and reports the result to the server
 * (command 9), whose acknowledgement it reads; the guard then matches text against the words
 * (anywhere, any case, a dot as itself).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class SensitiveWordsPolicyPullTest {

    @Test
    public void theWordsTheServerHoldsArePulledAndMatched() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            assertFalse(EmmGuardSDK.emmGuardManager.matchKeywords("the secret plan"));

            emm.addCommand("{\"header\":{\"cmd\":[\"122\"],\"flownum\":\"f-122-1\",\"version\":\"1\",\"cmdnum\":\"1\","
                    + "\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-122-1\"},"
                    + "\"body\":{\"type\":\"SENSITIVE_WORDS\",\"words\":[\"secret\",\"v1.2\"]}}");
            ManagedDevice.push(app, "-1", "f-w-1", "{}");
            // the pulled command reaches the push service as the next start
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            ManagedDevice.runStartedPushService(app);

            AgreedStart.waitUntil(() -> EmmGuardSDK.emmGuardManager.matchKeywords("the SECRET plan"));
            assertTrue(EmmGuardSDK.emmGuardManager.matchKeywords("the SECRET plan"));
            assertTrue(EmmGuardSDK.emmGuardManager.matchKeywords("release v1.2 today"));
            assertFalse(EmmGuardSDK.emmGuardManager.matchKeywords("release v1x2 today"));

            // the result goes back to the server through the push service's reply queue
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            ManagedDevice.runStartedPushService(app);
            AgreedStart.waitUntil(() -> !emm.reports(9).isEmpty());
            String report = emm.reports(9).get(0);
            assertTrue(report, report.contains(
                    "<Command9Request><FlowNum>f-122-1</FlowNum><Result>1</Result><cmd>122</cmd></Command9Request>"));
            // the device reads the server's acknowledgement and keeps nothing to send again
            Thread.sleep(500);
            try (Cursor kept = app.getContentResolver().query(ProviderUris.replayInfoUri, null, "FLOW_NUM=?",
                    new String[]{"f-122-1"}, null)) {
                assertEquals(0, kept.getCount());
            }
        } finally {
            emm.stop();
        }
    }
}
