package com.obvivex.emmsdk.dgec.dgec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.service.AlarmService;
import com.obvivex.emmsdk.util.StrategyUtil;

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
 * whose SDK is a device admin gets a compliance rule (cmd 30) it breaks at once (Android 99 at
 * least) whose actions are 11, disable the camera, and 7, disable MEM: the actions' services disable
 * the camera, as the device's policy manager (Robolectric's stand-in) records, count MEM as disabled,
 * and do not wipe the device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ComplianceCameraActionTest {

    @Test
    public void theCameraActionDisablesTheCameraAndDoesNotWipe() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(device).setActiveAdmin(admin);

            String rules = "[{\"violationid\":\"8\",\"conditiontype\":\"1\",\"conditionid\":\"105\",\"conditionvalue\":\"99\","
                    + "\"processstrategyid\":\"4\",\"processstrategy\":[{\"processactionid\":\"11\",\"processdelaytime\":\"0\","
                    + "\"processvalue\":\"\",\"lockpass\":\"\"},{\"processactionid\":\"7\",\"processdelaytime\":\"0\","
                    + "\"processvalue\":\"\",\"lockpass\":\"\"}]}]";
            ManagedDevice.push(app, "30", "f-30-4", "{\"violation\":" + JSONObject.quote(rules) + "}");
            for (int i = 0; i < 2; i++) {
                AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
                Intent action = shadowOf(app).getNextStartedService();
                assertEquals(new ComponentName(app, AlarmService.class), action.getComponent());
                AlarmService service = Robolectric.buildService(AlarmService.class, action).create().get();
                service.onStartCommand(action, 0, 1);

                // the service stops itself once its worker has run the action
                AgreedStart.waitUntil(() -> shadowOf(service).isStoppedBySelf());
            }
            assertTrue(device.getCameraDisabled(admin));
            assertTrue(StrategyUtil.getDisableStatus(app).isMemDisabled);
            assertEquals(0, shadowOf(device).getWipeCalledTimes());
        } finally {
            emm.stop();
        }
    }
}
