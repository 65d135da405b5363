package com.alibaba.taurus.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.taurus.AgreedStart;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import taurus.ScanHelper;

/** The scan tests' pictures: the scan page opened from a page, and pictures picked in its album. */
final class ScanPictures {

    private ScanPictures() {
    }

    /** The scan page as the header's scan item opens it from the page; answers its scanner. */
    static Fragment openScan(Activity from) throws Exception {
        ScanHelper.INSTANCE.gotoScan2(from, true);
        FragmentActivity scanPage = (FragmentActivity) AgreedStart.openNextStarted();
        return scanPage.getSupportFragmentManager().findFragmentByTag("QrcodeFragment");
    }

    /** The album hands the chosen picture back to the scan page. */
    static void pick(Fragment scan, Uri picture) {
        scan.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A white picture, with the QR code of content when it is given. */
    static Uri picture(Application app, String name, String content) throws Exception {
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
        return save(app, name, bitmap);
    }

    /** The bitmap as a PNG file in the app's cache. */
    static Uri save(Application app, String name, Bitmap bitmap) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
