package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.base.spInfo.LockSpInfo;
import com.obvivex.emmsdk.service.AlarmService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), a registered device
 * gets a compliance rule (cmd 30) it breaks at once (Android 99 at least) whose action is to lock
 * the device in the lock screen under the password "2468". The action's service holds the user in
 * LockActivity, which back and a resume leave up, until a rule set the device keeps lifts the lock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ComplianceLockScreenTest {

    @Test
    public void theViolationLocksTheScreenUntilTheDeviceComplies() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);

            String rules = "[{\"violationid\":\"8\",\"conditiontype\":\"1\",\"conditionid\":\"105\",\"conditionvalue\":\"99\","
                    + "\"processstrategyid\":\"4\",\"processstrategy\":[{\"processactionid\":\"15\",\"processdelaytime\":\"0\","
                    + "\"processvalue\":\"\",\"lockpass\":\"2468\"}]}]";
            ManagedDevice.push(app, "30", "f-30-2", "{\"violation\":" + JSONObject.quote(rules) + "}");
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            Intent action = shadowOf(app).getNextStartedService();
            assertEquals(new ComponentName(app, AlarmService.class), action.getComponent());
            Robolectric.buildService(AlarmService.class, action).create().get().onStartCommand(action, 0, 1);

            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent lock = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, LockActivity.class), lock.getComponent());
            ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, lock).setup();
            LockActivity screen = controller.get();
            screen.onBackPressed();
            controller.pause().resume();
            assertFalse(screen.isFinishing());

            // A rule set the device keeps (Android 1 at least) lifts the forced lock: the screen closes.
            String kept = rules.replace("\"conditionvalue\":\"99\"", "\"conditionvalue\":\"1\"");
            ManagedDevice.push(app, "30", "f-30-3", "{\"violation\":" + JSONObject.quote(kept) + "}");
            AgreedStart.waitUntil(() -> !LockSpInfo.isLockActive());
            controller.pause().resume();
            assertTrue(screen.isFinishing());
        } finally {
            emm.stop();
        }
    }
}
