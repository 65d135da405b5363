/*
 * Shows the dialogs and progress indicator of the app-upgrade flow and passes the user's choices
 * to one listener. A single process-wide instance holds that listener and the one progress dialog.
 * Buttons only reach a callback once setUpgradeListener has been called. The new-version dialog
 * sends its positive press to onDialogAction. The local-package dialog reads the saved path from
 * UpgradeState and goes through installApk, which checks storage permission and, on Android O and
 * later, install permission. installApk then calls onUrlClick or shows the permission dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.core.utils.DialogUpdatePermission;
import com.alibaba.taurus.core.view.DialogVersionUpdate;
import com.alibaba.taurus.model.ClientUpgradeInfo;

import java.util.Locale;

public class CheckUpgradeDialog {
    /**
     * Uses double-checked locking. Because the field is volatile, a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile CheckUpgradeDialog instance;
    /**
     * Read when a button is clicked, not when the dialog is built, so a listener set after a
     * dialog is shown still gets that dialog's clicks.
     */
    private UpgradeDialogListener upgradeListener;
    /**
     * Only one progress dialog is tracked. It is null when none has been created, and
     * cancelCheckUpProgressDialog sets it back to null after dismissing it.
     */
    private TaurusProgressDialog progressDialog;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * racing threads from each creating one.
     */
    public static CheckUpgradeDialog getInstance(){
        if (instance == null){
            synchronized (CheckUpgradeDialog.class) {
                if (instance == null){
                    instance = new CheckUpgradeDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without showing anything for null info, a null activity or a finishing activity.
     */
    public void showVersionUpgradeDialog(final Activity activity, final ClientUpgradeInfo upgradeInfo){
        TaurusLogger.info("UPGRADE_CORE", "CheckUpgradeDialog", "showVersionUpgradeDialog");
        if (upgradeInfo != null && activity != null && !activity.isFinishing()){
            // Holds upgradeInfo.isForce. When true, the later button is hidden, back and outside
            // touches cannot cancel the dialog, and the positive press leaves it open.
            final boolean installable = upgradeInfo.isForce;
            DialogVersionUpdate.Builder builder = new DialogVersionUpdate.Builder(activity);
            builder.setTitle(AppResources6.string.upgrade_find_new_versions)
                    .setVersion(String.format(Locale.getDefault(),activity.getString(AppResources6.string.upgrade_version),
                            upgradeInfo.upgradeVersion))
                    .setContent(upgradeInfo.guideMemo)
                    .setHideLeftButton(installable)
                    .setPositiveButton(AppResources6.string.upgrade_version_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In a forced upgrade the dialog stays up. The listener gets the
                            // dialog handle either way.
                            if (!installable){
                                dialog.dismiss();
                            }
                            if (upgradeListener != null){
                                upgradeListener.onDialogAction(activity,upgradeInfo,dialog);
                            }
                        }
                    }).setNegativeButton(AppResources6.string.upgrade_version_up_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            DialogVersionUpdate update = builder.create();
            update.setCancelable(!installable);
            // A failure in show() is caught and printed, so the dialog just does not appear and
            // the caller keeps running.
            try {
                update.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers to install an already downloaded package. Here the force flag comes from the caller,
     * and any Context is accepted; only an Activity is checked for finishing.
     */
    public void showLocalExistDialog(final Context context, final ClientUpgradeInfo upgradeInfo, final boolean installable){
        TaurusLogger.info("UPGRADE_CORE", "CheckUpgradeDialog", "showLocalExistDialog");
        if (upgradeInfo == null || context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        DialogVersionUpdate.Builder builder = new DialogVersionUpdate.Builder(context);
        builder.setTitle(AppResources6.string.install_new)
                .setVersion(String.format(Locale.getDefault(),context.getString(AppResources6.string.upgrade_version),
                        upgradeInfo.upgradeVersion))
                .setContent(upgradeInfo.guideMemo)
                .setHideLeftButton(installable)
                .setPositiveButton(AppResources6.string.upgrade_install_new_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!installable){
                            dialog.dismiss();
                        }
                        // The path is read from UpgradeState at click time, so it reflects the
                        // latest setSavedApkPath call. installApk returns quietly if the path is
                        // empty.
                        String filePath = UpgradeState.getInstance().getSavedApkPath();
                        installApk(context,filePath);
                    }
                }).setNegativeButton(AppResources6.string.upgrade_version_up_later,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogVersionUpdate update = builder.create();
        update.setCancelable(!installable);
        try{
            update.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


/**
 * Creates the progress dialog on first use and reuses the tracked one after that. It is shown
 * non-cancelable, so it stays until cancelCheckUpProgressDialog dismisses it.
 */
public void showCheckUpgradeProgressDialog(final Context context){
    TaurusLogger.info("UPGRADE_CORE", "CheckUpgradeDialog", "showCheckUpgradeProgressDialog");
    if (context instanceof Activity && ((Activity) context).isFinishing())
        return;
    if (progressDialog == null){
        progressDialog = new TaurusProgressDialog();
    }
    TaurusProgressDialog.ProgressOption progressOption = new TaurusProgressDialog.ProgressOption();
    progressOption.cancelable = false;
    progressDialog.show(context, progressOption, context.getString(AppResources6.string.checking_upgrade));
}

    /**
     * Always dismisses and forgets the progress dialog first. Unless inSlience is true, it then
     * maps strResourceId to a toast: warning_updating uses type 2, upgrade_exception and
     * data_invalid use type 5, and has_no_new_version shows the check-circle icon.
     * upgrade_less_than_interval and any other id show nothing.
     */
    public void cancelCheckUpProgressDialog(final Context context,int strResourceId, boolean inSlience){
        TaurusLogger.info("UPGRADE_CORE", "CheckUpgradeDialog", "cancelCheckUpProgressDialog:strResourceId--" + strResourceId);
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (inSlience) return;
        if (strResourceId == AppResources6.string.warning_updating){
            ToastUtil.showToastByType(context, 2, context.getString(AppResources6.string.warning_updating));
        }else if (strResourceId == AppResources6.string.upgrade_exception){
            ToastUtil.showToastByType(context, 5, context.getString(AppResources6.string.upgrade_exception));
        }else if (strResourceId == AppResources6.string.data_invalid){
            ToastUtil.showToastByType(context,5, context.getString(AppResources6.string.data_invalid));
        }else if(strResourceId == AppResources6.string.has_no_new_version){
            ToastUtil.showToastWithIcon(context,context.getString(AppResources6.string.taurus_icon_checkcircle_line),
                    context.getString(AppResources6.string.has_no_new_version));
        }else if (strResourceId == AppResources6.string.upgrade_less_than_interval){
        }
    }

    /**
     * Only a non-finishing Activity can host this dialog; any other context returns silently.
     * Grant passes the activity and request code 10010 to VersionUtil.requestInstallPermission.
     * Ban cancels the dialog and still hands the same path to onUrlClick.
     */
    public void showUpdatePermissionDialog(final Context context,final String filePath){
        if (context == null) return;
        TaurusLogger.info("UPGRADE_CORE", "CheckUpgradeDialog", "showUpdatePermissionDialog:apkPath-->" + filePath);
        final Activity activity = context instanceof Activity ? (Activity)context : null;
        if (activity !=null && !activity.isFinishing()){
            DialogUpdatePermission updatePermission = new DialogUpdatePermission.Builder(context)
                    .setGrantPermissionListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VersionUtil.requestInstallPermission(activity,10010);
                            dialog.cancel();
                        }
                    }).setBanPermissionListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (upgradeListener != null){
                                upgradeListener.onUrlClick(context,filePath);
                            }
                        }
                    }).create();
            try {
                updatePermission.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Replaces any earlier listener. Passing null means no button reaches a callback.
     */
    public void setUpgradeListener(UpgradeDialogListener listener){
        upgradeListener = listener;
    }

    /**
     * Returns without action for a finishing Activity or an empty path. Without storage permission
     * it only requests that permission and returns, so the install has to be started again
     * afterwards. On O (API 26) and later the app must also be allowed to install packages; if it
     * is not, the permission dialog is shown instead of calling the listener.
     */
    public void installApk(final Context context, final String filePath){
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;

        if (TextUtils.isEmpty(filePath)){
            return;
        }

        if(StoragePermissionUtils.hasStoragePermission(context)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (context.getPackageManager().canRequestPackageInstalls()) {
                    if(upgradeListener != null){
                        upgradeListener.onUrlClick(context,filePath);
                    }
                }else{
                    getInstance().showUpdatePermissionDialog(context,filePath);
                }
            }else {
                if(upgradeListener != null){
                    upgradeListener.onUrlClick(context,filePath);
                }
            }
        }else{
            StoragePermissionUtils.requestStoragePermission(context);
        }
    }
}
