/*
 * Reports each outcome of an upgrade check to one weakly held activity, posting the dialog work
 * through runOnUiThread. All callbacks but onNoUpdate first close CheckUpgradeDialog's progress
 * dialog, passing a message resource for the outcome, and then log it under UPGRADE_CORE;
 * onNoUpdate opens that dialog instead. The silent flag, fixed at construction, keeps onNoUpdate
 * from opening the dialog and showUpgradeDialogWithMessage from showing its dialog, and it is
 * passed to each close call. The two forced callbacks then show a dialog on the activity passed to
 * them.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.model.ClientUpgradeInfo;

import java.lang.ref.WeakReference;

public class DefaultUpgradeCallback implements UpgradeCallback {
    private boolean silent;
    /**
     * Held weakly so a pending check does not keep a finished activity alive; the non-forced
     * callbacks do nothing once it has been collected.
     */
    private WeakReference<Activity> activityRef;

    public DefaultUpgradeCallback(Activity activity,boolean silent){
        this.silent = silent;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onNoUpdate() {
        final Activity activity = activityRef.get();
        if(activity != null){
            // runOnUiThread runs the work at once when already on the main thread, and otherwise
            // posts it there, where dialogs must be shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!silent) {
                        CheckUpgradeDialog.getInstance().showCheckUpgradeProgressDialog(activity);
                        TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process Start Check");
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss() {
        final  Activity activity = this.activityRef.get();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The weak reference is read again inside the runnable, so the value given to
                    // cancelCheckUpProgressDialog can be null if the activity was collected after
                    // posting.
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),AppResources6.string.warning_updating, silent);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process isUpdating");
                }
            });
        }
    }

    @Override
    public void onError(final Throwable e) {
        final Activity activity = this.activityRef.get();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),AppResources6.string.upgrade_exception, silent);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process onException Msg:" + e.getMessage());
                }
            });
        }
    }

    @Override
    public void showUpgradeDialog(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo) {
        // The activity argument is not used here; only the weakly held activity decides whether
        // anything runs.
        final Activity activityRef1 = this.activityRef.get();
        if (activityRef1 != null) {
            activityRef1.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),AppResources6.string.data_invalid, silent);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process onException Msg:dealDataInValid");
                }
            });
        }
    }

    @Override
    public void showDownloadDialog(final Activity activity, final ClientUpgradeInfo upgradeInfo) {
        final Activity activityRef1 = this.activityRef.get();
        if (activityRef1 != null) {
            activityRef1.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),AppResources6.string.has_no_new_version, silent);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process dealHasNoNewVersion");
                }
            });
        }
    }

    @Override
    public void showForcedUpgradeDialog(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo, final boolean installable) {
        // Unlike the callbacks above, this uses the activity passed in, which the runnable holds
        // strongly until it runs.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the progress dialog with -1 where the other callbacks pass a message
                    // resource, then shows the local-exist dialog on the passed activity.
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(), -1, silent);
                    UpgradeState.getInstance().getSavedApkPath();
                    CheckUpgradeDialog.getInstance().showLocalExistDialog(activity, clientUpgradeInfo, installable);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process alreadyDownloaded");
                }
            });
        }
    }

    @Override
    public void showDownloadDialogForced(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo, final boolean installable) {
        // The shared upgrade state is set and the broadcast sent before the null check, so both
        // happen even when no activity is given.
        UpgradeState.getInstance().setDialogShown(true);
        UpgradeState.getInstance().setClientUpgradeInfo(clientUpgradeInfo);
        UpgradeUtil.sendUpdateBroadcast();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),-1, silent);
                    CheckUpgradeDialog.getInstance().showVersionUpgradeDialog(activity, clientUpgradeInfo);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process showUpgradeDialog");
                }
            });
        }
    }

    @Override
    public void showUpgradeDialogWithMessage(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo, String message) {
        final Activity activityRef1 = this.activityRef.get();
        if (activityRef1 != null) {
            activityRef1.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CheckUpgradeDialog.getInstance().cancelCheckUpProgressDialog(activityRef.get(),AppResources6.string.upgrade_less_than_interval, silent);
                    // In silent mode the progress dialog is still closed, but no upgrade dialog
                    // follows and nothing is logged.
                    if (silent){
                        return;
                    }
                    // Uses the activity captured before posting rather than the weak reference, so
                    // the dialog opens on the same activity whose UI thread runs this.
                    CheckUpgradeDialog.getInstance().showVersionUpgradeDialog(activityRef1, clientUpgradeInfo);
                    TaurusLogger.info("UPGRADE_CORE", "UpgradeCallBack", "Upgrade Process onLimit");
                }
            });
        }
    }
}
