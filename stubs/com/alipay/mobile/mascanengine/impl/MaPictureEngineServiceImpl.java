// Stand-in for the mPaaS code-recognition engine on still pictures (not served by any registry).
// This machine has no barcode decoder on the class path, so a picture yields no codes.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaPictureResult;

public class MaPictureEngineServiceImpl {

    /**
     * Reads up to maxCount codes from bitmap; null when none is found.
     */
    public MaPictureResult processMultiMa(Bitmap bitmap, int maxCount, boolean barcodeOnly) {
        return null;
    }
}
