package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server calls
 * the roll (cmd 80) with a number: the SDK opens the reply screen showing the user and the number;
 * the user confirms, the device sends the reply (11002) to the server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedRollCallReplyTest {

    @Test
    public void theUserAnswersTheRollCall() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            shadowOf(app).clearNextStartedActivities();

            ManagedDevice.push(app, "80", "f-80-1", "{\"message\":\"10086\"}");

            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(ReplyActivity.class.getName(), opened.getComponent().getClassName());
            ActivityController<ReplyActivity> screen = Robolectric.buildActivity(ReplyActivity.class, opened).setup();
            ReplyActivity reply = screen.get();
            assertEquals("10086", ((TextView) reply.findViewById(R.id.textview_phone)).getText().toString());
            assertEquals("alice", ((TextView) reply.findViewById(R.id.textview_name)).getText().toString());

            reply.findViewById(R.id.button_check).performClick();
            // the reply (action 11002) goes to the user server as its command 21
            AgreedStart.waitUntil(() -> !emm.reports(21).isEmpty());
            assertTrue(emm.reports(21).get(0), emm.reports(21).get(0).contains("\"functionCode\":11002"));
            AgreedStart.waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return reply.isFinishing();
            });
            assertTrue(reply.isFinishing());
        } finally {
            emm.stop();
        }
    }
}
