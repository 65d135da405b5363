package com.obvivex.emmsdk.cosu.locktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.HashSet;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * a restriction policy (cmd 19) that dedicates the device to one installed app: the SDK opens its
 * kiosk screen, which lists that app and the app itself, allows only them in lock-task mode and pins
 * itself, as far as Robolectric's device stand-ins record it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedKioskModeTest {

    @Test
    public void aDedicatedDeviceOpensTheKioskScreenInLockTaskMode() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
            DevicePolicyManager device = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(device).setDeviceOwner(admin);
            // the app the device is dedicated to is installed
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = notes.packageName;
            shadowOf(app.getPackageManager()).installPackage(notes);
            shadowOf(app).clearNextStartedActivities();

            ManagedDevice.push(app, "19", "f-19-1", "{\"allowCamera\":1,\"allowWifi\":1,\"allowBluetooth\":1,"
                    + "\"allowCellular\":1,\"dedicateDeviceAppList\":[\"com.example.notes\"]}");

            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(KioskModeActivity.class.getName(), opened.getComponent().getClassName());
            KioskModeActivity kiosk = Robolectric.buildActivity(KioskModeActivity.class, opened).setup().get();
            ActivityManager activities = (ActivityManager) kiosk.getSystemService(Context.ACTIVITY_SERVICE);
            assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activities.getLockTaskModeState());
            assertEquals(new HashSet<>(Arrays.asList("com.example.notes", app.getPackageName())),
                    new HashSet<>(Arrays.asList(device.getLockTaskPackages(admin))));
            assertEquals(2, ((GridView) kiosk.findViewById(R.id.gridview)).getAdapter().getCount());
            // the dedicated app has no launcher screen: tapping it leaves the kiosk screen open
            GridView grid = (GridView) kiosk.findViewById(R.id.gridview);
            for (int position = 0; position < grid.getAdapter().getCount(); position++) {
                grid.performItemClick(null, position, position);
            }
            assertFalse(kiosk.isFinishing());
        } finally {
            emm.stop();
        }
    }
}
