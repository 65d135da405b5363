/*
 * Runs the upgrade flow on the MPaaS MPUpgrade component. The constructor creates MPUpgrade and
 * attaches a force-exit callback that never asks to exit. It installs a CPU selector that picks
 * the 64-bit or default package by device bitness, and registers with the CheckUpgradeDialog
 * singleton so that the dialog's confirm action starts MPUpgrade.update. Each checkUpgrade
 * installs a fresh MPaaSCheckCallbackAdapter before asking for a new version, and the
 * pending-state queries read the UpgradeState singleton. release detaches both callbacks, drops
 * MPUpgrade and cancels the upgrade notification.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelector;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

// 蚂蚁升级
public class MPaaSUpgradeService implements UpgradeService {

    /**
     * Cleared by release; checkUpgrade and the dialog action expect it to be set.
     */
    protected MPUpgrade upgrade;
    private Context context;

   public MPaaSUpgradeService() {
        this.upgrade = new MPUpgrade();
        // forceExitCallback is a field initializer, so it is already assigned when the constructor
        // body runs.
        this.upgrade.setForceExitCallback(this.forceExitCallback);
        UpgradeCpuSelectorHelper.setSelector(new UpgradeCpuSelector() {

            @Override public String getDownloadURL(ClientUpgradeRes clientUpgradeRes) {
                // 64位设备使用64位包
                if (UpgradeUtil.getBitness() == 64) {
                    return clientUpgradeRes.android64DownloadUrl;
                } else {
                    return clientUpgradeRes.downloadURL;
                }

            }

            @Override public String getFullMd5(ClientUpgradeRes clientUpgradeRes) {
                // 64位设备使用64位包
                if (UpgradeUtil.getBitness() == 64) {
                    return clientUpgradeRes.android64FileMd5;
                } else {
                    return clientUpgradeRes.fullMd5;
                }

            }
        });

       CheckUpgradeDialog.getInstance().setUpgradeListener(new UpgradeDialogListener() {

           @Override
           public void onDialogAction(Activity activity, ClientUpgradeInfo clientUpgradeRes,
                   final DialogInterface dialogInterface) {
               // The dialog works on ClientUpgradeInfo while MPUpgrade takes ClientUpgradeRes,
               // hence the conversion back. UpgradeDownloadListener relays the download events to
               // a handler bound to this dialog.
               upgrade.update(UpgradeInfoConverter.toUpgradeRes(clientUpgradeRes), new UpgradeDownloadListener(activity, clientUpgradeRes,
                       dialogInterface));
           }

           @Override public void onUrlClick(Context context, String apkFilePath) {
               UpdateUtils.installApk(apkFilePath);
           }
       });
    }

    private UpgradeForceExitCallback forceExitCallback = new UpgradeForceExitCallback() {
        @Override public boolean needForceExit(boolean b, MicroApplicationContext microApplicationContext) {
            return false;
        }

        @Override public void doForceExit(boolean b, MicroApplicationContext microApplicationContext) {

        }
    };


    @Override public void checkUpgrade(final Activity activity, final boolean isAutoCheck) {
        // Kept so that release can cancel the notification.
        this.context = activity;
        // A new adapter is made on each call, so the activity and flag of the latest check drive
        // the dialogs.
        this.upgrade.setUpgradeCallback(new MPaaSCheckCallbackAdapter(activity, isAutoCheck));
        this.upgrade.checkNewVersion(activity);
    }

    @Override public String getUpgradeFilePath(Context context) {
        return UpgradeState.getInstance().getSavedApkPath();
    }

    @Override public boolean hasPendingUpgrade(Context context) {
        return UpgradeState.getInstance().isDialogShown();
    }

    @Override public void release() {
        if (this.upgrade != null) {
            this.upgrade.setUpgradeCallback(null);
            this.upgrade.setForceExitCallback(null);
            this.upgrade = null;
        }

        if(context != null){
            UpgradeNotification.getInstance(context).cancelNotification();
        }

    }
}
