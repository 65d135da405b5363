package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;

import java.util.Map;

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

    /**
     * The files of the app's installed package, keyed by address (the app's vhost joined with the
     * file's path); null when the model is null or no resource manager is registered.
     */
    public static Map<String, Resource> loadResMap(AppModel appModel) {
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (appModel == null || resourceManager == null) {
            return null;
        }
        ParseContext parseContext = new ParseContext();
        parseContext.appId = appModel.getAppId();
        parseContext.packagePath = resourceManager.getInstallPath(appModel);
        parseContext.onlineHost = appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getVhost();
        return PackageParseUtils.parsePackage(parseContext);
    }
}
