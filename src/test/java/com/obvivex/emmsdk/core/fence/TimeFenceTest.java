package com.obvivex.emmsdk.core.fence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import java.util.Calendar;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * a time fence (cmd 43) that disallows the camera until the end of the next minute: the device,
 * inside it, disables the camera and reports entering the fence; once the time is past the fence,
 * the fence check that the fence-detect alarm runs lifts the restriction again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TimeFenceTest {

    @Test
    public void leavingTheTimeFenceLiftsItsRestriction() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(device).setActiveAdmin(admin);

            // the fence ends with the next minute of today (not in the last minutes of a day)
            Calendar now = Calendar.getInstance();
            while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 57) {
                Thread.sleep(5000);
                now = Calendar.getInstance();
            }
            String end = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 1);
            String fence = "{\"policyId\":\"p-1\",\"name\":\"office\",\"deviceRestriction\":{\"allowCamera\":\"0\"},"
                    + "\"timeFence\":{\"effectiveDate\":\"2020-01-01\",\"expiredDate\":\"2099-12-31\",\"unit\":[{\"type\":\"1\","
                    + "\"day\":\"1,2,3,4,5,6,7\",\"startTime\":\"00:00\",\"endTime\":\"" + end + "\"}]}}";
            ManagedDevice.push(app, "43", "f-43-1", "{\"timeFencePolicy\":" + JSONObject.quote(fence) + "}");

            AgreedStart.waitUntil(() -> device.getCameraDisabled(admin));
            AgreedStart.waitUntil(() -> !emm.reports(3017).isEmpty());
            assertTrue(emm.reports(3017).get(0), emm.reports(3017).get(0).contains("\"eventType\":\"IN\""));

            // the fence-detect alarm goes off every few seconds until the fence's time is over
            PendingIntent detect = PendingIntent.getBroadcast(app, 3,
                    new Intent("geo_fence_detect_timer_broadcast").setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
            assertNotNull(detect);
            Intent alarm = shadowOf(detect).getSavedIntent();
            for (int i = 0; i < 30 && device.getCameraDisabled(admin); i++) {
                app.sendBroadcast(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5000);
            }
            assertFalse(device.getCameraDisabled(admin));
        } finally {
            emm.stop();
        }
    }
}
