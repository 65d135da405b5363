/*
 * Shows the progress and outcome of an upgrade package download to the user through the shared
 * DownloadProgressDialog, the UpgradeNotification and toasts. The first onSuccess prepares these
 * views, onCode carries progress values, onMessage receives the saved file's path, and
 * onCodeMessage a failure. A forced upgrade shows progress in the modal dialog; otherwise the
 * caller's dialog is dismissed and only the notification shows progress. Dialog and toast work is
 * posted to the main thread and skipped once the weakly held activity is gone.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.model.ClientUpgradeInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadProgressHandler implements DownloadResultCallback {
    /**
     * Comes from the upgrade info's isForce and decides whether onCode also moves the modal
     * dialog's progress.
     */
    private boolean forceUpdate;
    private DialogInterface dialog;
    /**
     * Held weakly so the handler does not keep the activity alive; every callback reads it again
     * and may find null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Makes the preparation in onSuccess happen once, however many times onSuccess is called.
     */
    private boolean prepared = false;

    public DownloadProgressHandler(Activity activity,ClientUpgradeInfo clientUpgradeInfo,DialogInterface dialog){
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.forceUpdate = clientUpgradeInfo.isForce;
    }

    @Override
    public void onSuccess() {
        if(!prepared){
            final Activity activity = activityRef.get();
            if(activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaurusLogger.info("UPGRADE_CORE", "DownloadCallback", "Upgrade Download Process onPrepare");
                        UpgradeUtil.showToast(TaurusManager.getApplication().getString(AppResources6.string.download_start_str));
                        UpgradeNotification.getInstance(activity).initNotification();
                        if(forceUpdate) {
                            DownloadProgressDialog.getInstance().show(activity);
                        } else{
                            if(dialog != null) {
                                dialog.dismiss();     
                            }
                            DownloadProgressDialog.getInstance().reset(-1);
                        }
                    }
                });
            }
            // Set even when the activity was already gone, so a later onSuccess will not prepare
            // the views either.
            prepared = true;
        }
    }

    @Override
    public void onCode(final int code) {
        TaurusLogger.debug("UPGRADE_CORE", "DownloadCallback", "Upgrade Download Process onProgress:" + code);
        final Activity activity = activityRef.get();
        if(activity != null && forceUpdate) {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressDialog.getInstance().setProgress(code);
                }
            });
        }
        // Runs for forced and optional upgrades alike, outside the activity check.
        UpgradeNotification.getInstance(activity).updateProgress(code);
    }

    public void onCancel() {
        TaurusLogger.info("UPGRADE_CORE", "DownloadCallback", "Upgrade Download Process onCancel");
        final Activity activity = activityRef.get();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the shared dialog before the cancel toast, so the next download
                    // starts from a fresh dialog.
                    DownloadProgressDialog.getInstance().reset(-1);
                    ToastUtil.showToastByType(activity, 2, activity.getString(AppResources6.string.download_cancel));
                }
            });
        }
    }

    @Override
    public void onMessage(final String savePath) {
        TaurusLogger.info("UPGRADE_CORE", "DownloadCallback", "Upgrade Download Process onFinish,SavePath:" + savePath);
        
        final Activity activity = activityRef.get();
        // A failed check only counts when UpgradeState requires verification. In that case the
        // file is deleted and reported as a download error instead of a finished download. Without
        // required verification, every saved path counts as finished.
        if (UpgradeState.getInstance().isVerifyRequired() && !PackageHelper.verifyApkFile(savePath)) {
            TaurusLogger.info("UPGRADE_CORE", "DownloadCallback", "verify failed, delete file");
            // A failed delete is only logged; the error is shown to the user either way.
            try {
                new File(savePath).delete();
            } catch (Exception e) {
                TaurusLogger.error("UPGRADE_CORE", "DownloadCallback", "delete download file failed");
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeNotification.getInstance(activity).showError(activity.getResources().getString(AppResources6.string.download_error_str));
                        DownloadProgressDialog.getInstance().reset(-1);
                        ToastUtil.showToastByType(activity, 5, activity.getString(AppResources6.string.download_exception));
                    }
                });
            }
        } else if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The notification is given the saved path when the download finishes.
                    UpgradeNotification.getInstance(activity).showFinished(savePath);
                    DownloadProgressDialog.getInstance().reset(-1);
                    ToastUtil.showToastWithIcon(activity, activity.getString(AppResources6.string.taurus_icon_checkcircle_line), activity.getString(AppResources6.string.upgrade_download_finished));
                }
            });
        }
    }

    @Override
    public void onCodeMessage(int errorCode, final String errorMsg) {
        TaurusLogger.info("UPGRADE_CORE", "DownloadCallback", "Upgrade Download Process onFailed,ErrorCode:" + errorCode + ",ErrorMsg:" + errorMsg);
        final Activity activity = activityRef.get();
        // A failure with no live activity is only logged; the notification and dialog keep their
        // last state.
        if (activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpgradeNotification.getInstance(activity).showError(activity.getResources().getString(AppResources6.string.download_error_str));
                    DownloadProgressDialog.getInstance().reset(-1);
                    ToastUtil.showToastByType(activity, 5, activity.getString(AppResources6.string.download_exception));
                }
            });
        }
    }
}
