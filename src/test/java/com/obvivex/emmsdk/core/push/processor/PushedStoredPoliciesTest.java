/*
 * Sends five pushes through ManagedDevice to a device registered with a local EmmServer. It then
 * checks each body against the DATA that stored reads from the SDK's policy history provider, and
 * checks the server's command-9 reports for the two results. The pushes are not handled before
 * push returns, so every check first polls with waitUntil.
 */
package com.obvivex.emmsdk.core.push.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * the policies the SDK keeps in its policy history (launcher cmd 38, wallpaper 70, dialing white
 * list 90, NFC entrance guard list 91, contacts upload 72): each is stored under its type, and the
 * results the SDK reports (70's transaction, 72) reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedStoredPoliciesTest {

    @Test
    public void thePushedPoliciesAreKeptAndReported() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            // The launcher field is sent as a JSON string that holds an object. The assertion
            // below expects the stored DATA to be the decoded inner text,
            // {"package":"com.corp.home"}, not its quoted form.
            ManagedDevice.push(app, "38", "f-38-1", "{\"name\":\"com.corp.home,com.corp.home.Main\",\"launcher\":"
                    + JSONObject.quote("{\"package\":\"com.corp.home\"}") + "}");
            // Here contacts is a real object, and type 90 keeps only the value of its outer
            // contacts key, {"contacts":[{"phone":"10086"}]}.
            ManagedDevice.push(app, "90", "f-90-1", "{\"contacts\":{\"contacts\":[{\"phone\":\"10086\"}]}}");
            ManagedDevice.push(app, "91", "f-91-1", "{\"entranceGuardList\":" + JSONObject.quote("[\"gate-3\"]") + "}");
            // stored gives null until a row of that type exists, so this waits until all three
            // pushes have been written.
            AgreedStart.waitUntil(() -> stored(app, 38) != null && stored(app, 90) != null && stored(app, 91) != null);
            assertEquals("{\"package\":\"com.corp.home\"}", stored(app, 38));
            assertEquals("{\"contacts\":[{\"phone\":\"10086\"}]}", stored(app, 90));
            assertEquals("[\"gate-3\"]", stored(app, 91));
            // the results the SDK reports go back through the push service's reply queue
            ManagedDevice.push(app, "70", "f-70-1", "{\"backgroundImages\":"
                    + JSONObject.quote("{\"lockScreen\":\"wall.png\"}") + "}");
            // Waits until the handling of 70 has started a service, then has ManagedDevice run it;
            // 72 below repeats the same wait-and-run step.
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            ManagedDevice.runStartedPushService(app);
            ManagedDevice.push(app, "72", "f-72-1", "{\"contacts\":{\"enableContacts\":\"1\",\"enableCallRecord\":\"0\"}}");
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            ManagedDevice.runStartedPushService(app);
            // The wallpaper push of cmd 70 is kept under type 176, not 70, and its
            // backgroundImages string is decoded as for 38.
            assertEquals("{\"lockScreen\":\"wall.png\"}", stored(app, 176));
            assertEquals("{\"enableContacts\":\"1\",\"enableCallRecord\":\"0\"}", stored(app, 72));
            // 72 restarts the contacts upload timer
            assertNotNull(PendingIntent.getBroadcast(app, 13, new Intent("upload_contacts_timer_broadcast")
                    .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE));
            // Exactly two command-9 reports are expected: f-70-1's result sent as cmd 209 and
            // f-72-1's sent as cmd 72, so 38, 90 and 91 must add none.
            AgreedStart.waitUntil(() -> emm.reports(9).size() == 2);
            // Joined so that a failed contains check prints every report.
            String reports = String.join("\n", emm.reports(9));
            assertTrue(reports, reports.contains("<FlowNum>f-70-1</FlowNum><Result>1</Result><cmd>209</cmd>"));
            assertTrue(reports, reports.contains("<FlowNum>f-72-1</FlowNum><Result>1</Result><cmd>72</cmd>"));
        } finally {
            // Stops the server even when an assertion or a wait fails.
            emm.stop();
        }
    }

    /**
     * Reads the DATA column of the first policy-history row whose TYPE matches, or null when there
     * is no such row. try-with-resources closes the cursor on every call.
     */
    private static String stored(Application app, int type) {
        try (Cursor cursor = app.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE=?", new String[]{String.valueOf(type)}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
