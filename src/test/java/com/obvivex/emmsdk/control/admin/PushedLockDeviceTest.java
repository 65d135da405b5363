package com.obvivex.emmsdk.control.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.service.PushExecuteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * After the app's start and the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force), the server's lock command (cmd 11) with a password resets the device's password
 * and locks it, as Robolectric's device policy manager and keyguard record.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedLockDeviceTest {

    @Test
    public void theLockCommandLocksTheDeviceUnderThePushedPassword() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(keyguard.isKeyguardLocked());

        shadowOf(app).clearStartedServices();
        EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"11\"],\"flownum\":\"f-11-1\",\"version\":\"1\","
                + "\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-11-1\"},\"body\":{\"pwd\":\"1357\"}}");
        Intent started = shadowOf(app).getNextStartedService();
        PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
        service.onStartCommand(started, 0, 1);

        AgreedStart.waitUntil(keyguard::isKeyguardLocked);
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("1357", shadowOf(device).getLastSetPassword());
    }
}
