package com.alibaba.dingtalk.scanbase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * QR code decoding and scan pages. The app registers its implementation at start
 * (AppContext2.registerHandler); without one nothing is decoded and no page is opened.
 */
public class QRCodeInterface extends ServiceImpl {

    /** Extra information handed along with a scan result. */
    public static class ResultExtra {
    }

    public static QRCodeInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(QRCodeInterface.class);
    }

    public QRCodeInterface() {}

    public QRCodeInterface(boolean flag) {
        super(flag);
    }

    /** Decodes the QR code in bitmap; null when there is none. */
    public Object codeDecodePictureWithQr(Bitmap bitmap, boolean isClickFromPaste) {
        TraceUtil.log("QRCodeInterface", "codeDecodePictureWithQr: no scan implementation");
        return null;
    }

    /** Acts on a result of codeDecodePictureWithQr. */
    public void onQRCodeResultArrived(Activity activity, Object qrCodeRecognition, boolean isClickFromPaste, ResultExtra extra) {
        TraceUtil.log("QRCodeInterface", "onQRCodeResultArrived: no scan implementation");
    }

    /** Encodes content as a QR code of the given size with logo in its middle; null when not supported. */
    public Bitmap encodeQrCodeWithLogo(String content, Bitmap logo, int size) {
        TraceUtil.log("QRCodeInterface", "encodeQrCodeWithLogo: no scan implementation");
        return null;
    }

    public void nav2CaptureCombinatorPage(Context context) {
        TraceUtil.log("QRCodeInterface", "nav2CaptureCombinatorPage: no scan implementation");
    }

    public void nav2CaptureCombinatorPage(Context context, Bundle bundle) {
        TraceUtil.log("QRCodeInterface", "nav2CaptureCombinatorPage: no scan implementation");
    }

    public void nav2CapturePage(Context context) {
        TraceUtil.log("QRCodeInterface", "nav2CapturePage: no scan implementation");
    }

    public void nav2CapturePage(Context context, Bundle bundle) {
        TraceUtil.log("QRCodeInterface", "nav2CapturePage: no scan implementation");
    }
}
