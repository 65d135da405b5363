package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.SendToRenderCallback;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.util.Map;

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

    /**
     * Sends event to the app's active page with data wrapped under "data"; nothing is sent when
     * the app has no page.
     */
    public static void sendToAppWrapData(App app, String event, JSONObject data, SendToRenderCallback callback) {
        Page page = app == null ? null : app.getActivePage();
        if (page == null) {
            return;
        }
        JSONObject wrapped = new JSONObject();
        wrapped.put("data", data);
        MriverEngine.sendToRender(page, event, wrapped, callback);
    }
}
