package dingtalk.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dingtalk.alipay.mobile.nebulax.resource.api.config.ResourceConfigs;

import taurus.AccountManager;
import taurus.ResourceUtils;

/**
 * Helpers of the mini-app resource module: the application context, the signed-in user and
 * whether the app is a debug build.
 */
public class NXResourceUtils {

    public static Context getContext() {
        return ResourceUtils.getContext();
    }

    /**
     * The signed-in user's id as text ("0" when nobody is signed in); resource rows are kept per
     * user under it.
     */
    public static String getUserId() {
        return String.valueOf(AccountManager.getUserId());
    }

    /**
     * True in a debuggable build, where the storages log each write.
     */
    public static boolean isDebugEnabled() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The scene named by text, in any case; an empty or unknown name means ONLINE.
     */
    public static AppInfoScene toScene(String scene) {
        if (scene != null) {
            for (AppInfoScene value : AppInfoScene.values()) {
                if (value.name().equalsIgnoreCase(scene)) {
                    return value;
                }
            }
        }
        return AppInfoScene.ONLINE;
    }

    /** Whether the device has a connected network now. */
    public static boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A resource configuration value; null when it is not set. */
    public static String getConfig(String key) {
        return ResourceConfigs.getConfig(key, null);
    }

    /** An app model from its JSON text; null when the text holds none. */
    public static AppModel parseAppModel(String json, AppInfoScene scene) {
        return toAppModel(JSONUtils.parseObject(json), scene);
    }

    /**
     * An app model from the server's JSON: either a whole model (with "appInfoModel") or the app
     * information itself. The model is tagged with the scene (ONLINE when null) in its extend
     * infos; null when there is no app id.
     */
    public static AppModel toAppModel(JSONObject json, AppInfoScene scene) {
        if (json == null) {
            return null;
        }
        AppModel model = json.containsKey("appInfoModel") ? json.toJavaObject(AppModel.class) : new AppModel();
        if (model.getAppInfoModel() == null) {
            model.setAppInfoModel(json.toJavaObject(AppInfoModel.class));
        }
        if (model.getAppId() == null || model.getAppId().length() == 0) {
            return null;
        }
        model.getExtendInfos().put("scene", (scene == null ? AppInfoScene.ONLINE : scene).name());
        return model;
    }

    /**
     * Whether app packages may be downloaded ahead of opening; on unless the config
     * "nx_enable_download" says "NO".
     */
    public static boolean enableDownload() {
        return !"NO".equalsIgnoreCase(getConfig("nx_enable_download"));
    }

    /**
     * Whether the app is a common resource package, which several apps share and several
     * processes may install at once; the config "nx_common_resource_apps" lists their ids, comma
     * separated.
     */
    public static boolean isCommonResource(String appId) {
        String apps = getConfig("nx_common_resource_apps");
        if (appId == null || apps == null) {
            return false;
        }
        for (String id : apps.split(",")) {
            if (appId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the infos of the given apps (all their versions) through the app updater: forced
     * updates ask the server even when the local info is fresh, synchronous ones wait for it. With
     * downloadPackage the packages of the updated apps are downloaded afterwards. The callback is
     * told the outcome; without an updater the update fails.
     */
    public static void updateApp(Set<String> appIds, boolean force, boolean sync, final boolean downloadPackage,
                                 final UpdateAppCallback callback) {
        UpdateAppParam param = new UpdateAppParam(null, null);
        Map<String, String> requestApps = new HashMap<>();
        if (appIds != null) {
            for (String appId : appIds) {
                requestApps.put(appId, "*");
            }
        }
        param.setRequestApps(requestApps);
        param.setForce(force);
        param.setUpdateMode(sync ? UpdateMode.SYNC_FORCE : UpdateMode.ASYNC);
        IAppUpdater updater = AppUpdaterFactory.createUpdater(null, null);
        if (updater == null) {
            if (callback != null) {
                callback.onError(new UpdateAppException("-1", "no app updater"));
            }
            return;
        }
        updater.updateApp(param, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> apps) {
                RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                if (downloadPackage && apps != null && resourceManager != null) {
                    for (AppModel app : apps) {
                        if (!resourceManager.isDownloaded(app)) {
                            resourceManager.downloadApp(app, false, null);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(apps);
                }
            }

            @Override
            public void onError(UpdateAppException error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
