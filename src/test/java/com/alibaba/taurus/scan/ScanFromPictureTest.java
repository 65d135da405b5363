package com.alibaba.taurus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import taurus.ScanHelper;

/**
 * Issue #38: the scan page's album button with a picture: a QR code holding a link of a host the scan accepts opens the
 * page in the app (through the router), a picture with no code shows the scan page's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScanFromPictureTest {

    private static final String LINK = "https://gateway.example/news/index.html";

    @Test
    public void aQrPictureOpensItsLinkAndAPictureWithNoCodeSaysSo() throws Exception {
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = AgreedStart.openHandedOn();

        // The header's scan item.
        ScanHelper.INSTANCE.gotoScan2(from, true);
        FragmentActivity scanPage = (FragmentActivity) AgreedStart.openNextStarted();
        Fragment scan = scanPage.getSupportFragmentManager().findFragmentByTag("QrcodeFragment");
        assertNotNull("the scan page shows its scanner", scan);

        pick(scan, picture(app, "blank.png", null));
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.scan_has_no_qrcode_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        pick(scan, picture(app, "code.png", LINK));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the code's link opens a page", opened);
        assertEquals(StandInH5Activity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith(LINK));
    }

    /** The album hands the chosen picture back to the scan page. */
    private static void pick(Fragment scan, Uri picture) {
        scan.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A white picture, with the QR code of content when it is given. */
    private static Uri picture(Application app, String name, String content) throws Exception {
        int size = 300;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (content != null) {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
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
