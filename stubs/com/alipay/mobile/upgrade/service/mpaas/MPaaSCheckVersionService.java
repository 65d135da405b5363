// Stand-in for the mPaaS upgrade SDK's check service (the SDK is not served by a registry).
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Holds the callback that the version check reports to.
 */
public final class MPaaSCheckVersionService {
    private MPaaSCheckVersionService() {
    }

    /**
     * Each outcome of a version check.
     */
    public interface MPaaSCheckCallBack {
        void startCheck();

        void isUpdating();

        void onException(Throwable throwable);

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean force);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean force);

        void onLimit(Activity activity, ClientUpgradeRes res, String limitMsg);
    }
}
