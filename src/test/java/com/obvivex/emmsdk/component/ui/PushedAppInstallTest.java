package com.obvivex.emmsdk.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.service.AppDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server's
 * install command (cmd 16) names an app that is not on the device, with its package's address and
 * hash: the device downloads the package from the server, checks its hash, and the install screen
 * hands the downloaded file to the system's installer; once the app is installed, no install is
 * left pending and the downloaded file is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedAppInstallTest {

    @Test
    public void aPushedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            byte[] apk = "the game's package, version 2".getBytes(StandardCharsets.UTF_8);
            emm.addFile("game.apk", apk);
            String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
            ManagedDevice.push(app, "16", "f-16-1", "{\"applist\":[{\"appId\":\"51\",\"pkgName\":\"com.example.game\","
                    + "\"appName\":\"Game\",\"ver\":\"2.0\",\"versionCode\":\"2\",\"url\":\"" + EmmServer.FILES
                    + "game.apk\",\"filehash\":\"" + hash + "\"}]}");

            // the system's part: the download service the device started runs
            AgreedStart.waitUntil(() -> downloadStarted(app) != null);
            Intent download = downloadStarted(app);
            Robolectric.buildService(AppDownloadService.class, download).create().get().onStartCommand(download, 0, 1);
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(AppInstallActivity.class.getName(), screen.getComponent().getClassName());

            Activity page = AgreedStart.open(screen);
            File downloaded = new File(EmmSDK.getAppManager().getApkPath("51", "com.example.game", 2));
            assertTrue(downloaded.exists());
            ShadowActivity.IntentForResult installer = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
            assertEquals("application/vnd.android.package-archive", installer.intent.getType());
            PackageInfo game = new PackageInfo();
            game.packageName = "com.example.game";
            game.versionCode = 2;
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = "com.example.game";
            shadowOf(app.getPackageManager()).installPackage(game);
            shadowOf(page).receiveResult(installer.intent, Activity.RESULT_OK, null);
            assertTrue(page.isFinishing());
            assertFalse(SharedPreferenceUtil.getInstance().getBoolean("isNeedInstall", true));
            assertFalse("the installed package's download is deleted", downloaded.exists());
        } finally {
            emm.stop();
        }
    }

    static Intent downloadStarted(Application app) {
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && AppDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
