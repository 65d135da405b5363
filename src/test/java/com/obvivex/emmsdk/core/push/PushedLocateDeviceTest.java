package com.obvivex.emmsdk.core.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.Map;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the device's user
 * settings (the answer to the sync cmd 20 asks for) start its "locate" timer, which stores the
 * phone's position; the EMM server then asks where the device is (cmd 2): the device reports its
 * position, located a moment ago, in a device update (command 3005) with the command's flow number.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedLocateDeviceTest {

    @Test
    public void theLocatedDeviceReportsItsPosition() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("LocationTime", "1");
            settings.put("MapViewType", "1");
            emm.setUserInfo("alice", settings);
            ManagedDevice.register(app, emm);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.2741);
            fix.setLongitude(120.1551);
            fix.setAccuracy(10f);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

            ManagedDevice.push(app, "20", "f-20-1", "{}");
            Intent locate = new Intent("locate_timer_broadcast").setPackage(app.getPackageName());
            AgreedStart.waitUntil(() -> PendingIntent.getBroadcast(app, 2, locate, PendingIntent.FLAG_NO_CREATE) != null);
            // the system's part: the timer goes off
            app.sendBroadcast(shadowOf(PendingIntent.getBroadcast(app, 2, locate, PendingIntent.FLAG_NO_CREATE)).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();

            ManagedDevice.push(app, "2", "f-2-1", "{}");

            AgreedStart.waitUntil(() -> !emm.reports(3005).isEmpty());
            String report = emm.reports(3005).get(0);
            assertTrue(report, report.contains("<DeviceLocation><Longitude>120.1551"));
            assertTrue(report, report.contains("<Latitude>30.2741"));
            assertTrue(report, report.contains("<FlowNum>f-2-1</FlowNum></DeviceLocation>"));
        } finally {
            emm.stop();
        }
    }
}
