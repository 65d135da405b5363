/*
 * Adapts the MPaaS version-check callbacks to an UpgradeCallback, a DefaultUpgradeCallback built
 * from the activity and flag given to the constructor. Each callback that carries a
 * ClientUpgradeRes first converts it to ClientUpgradeInfo through UpgradeInfoConverter, then calls
 * one listener method. Which listener method each callback reaches is set by its body, not by how
 * alike the names are. alreadyDownloaded also records the local APK path in the UpgradeState
 * singleton, and the upgrade services later read that path back as the upgrade file path.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class MPaaSCheckCallbackAdapter implements MPaaSCheckVersionService.MPaaSCheckCallBack {

    private UpgradeCallback listener;
    private boolean isUserClick;

    /**
     * The flag goes on to DefaultUpgradeCallback; MPaaSUpgradeService passes its isAutoCheck value
     * here.
     */
    public MPaaSCheckCallbackAdapter(Activity activity, boolean isUserClick) {
        this.isUserClick = isUserClick;
        this.listener = new DefaultUpgradeCallback(activity, isUserClick);
    }

    @Override public void startCheck() {
        if(listener != null) {
            listener.onNoUpdate();
        }
    }

    @Override public void isUpdating() {
        if(listener != null) {
            listener.onDismiss();
        }
    }

    @Override public void onException(Throwable throwable) {
        if(listener != null) {
            listener.onError(throwable);
        }
    }

    @Override public void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes) {
        if(listener != null) {
            // The converter returns null for a null response, so the listener can receive null
            // upgrade info.
            ClientUpgradeInfo upgradeInfo = UpgradeInfoConverter.toUpgradeInfo(clientUpgradeRes);
            listener.showUpgradeDialog(activity, upgradeInfo);
        }
    }

    @Override public void dealHasNoNewVersion(Activity activity,
            ClientUpgradeRes clientUpgradeRes) {
        if(listener != null) {
            ClientUpgradeInfo upgradeInfo = UpgradeInfoConverter.toUpgradeInfo(clientUpgradeRes);
            listener.showDownloadDialog(activity, upgradeInfo);
        }
    }

    @Override
    public void alreadyDownloaded(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean b) {
        if(listener != null) {
            ClientUpgradeInfo upgradeInfo = UpgradeInfoConverter.toUpgradeInfo(clientUpgradeRes);
            // Unlike the other callbacks, this one reads clientUpgradeRes directly, so it needs a
            // non-null response. The path is looked up by upgradeVersion and stored before the
            // dialog is shown.
            String filePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion);
            UpgradeState.getInstance().setSavedApkPath(filePath);
            listener.showForcedUpgradeDialog(activity, upgradeInfo, b);
        }
    }

    @Override
    public void showUpgradeDialog(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean b) {
        if(listener != null) {
            ClientUpgradeInfo upgradeInfo = UpgradeInfoConverter.toUpgradeInfo(clientUpgradeRes);
            listener.showDownloadDialogForced(activity, upgradeInfo, b);
        }
    }

    @Override public void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes,
            String limitMsg) {
        if (listener != null) {
            ClientUpgradeInfo upgradeInfo = UpgradeInfoConverter.toUpgradeInfo(clientUpgradeRes);
            listener.showUpgradeDialogWithMessage(activity, upgradeInfo, limitMsg);
        }
    }
}
