// Stand-in for the mPaaS code-recognition engine on still pictures (not served by any registry).
// It hands the reading on to ZXing's multiple-QR reader.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaPictureResult;
import com.alipay.mobile.mascanengine.MaResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class MaPictureEngineServiceImpl {

    /**
     * Reads up to maxCount codes from bitmap; null when none is found. The reader knows QR codes
     * only, so a barcode-only scan finds nothing.
     */
    public MaPictureResult processMultiMa(Bitmap bitmap, int maxCount, boolean barcodeOnly) {
        if (bitmap == null || barcodeOnly || maxCount <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result[] found;
        try {
            found = new QRCodeMultiReader().decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
        MaResult[] results = new MaResult[Math.min(maxCount, found.length)];
        for (int i = 0; i < results.length; i++) {
            results[i] = new MaScanResult(MaScanType.QR, found[i].getText());
        }
        return new MaPictureResult(results);
    }
}
