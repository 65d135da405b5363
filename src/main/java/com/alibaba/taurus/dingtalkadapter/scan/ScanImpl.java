/*
 * Bridges the scan module's QR interface to the Taurus scan helper. codeDecodePictureWithQr
 * decodes a bitmap into a QrCodeModel and returns null when no URL was found.
 * onQRCodeResultArrived takes that same object, shows errors as toasts and otherwise hands the URL
 * on. The encode and navigation overrides do nothing here.
 */
package com.alibaba.taurus.dingtalkadapter.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.taurus.scan.ScanOptions;

import taurus.AppResources9;
import taurus.QrCodeModel;
import taurus.ScanHelper;
import taurus.TaurusManager;

public class ScanImpl extends QRCodeInterface {
    private static final String TAG = "ScanImpl";

    @Override
    public Object codeDecodePictureWithQr(Bitmap bitmap, boolean isClickFromPaste) {
        // Decoding uses the application context from TaurusManager rather than any caller context.
        QrCodeModel qrCodeModel = ScanHelper.INSTANCE.decodeBitmap(TaurusManager.getApplication(), bitmap);
        return TextUtils.isEmpty(qrCodeModel.getUrl()) ? null : qrCodeModel;
    }

    @Override
    public void onQRCodeResultArrived(Activity activity, Object qrCodeRecognition, boolean isClickFromPaste, ResultExtra modelId_CardType) {
        if (qrCodeRecognition == null) {
            return;
        }
        // The object must be the QrCodeModel produced by codeDecodePictureWithQr; any other type
        // fails this cast.
        QrCodeModel qrCodeModel = (QrCodeModel) qrCodeRecognition;
        // A decode error takes priority: its own message is shown and nothing is opened, even if a
        // URL is set.
        if (qrCodeModel.getError()) {
            ToastUtil.showToast(activity, qrCodeModel.getErrorMsg());
            return;
        }
        if (TextUtils.isEmpty(qrCodeModel.getUrl())) {
            ToastUtil.showToast(activity, activity.getString(AppResources9.StringIds.im_scan_error));
            return;
        }
        // The options turn on the whitelist and interceptor flags that startScanResult receives
        // along with the scanned URL.
        ScanOptions excludeScanModels = new ScanOptions.Builder().setWhiteListEnable(true)  //白名单
                .setInterceptorEnable(true)

                .build();
        ScanHelper.INSTANCE.startScanResult(activity, excludeScanModels, qrCodeModel.getUrl());
    }

    @Override
    public Bitmap encodeQrCodeWithLogo(String s, Bitmap bitmap, int i) {
        return null;
    }

    @Override
    public void nav2CaptureCombinatorPage(Context context) {
    }

    @Override
    public void nav2CaptureCombinatorPage(Context context, Bundle bundle) {
    }

    @Override
    public void nav2CapturePage(Context context) {
    }

    @Override
    public void nav2CapturePage(Context context, Bundle bundle) {
    }

}
