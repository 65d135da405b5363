package com.obvivex.emmsdk.control.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * a system update policy (cmd 83) to a device the SDK owns: updates are to install in a window from
 * 2:00 to 4:00, and the device's policy manager (Robolectric's stand-in) records that window.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedSystemUpdatePolicyTest {

    @Test
    public void thePushedWindowBecomesTheDevicesUpdatePolicy() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            // the device was provisioned with the SDK's receiver as its owner
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(device).setDeviceOwner(new ComponentName(app, DeviceManagerReceiver.class));
            assertNull(device.getSystemUpdatePolicy());

            ManagedDevice.push(app, "83", "f-83-1", "{\"googleAndroidUpdate\":"
                    + JSONObject.quote("{\"type\":2,\"startTime\":120,\"endTime\":240}") + "}");

            AgreedStart.waitUntil(() -> device.getSystemUpdatePolicy() != null);
            SystemUpdatePolicy policy = device.getSystemUpdatePolicy();
            assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, policy.getPolicyType());
            assertEquals(120, policy.getInstallWindowStart());
            assertEquals(240, policy.getInstallWindowEnd());
        } finally {
            emm.stop();
        }
    }
}
