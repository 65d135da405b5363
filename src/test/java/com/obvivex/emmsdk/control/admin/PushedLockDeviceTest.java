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

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * After the app's start and the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force), the server's lock command (cmd 11) with a password resets the device's password
 * and locks it, as Robolectric's device policy manager and keyguard record; the clear-password
 * command (cmd 12) then resets the password to none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedLockDeviceTest {

    @Test
    public void theLockCommandLocksTheDeviceUnderThePushedPasswordAndTheClearCommandLiftsIt() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(device).setActiveAdmin(new ComponentName(app, DeviceManagerReceiver.class));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(keyguard.isKeyguardLocked());

        ManagedDevice.push(app, "11", "f-11-1", "{\"pwd\":\"1357\"}");

        AgreedStart.waitUntil(keyguard::isKeyguardLocked);
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("1357", shadowOf(device).getLastSetPassword());

        // the clear-password command (cmd 12) lifts it: the password is reset to none
        ManagedDevice.push(app, "12", "f-12-1", "{}");
        AgreedStart.waitUntil(() -> "".equals(shadowOf(device).getLastSetPassword()));
        assertEquals("", shadowOf(device).getLastSetPassword());
    }
}
