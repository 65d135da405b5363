/*
 * A single Robolectric test drives the update flow from end to end with a paused looper. It
 * installs version 1 of the notes package through the shadow package manager, registers the device
 * with the local EMM server, serves a version 3 package from that server and pushes the install
 * command that points to it. The SDK's reactions arrive later, so each stage is awaited with
 * AgreedStart.waitUntil before the test steps in by hand. It runs the download service on the
 * intent the SDK started, opens the install screen and answers the installer's request with a
 * cancel. It then reads the outcome back from the SDK's shared preferences.
 */
package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.service.AppDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server's
 * install command (cmd 16) names a newer version of an app the device has: the device marks an
 * app update, downloads the new package and the install screen hands it to the system's installer;
 * the user cancels, the old version stays, and the update is left pending for the next prompt.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedAppUpdateTest {

    @Test
    public void aNewerVersionOfAnInstalledAppIsOfferedAndStaysPendingWhenCancelled() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            PackageInfo notes = new PackageInfo();
            notes.packageName = "com.example.notes";
            notes.versionCode = 1;
            notes.applicationInfo = new ApplicationInfo();
            notes.applicationInfo.packageName = "com.example.notes";
            // The installed versionCode 1 is below the pushed versionCode 3, which makes this
            // command an update of an existing app.
            shadowOf(app.getPackageManager()).installPackage(notes);
            ManagedDevice.register(app, emm);
            byte[] apk = "the notes' package, version 3".getBytes(StandardCharsets.UTF_8);
            emm.addFile("notes.apk", apk);
            // The filehash is the package's MD5 digest as lowercase hex padded to 32 digits.
            // Signum 1 makes BigInteger read the digest as unsigned, and %032x puts back the
            // leading zeros that a bare hex conversion drops: a digest whose first byte is 0x0a
            // would otherwise lose its leading 0 and give only 31 digits.
            String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
            ManagedDevice.push(app, "16", "f-16-3", "{\"applist\":[{\"appId\":\"52\",\"pkgName\":\"com.example.notes\","
                    + "\"appName\":\"Notes\",\"ver\":\"3.0\",\"versionCode\":\"3\",\"url\":\"" + EmmServer.FILES
                    + "notes.apk\",\"filehash\":\"" + hash + "\"}]}");

            // The wait ends once PushedAppInstallTest.downloadStarted yields a non-null intent,
            // and that same intent is reused below to start the service.
            AgreedStart.waitUntil(() -> PushedAppInstallTest.downloadStarted(app) != null);
            SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
            assertTrue(prefs.getBoolean("has_updatable_app", false));
            Intent download = PushedAppInstallTest.downloadStarted(app);
            // Robolectric does not run started services by itself, so the test builds the download
            // service from that intent and calls onStartCommand with startId 1.
            Robolectric.buildService(AppDownloadService.class, download).create().get().onStartCommand(download, 0, 1);
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity page = AgreedStart.open(shadowOf(app).getNextStartedActivity());
            assertEquals(AppInstallActivity.class, page.getClass());
            Intent installer = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The cancel is what leaves the update pending: the screen finishes, and the
            // preferences checked next keep the package name and version 3.
            shadowOf(page).receiveResult(installer, Activity.RESULT_CANCELED, null);
            assertTrue(page.isFinishing());
            assertTrue(prefs.getBoolean("isNeedInstall", false));
            assertEquals("com.example.notes", prefs.getString("packageName"));
            assertEquals(3, prefs.getInt("versionCode"));
        } finally {
            // The server is stopped in finally, so it is released even when a wait or an assertion
            // fails.
            emm.stop();
        }
    }
}
