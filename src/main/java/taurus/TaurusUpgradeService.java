/*
 * Runs the upgrade flow on UpgradeController. The constructor registers with the
 * CheckUpgradeDialog singleton: confirming starts controller.prepareUpdate with a
 * DownloadProgressHandler tied to the dialog, and a link click installs the APK if the file
 * exists. checkUpgrade picks the APK directory, sets a fresh DefaultUpgradeCallback and starts the
 * version check. The pending-state queries read the UpgradeState singleton.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;

import java.io.File;

public class TaurusUpgradeService implements UpgradeService {

    private final String serviceTag = "TaurusUpgradeServiceImpl";
    protected UpgradeController controller;

    public TaurusUpgradeService() {
        controller = new UpgradeController();
        CheckUpgradeDialog.getInstance().setUpgradeListener(new UpgradeDialogListener() {

            @Override public void onDialogAction(Activity activity, final ClientUpgradeInfo clientUpgradeRes,
                    final DialogInterface dialogInterface) {
                // Any exception from prepareUpdate is only printed, so the dialog gets no failure
                // callback from this path.
                try {
                    controller.prepareUpdate(clientUpgradeRes,new DownloadProgressHandler(
                            activity, clientUpgradeRes, dialogInterface));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onUrlClick(Context context, String apkFilePath) {
                File file = new File(apkFilePath);
                if (!file.exists()) {
                    TaurusLogger.info("UPGRADE_TAURUS",serviceTag,"apk file not found: " + apkFilePath);
                    return;
                }
                UpgradeUtil.installApk(context, apkFilePath);
            }
        });

    }

    @Override public void checkUpgrade(Activity activity, boolean isAutoCheck) {
        if (activity == null) {
            return;
        }
        // The directory must be set before checkVersion, because APK paths are built from it. The
        // app-specific external directory is preferred, and the internal cache is used when
        // getExternalFilesDir returns null, for example when external storage is unavailable.
        File privateDir = activity.getExternalFilesDir(
                activity.getString(AppStrings.string.filedir_name_str));
        if (privateDir != null) {
            controller.setApkDir(privateDir.getAbsolutePath());
        } else {
            controller.setApkDir(activity.getCacheDir().getAbsolutePath());
        }
        controller.setListener(new DefaultUpgradeCallback(activity, isAutoCheck));
        controller.checkVersion(activity);
    }

    @Override public String getUpgradeFilePath(Context context) {
        return UpgradeState.getInstance().getSavedApkPath();
    }

    @Override public boolean hasPendingUpgrade(Context context) {
        return UpgradeState.getInstance().isDialogShown();
    }

    @Override public void release() {

        if (controller != null) {
            controller = null;
        }
        UpgradeNotification.getInstance(TaurusManager.getApplication()).cancelNotification();
    }
}
