package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), a registered device
 * whose SDK is the device owner switches from the work space to the device's own user: the switch
 * screen hands over to the device owner manager and closes, and the server is told the region
 * state (request 12013, daulStatus 0: the regions are no longer kept apart).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class SwitchToDeviceTest {

    @Test
    public void switchingToTheDeviceReportsTheRegionState() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            shadowOf(device).setActiveAdmin(admin);
            shadowOf(device).setDeviceOwner(admin);

            SwitchDeviceOneActivity screen = Robolectric.buildActivity(SwitchDeviceOneActivity.class).setup().get();
            assertTrue(screen.isFinishing());

            // the user server's common requests travel as command 21
            AgreedStart.waitUntil(() -> !emm.reports(21).isEmpty());
            JSONObject request = new JSONObject(emm.reports(21).get(0));
            assertEquals(12013, request.getInt("functionCode"));
            assertEquals("0", request.getJSONObject("data").getString("daulStatus"));
        } finally {
            emm.stop();
        }
    }
}
