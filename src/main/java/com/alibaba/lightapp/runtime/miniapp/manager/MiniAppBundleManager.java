package com.alibaba.lightapp.runtime.miniapp.manager;

import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

/**
 * The mini app bundles known on this device.
 */
public class MiniAppBundleManager {
    private static final MiniAppBundleManager INSTANCE = new MiniAppBundleManager();

    public static MiniAppBundleManager getInstance() {
        return INSTANCE;
    }

    /** The highest stored version of the app's bundle; null when none is stored. */
    public String getHighestAppVersion(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        return appModel == null ? null : appModel.getAppVersion();
    }
}
