package com.obvivex.emmsdk.module.request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.service.RepeatAlarmService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server asks a
 * registered device for its app list (cmd 8): the device uploads the apps installed on it (command
 * 3107) to the server; its repeating device check reports the device's information (command 3102).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DeviceAndAppListUploadTest {

    @Test
    public void theInstalledAppsAndTheDeviceInformationReachTheServer() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            // the user has installed a notes app
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            notes.versionName = "2.1";
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = notes.packageName;
            notes.applicationInfo.name = "Notes";
            File apk = new File(app.getCacheDir(), "notes.apk");
            Files.write(apk.toPath(), new byte[2048]);
            notes.applicationInfo.sourceDir = apk.getPath();
            shadowOf(app.getPackageManager()).installPackage(notes);

            ManagedDevice.push(app, "8", "f-8-1", "{}");

            AgreedStart.waitUntil(() -> !emm.reports(3107).isEmpty());
            String upload = emm.reports(3107).get(0);
            assertTrue(upload, upload.contains("<PackageName>com.example.notes</PackageName>"));
            assertTrue(upload, upload.contains("<VersionName>2.1</VersionName>"));

            // the device's repeating check (its alarm's service) reports the device information
            Robolectric.buildService(RepeatAlarmService.class).create().startCommand(0, 1);
            AgreedStart.waitUntil(() -> !emm.reports(3102).isEmpty());
            String device = emm.reports(3102).get(0);
            assertTrue(device, device.contains("<DeviceUpdate>"));
            assertTrue(device, device.contains("<Model>" + Build.MODEL + "</Model><Maker>" + Build.MANUFACTURER + "</Maker>"));
        } finally {
            emm.stop();
        }
    }
}
