/*
 * Checks that the scan's link whitelist is read from the server's configuration. The records carry
 * a single pattern, and the test waits until the config service holds a non-empty value. Two
 * generated QR pictures are then picked through one scan fragment. The first, on an unknown host,
 * must start NotSupportQrActivity. The second, matching the pattern, must start the web page
 * activity with the link as its url extra.
 */
package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.scan.qr.NotSupportQrActivity;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.Records;
import taurus.TaurusSdk;

/**
 * The scan's whitelist comes from the server's app configuration
 * (app_config/scan_path_white_list): a code whose link matches one of its patterns opens the page,
 * a link of a host the scan knows nothing of opens the "not supported" page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScanWhiteListTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aLinkTheServersWhiteListMatchesOpensAndAnotherIsNotSupported() throws Exception {
        Records records = new Records();
        // The Java literal holds a JSON array with one regex: four backslashes become two in the
        // string and one after JSON parsing, so the host's dot is a literal dot.
        records.config("app", "app_config", "scan_path_white_list", "[\"https://intra\\\\.example/notice/.*\"]");
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = AgreedStart.open(new Intent(app, HomeActivity.class));
        ConfigService config = TaurusSdk.getService(ConfigService.class);
        // The empty default makes this wait until the fetched value is in place, so links are not
        // judged against an empty list.
        AgreedStart.waitUntil(() -> !TextUtils.isEmpty(config.getConfig("app_config", "scan_path_white_list", "")));

        Fragment scan = ScanPictures.openScan(from);

        // Same path as the whitelisted link but on another host, so only the host can make it
        // fail.
        ScanPictures.pick(scan, ScanPictures.picture(app, "other.png", "https://elsewhere.example/notice/7"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Popping this intent clears the way for the next pick's wait.
        assertEquals(NotSupportQrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ScanPictures.pick(scan, ScanPictures.picture(app, "notice.png", "https://intra.example/notice/7"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the code's link opens a page", opened);
        assertEquals(StandInH5Activity.class.getName(), opened.getComponent().getClassName());
        // startsWith lets the url carry text after the scanned link and still pass.
        assertTrue(opened.getStringExtra("url").startsWith("https://intra.example/notice/7"));
    }
}
