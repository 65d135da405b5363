/*
 * Adapts the MPaaS download callbacks to a DownloadProgressHandler bound to the upgrade dialog,
 * the same handler type that TaurusUpgradeService uses, so both backends update the dialog through
 * one set of calls. Preparation becomes onSuccess, progress becomes onCode, finish becomes
 * onMessage with the file name, failure becomes onCodeMessage and cancel becomes onCancel.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;

public class UpgradeDownloadListener implements UpgradeDownloadCallback {

    private DownloadProgressHandler progressHandler;

    public UpgradeDownloadListener(Activity activity, final ClientUpgradeInfo clientUpgradeRes,
                               final DialogInterface dialogInterface) {
        progressHandler = new DownloadProgressHandler(activity, clientUpgradeRes,
                dialogInterface);

    }

    /**
     * 可以在这修改默认的notification
     */
    @Override public void onLoadNotificationConfig(UpgradeDownloadRequest request) {
        // The SDK's own notification is switched off for each download request this listener
        // prepares.
        request.setShowDefaultNotification(false);
    }

    @Override public void onPrepare(UpgradeDownloadRequest request) {
        progressHandler.onSuccess();
    }

    @Override public void onProgress(UpgradeDownloadRequest request, int currentProgress) {
        progressHandler.onCode(currentProgress);
    }

    @Override public void onCancel(UpgradeDownloadRequest request) {
        progressHandler.onCancel();
    }

    @Override
    public void onFinish(UpgradeDownloadRequest request, String fileName) {
        progressHandler.onMessage(fileName);
    }

    @Override
    public void onFailed(UpgradeDownloadRequest request, int errorCode, String message) {
        progressHandler.onCodeMessage(errorCode, message);
    }
}
