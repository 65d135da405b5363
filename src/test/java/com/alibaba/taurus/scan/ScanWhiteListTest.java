package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.scan.qr.NotSupportQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;
import server.Records;
import taurus.ScanHelper;
import taurus.TaurusSdk;

/**
 * Issue #38: the scan's whitelist comes from the server's app configuration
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
        records.config("app", "app_config", "scan_path_white_list", "[\"https://intra\\\\.example/notice/.*\"]");
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = AgreedStart.open(new Intent(app, HomeActivity.class));
        ConfigService config = TaurusSdk.getService(ConfigService.class);
        AgreedStart.waitUntil(() -> !TextUtils.isEmpty(config.getConfig("app_config", "scan_path_white_list", "")));

        ScanHelper.INSTANCE.gotoScan2(from, true);
        FragmentActivity scanPage = (FragmentActivity) AgreedStart.openNextStarted();
        Fragment scan = scanPage.getSupportFragmentManager().findFragmentByTag("QrcodeFragment");

        pick(scan, picture(app, "other.png", "https://elsewhere.example/notice/7"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NotSupportQrActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        pick(scan, picture(app, "notice.png", "https://intra.example/notice/7"));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the code's link opens a page", opened);
        assertEquals(StandInH5Activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith("https://intra.example/notice/7"));
    }

    /** The album hands the chosen picture back to the scan page. */
    private static void pick(Fragment scan, Uri picture) {
        scan.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A white picture with the QR code of content. */
    private static Uri picture(Application app, String name, String content) throws Exception {
        int size = 300;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
