package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

/**
 * Lookups of the mini apps known on this device.
 */
public class TheOneAppUtils {

    /** The newest stored model of the app, of any scene; null when none is stored. */
    public static AppModel getAllAppModel(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
    }
}
