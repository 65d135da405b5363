/*
 * Two tests share the setUp fixture, which initialises the SDK and makes the SDK's receiver an
 * active admin on the shadow policy manager. pushPasswordPolicy feeds a cmd 18 envelope to the
 * guard's processPushJson, takes the resulting service intent off the shadow's queue and runs
 * PushExecuteService on it by hand. The policy's effects appear later, so each test polls for up
 * to ten seconds before it asserts. The only difference between the two cases is the sufficiency
 * flag set on the shadow before the push.
 */
package com.obvivex.emmsdk.control.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.service.PushExecuteService;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A password policy (cmd 18) pushed after the SDK's set-up (EmmSDK.init; its key check is posted for
 * later and stays in force) is stored, set on the device's policy manager, and, when the current
 * password falls short of it, the set-password screen opens; a strong password opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushedPasswordPolicyTest {

    private Application app;
    private DevicePolicyManager device;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmmSDK.init(app);
        admin = new ComponentName(app, DeviceManagerReceiver.class);
        device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setActiveAdmin(admin);
    }

    @Test
    public void aWeakPasswordOpensTheSetPasswordScreen() throws Exception {
        // With this flag the shadow reports that the current password falls short of the policy,
        // which is the case that should open the set-password screen.
        shadowOf(device).setActivePasswordSufficient(false);
        pushPasswordPolicy();

        Intent started = null;
        // The loop makes up to 100 polls of 100 ms each, about ten seconds in all.
        // getNextStartedActivity removes the intent from the shadow's queue, so the one it finds
        // must be kept in started.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started.getAction());
        // The 8 is the pwLength from the pushed body, read back as the admin's minimum length.
        assertEquals(8, device.getPasswordMinimumLength(admin));
    }

    @Test
    public void aStrongPasswordOpensNothing() throws Exception {
        shadowOf(device).setActivePasswordSufficient(true);
        pushPasswordPolicy();

        // No screen is expected here, so the loop waits for the minimum length to reach 8 instead.
        // This shows the policy was handled before the test checks that nothing opened.
        for (int i = 0; i < 100 && device.getPasswordMinimumLength(admin) != 8; i++) {
            Thread.sleep(100);
        }
        assertEquals(8, device.getPasswordMinimumLength(admin));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void pushPasswordPolicy() throws Exception {
        // The policy is sent as a JSON string inside the body, so JSONObject.quote escapes its
        // quotes; pwLength 8 is the value both tests check.
        String policy = "{\"pwComplexity\":\"2\",\"pwLength\":\"8\"}";
        EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"18\"],\"flownum\":\"f-18-1\","
                + "\"version\":\"1\",\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-18-1\"},"
                + "\"body\":{\"password\":" + JSONObject.quote(policy) + "}}");
        // The service intent is taken off the shadow's queue, and onStartCommand is called here so
        // that the policy is applied.
        Intent started = shadowOf(app).getNextStartedService();
        PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
    }
}
