/*
 * Hooks that take an activity and a ClientUpgradeInfo to show upgrade or download dialogs,
 * optionally forced or with a message. They also report dismissal, an error, or that there is no
 * update.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.model.ClientUpgradeInfo;

public interface UpgradeCallback {
    void showUpgradeDialog(Activity activity, ClientUpgradeInfo info);


    void showUpgradeDialogWithMessage(Activity activity, ClientUpgradeInfo info, String Message);
    void showForcedUpgradeDialog(Activity activity, ClientUpgradeInfo info, boolean forced);

    void onDismiss();
    void showDownloadDialog(Activity activity, ClientUpgradeInfo info);
    void showDownloadDialogForced(Activity activity, ClientUpgradeInfo info, boolean forced);
    void onError(Throwable e);
    void onNoUpdate();
}
