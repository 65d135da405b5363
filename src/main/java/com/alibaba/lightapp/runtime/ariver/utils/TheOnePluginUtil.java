/*
 * Asks the plugin RPC for a plugin, parses every plugin model in the JSON reply's "plugins" array,
 * saves all of them and returns the one requested.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.manager.TheOnePackageNetworkManager;

import java.util.ArrayList;
import java.util.List;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

/**
 * Plugin lookups of mini apps.
 */
public class TheOnePluginUtil {
    private static final String TAG = "TheOnePluginUtil";

    /**
     * Asks the server for the plugin now, whatever was asked before: every plugin model in the
     * reply is stored, and the one named pluginId is returned (null when the reply lacks it).
     */
    public static PluginModel requestPluginModelWithoutCache(String hostAppId, String pluginId, String requiredVersion) {
        // A null or empty reply returns null without storing anything.
        String result = new TheOnePackageNetworkManager().handlePluginRpcCall(hostAppId, pluginId, requiredVersion);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject resultJson = JSONUtils.parseObject(result);
        JSONArray pluginArray = JSONUtils.getJSONArray(resultJson, "plugins", null);
        // A reply with no "plugins" array, or an empty one, also stores nothing.
        if (pluginArray == null || pluginArray.isEmpty()) {
            return null;
        }
        PluginModel neededPlugin = null;
        List<PluginModel> pluginModels = new ArrayList<>();
        for (int i = 0; i < pluginArray.size(); i++) {
            try {
                // Each element is parsed on its own, so a malformed entry is logged and skipped
                // without losing the others; entries without an app id are not stored.
                PluginModel pluginModel = JSONUtils.parseObject(pluginArray.getString(i).getBytes(), PluginModel.class);
                if (pluginModel != null && pluginModel.getAppId() != null) {
                    pluginModels.add(pluginModel);
                    // If several entries carry pluginId, the last one parsed is returned.
                    if (pluginModel.getAppId().equals(pluginId)) {
                        neededPlugin = pluginModel;
                    }
                }
            } catch (Throwable t) {
                RVLogger.w(TAG, "parse pluginModel error!", t);
            }
        }
        // The list is saved even when the requested plugin was not found, and it is empty when no
        // entry parsed.
        PluginStorage.getInstance().savePluginModelList(pluginModels);
        return neededPlugin;
    }
}
