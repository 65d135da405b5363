package com.obvivex.emmsdk.core.fence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.core.db.FencePolicyDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server asks
 * the device to sync its user info (cmd 20): the answer's location settings start the device's
 * "locate" timer, which stores the phone's position. A pushed geo fence (cmd 44) round the office
 * disallows the camera while the device is inside it: with the phone away, the fence-detect alarm
 * leaves the camera allowed; once the phone has moved into the office and been located, the check
 * disables the camera, and once it has moved out again, lifts the restriction.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GeoFenceTest {

    @Test
    public void movingIntoAndOutOfTheGeoFenceAppliesAndLiftsItsRestriction() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("LocationTime", "1");
            settings.put("MapViewType", "1");
            settings.put("FenceInterval", "1");
            emm.setUserInfo("alice", settings);
            ManagedDevice.register(app, emm);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(device).setActiveAdmin(admin);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            // the device starts twenty kilometres north of the office
            moveTo(app, 30.4541, 120.1551);

            ManagedDevice.push(app, "20", "f-20-1", "{}");
            Intent locate = alarm(app, 2, "locate_timer_broadcast");
            ring(app, locate);

            String fence = "{\"policyId\":\"p-2\",\"name\":\"office\",\"deviceRestriction\":{\"allowCamera\":\"0\"},"
                    + "\"geoFence\":[{\"longitude\":\"120.1550\",\"latitude\":\"30.2740\",\"radius\":\"1\",\"unit\":\"km\"}]}";
            ManagedDevice.push(app, "44", "f-44-1", "{\"geoFencePolicy\":" + JSONObject.quote(fence) + "}");
            AgreedStart.waitUntil(() -> {
                List<FenceModel> fences = new FencePolicyDao().getGeoFencePolicies(app);
                return fences != null && !fences.isEmpty();
            });
            Intent detect = alarm(app, 3, "geo_fence_detect_timer_broadcast");
            ring(app, detect);
            AgreedStart.waitUntil(() -> !device.getCameraDisabled(admin));
            assertFalse(device.getCameraDisabled(admin));

            // into the office: located again, the fence check puts the fence's restriction in force
            moveTo(app, 30.2741, 120.1551);
            ring(app, locate);
            ring(app, detect);
            AgreedStart.waitUntil(() -> device.getCameraDisabled(admin));
            assertTrue(device.getCameraDisabled(admin));

            // and out again: the restriction is lifted
            moveTo(app, 30.4541, 120.1551);
            ring(app, locate);
            ring(app, detect);
            AgreedStart.waitUntil(() -> !device.getCameraDisabled(admin));
            assertFalse(device.getCameraDisabled(admin));
        } finally {
            emm.stop();
        }
    }

    private static void moveTo(Application app, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The broadcast of the EmmAlarmManager timer the device registered under the request code. */
    private static Intent alarm(Application app, int requestCode, String action) throws Exception {
        AgreedStart.waitUntil(() -> PendingIntent.getBroadcast(app, requestCode,
                new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE) != null);
        PendingIntent timer = PendingIntent.getBroadcast(app, requestCode,
                new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action, timer);
        return shadowOf(timer).getSavedIntent();
    }

    /** The system's part: the alarm goes off. */
    private static void ring(Application app, Intent alarm) {
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
