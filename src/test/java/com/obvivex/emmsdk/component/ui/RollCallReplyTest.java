package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the server's roll call
 * (cmd 80) opens the reply screen with its message; the screen stays up until the user answers,
 * and the answer reaches the server (function 11002, sent as a command 21 request).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class RollCallReplyTest {

    @Test
    public void theRollCallIsAnsweredFromTheReplyScreen() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            shadowOf(app).clearNextStartedActivities();

            ManagedDevice.push(app, "80", "f-80-1", "{\"message\":\"Roll call at nine\"}");

            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent rollCall = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, ReplyActivity.class), rollCall.getComponent());
            ReplyActivity screen = Robolectric.buildActivity(ReplyActivity.class, rollCall).setup().get();
            assertEquals("Roll call at nine", ((TextView) screen.findViewById(R.id.textview_phone)).getText().toString());
            screen.onBackPressed();
            assertFalse(screen.isFinishing());

            screen.findViewById(R.id.button_check).performClick();

            AgreedStart.waitUntil(screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertTrue(emm.reports(21).toString(),
                    emm.reports(21).stream().anyMatch(request -> request.contains("\"functionCode\":11002")));
        } finally {
            emm.stop();
        }
    }
}
