/*
 * Locates DX widget resources, fetches and installs widget plugins, decides version fallbacks, and
 * converts data between fastjson values and JSI JavaScript values. Plugin lookups go through
 * requestPluginModel, which consults a per-plugin version,millis record in key-value storage via
 * getFromCached before calling the network. checkSyncUpdate reads the same record to decide on a
 * background refresh. transPluginVersion fills the shared versionMap, which getResFromMiniPackage
 * later uses to turn a numeric version back into a dotted plugin version. toV8 turns JSON into
 * JavaScript values, fromV8 and fromV8ExcludeCircle turn them back, and copyJSONObject deep-copies
 * JSON trees.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSArray;
import com.alibaba.jsi.standard.js.JSArrayBuffer;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSBooleanObject;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSNumberObject;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSStringObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.lightapp.runtime.app.install.impl.Callback;
import com.alibaba.lightapp.runtime.ariver.manager.TheOnePackageNetworkManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOnePluginUtil;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.StringHelper;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulacore.appcenter.parse.H5ContentPackage;
import dingtalk.alipay.mobile.nebulacore.appcenter.parse.H5ContentPackagePool;
import dingtalk.alipay.mobile.nebulax.resource.api.config.ResourceConfigs;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import taurus.AppContext2;
import taurus.DxErrorResult;
import taurus.NumberUtils;
import taurus.StringUtils3;
import taurus.TemplateData;
import taurus.WidgetInfo;

/**
 * Every member is static, and the only state kept between calls is isUserPlugin and versionMap.
 */
public class MiniDXWidgetUtil {
    /**
     * Serves both as the host app id under which plugin requests and cache records are made and as
     * the error code reported for an empty plugin id.
     */
    public static final String DEFAULT_PLUGIN_APPID = "-1";
    /**
     * Lowest template version: getHighestAppVersionLong raises smaller values to it, and both
     * resource lookups accept it in place of an exact version match.
     */
    public static final long DEFAULT_TEMPLATE_VERSION = 1L;
    /**
     * Nesting limit for the V8-to-JSON conversion; it is also what stops a reference loop when no
     * ancestor path is tracked.
     */
    static final int MAX_DEPTH = 500;
    private static final String TAG = "MiniDXWidgetUtil";
    /**
     * Selects the plugin branch in getResFromMiniPackage and getHighestAppVersionLong; it is
     * initialized true and never assigned.
     */
    private static boolean isUserPlugin = true;
    /**
     * Maps the text of a numeric version built by transPluginVersion to the dotted version it came
     * from, for example the text of 300012 to 1.0.3.12. Entries are only ever added, and the plain
     * HashMap is shared by every caller.
     */
    private static Map<String, String> versionMap = new HashMap<>();

    /**
     * Returns the bytes of the first resource whose key ends with path, taken from the installed
     * plugin package or, on the other branch, from the content package of an H5 session whose id
     * contains appId. Returns null when no package, version or path matches.
     */
    public static byte[] getResFromMiniPackage(String appId, String needVersion, String path) {
        MiniLogger.traceWidget(TAG, "getResFromMiniPackage, appId =", appId, ", needVersion =", needVersion, ", path =", path);

        if (isUserPlugin) {
            RVPluginResourceManager pluginManager = RVProxy.get(RVPluginResourceManager.class);
            if (pluginManager != null) {
                String requireVersion = "*";
                PluginModel pluginModel = null;
                // A needVersion known to versionMap is turned back into the dotted plugin version
                // and looked up in plugin storage; otherwise requireVersion stays * and any
                // installed version is accepted.
                if (versionMap != null && versionMap.containsKey(needVersion)) {
                    requireVersion = versionMap.get(needVersion);
                    pluginModel = PluginStorage.getInstance().getRequiredPlugin(appId, requireVersion);
                }
                // Falls back to requestPluginModel, which uses the cached record or the network
                // and always asks for any version.
                pluginModel = null != pluginModel ? pluginModel : requestPluginModel(DEFAULT_PLUGIN_APPID, appId, "*");
                if (pluginModel == null) {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage pluginModel get null, appId =", appId);
                    return null;
                }
                ParseContext parseContext = new ParseContext();
                parseContext.appId = appId;
                // The package is parsed from the install path that the plugin manager reports for
                // this model, with the model's package URL given as the online host.
                parseContext.packagePath = pluginManager.getInstallPath(getAppMode(), pluginModel);
                parseContext.onlineHost = pluginModel.getPackageUrl();
                Map<String, Resource> resMap = PackageParseUtils.parsePackage(parseContext);
                if ("*".equals(requireVersion) || TextUtils.equals(requireVersion, String.valueOf(DEFAULT_TEMPLATE_VERSION)) || TextUtils.equals(pluginModel.getVersion(), requireVersion)) {
                    // Matching is by suffix, so a short path can match several keys; the first one
                    // met in the map's iteration order wins.
                    for (String key : resMap.keySet()) {
                        if (key.endsWith(path)) {
                            return resMap.get(key).getBytes();
                        }
                    }
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage, no path match");
                } else {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage version not match", "contentPackage version =", pluginModel.getVersion(), ", need version =", needVersion);
                }
            }
        } else {
            // Session branch: the content package is found through the session id, not through the
            // plugin store.
            String sessionId = getSessionId(appId);
            if (TextUtils.isEmpty(sessionId)) {
                MiniLogger.traceWidget(TAG, "getResFromMiniPackage empty session id, appId =", appId);
                return null;
            }
            H5ContentPackage contentPackage = H5ContentPackagePool.getPackage(sessionId);
            if (contentPackage != null) {
                // Here needVersion is compared directly with the package version string, with no
                // versionMap translation; only the default version 1 bypasses the check.
                if (TextUtils.equals(needVersion, String.valueOf(DEFAULT_TEMPLATE_VERSION)) || TextUtils.equals(contentPackage.getVersion(), needVersion)) {
                    Set<String> set = contentPackage.keySet();
                    for (String key : set) {
                        if (key.endsWith(path)) {
                            return contentPackage.get(key);
                        }
                    }
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage, no path match");
                } else {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage version not match", "contentPackage version =", contentPackage.getVersion(), ", need version =", needVersion);
                }
            } else {
                MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage null");
            }
        }
        return null;
    }

    /**
     * Scans the H5 service's sessions and returns the first id that contains appId as a substring,
     * so appId abc also matches an id such as xabcx. Returns null for an empty appId or when no
     * session matches.
     */
    public static String getSessionId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            List<H5Session> sessionList = h5Service.getSessions();
            for (H5Session session : sessionList) {
                if (session != null) {
                    String sessionId = session.getId();
                    if (!TextUtils.isEmpty(sessionId) && sessionId.contains(appId)) {
                        return sessionId;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns the numeric form of the stored plugin's version when plugin storage holds any
     * version for appId; otherwise returns the highest bundle version parsed as a long, raised to
     * at least 1.
     */
    public static long getHighestAppVersionLong(String appId) {
        // Read on every call, though on the plugin branch it is used only when no plugin model is
        // stored.
        String versionName = MiniAppBundleManager.getInstance().getHighestAppVersion(appId);
        if (isUserPlugin) {
            PluginStorage pluginStorage = PluginStorage.getInstance();
            PluginModel pluginModel = pluginStorage.getRequiredPlugin(appId, "*");
            if (pluginModel != null) {
                RVLogger.d(TAG, "getHighestAppVersionLong appId : " + appId + "currentVision is " + pluginModel.getVersion());
                // Converting also records the numeric-to-dotted pair in versionMap, which
                // getResFromMiniPackage relies on to find this version again.
                return transPluginVersion(pluginModel.getVersion());
            }

            RVLogger.d(TAG, "getHighestAppVersionLong is null ，Pluginid is " + appId);
        }

        long templateVersion = NumberUtils.parseLong(versionName);
        // Any parsed result below 1, for example 0, is replaced by 1.
        if (templateVersion < DEFAULT_TEMPLATE_VERSION) {
            templateVersion = DEFAULT_TEMPLATE_VERSION;
        }

        return templateVersion;
    }

    /**
     * 将1.0.0.8类型版本号转换为long类型
     */
    public static long transPluginVersion(String versionStr) {
        // An empty version string has no numeric form and yields 0.
        if (TextUtils.isEmpty(versionStr)) {
            return 0L;
        }

        String[] versions = versionStr.split("\\.");
        if (versions.length < 3) {
            return 0L;
        }
        try {
            // Any failure to read or parse one of the parts lands in the catch below and yields 0.
            long patchVersion = NumberUtils.parseLong(versions[3]);
            long minorVersion = NumberUtils.parseLong(versions[2]);
            long allVersion = minorVersion * 100000L + patchVersion;
            if (versionMap != null) {
                // Keyed by the joined text of the number, so a needVersion string can be mapped
                // back to this dotted version; a later version with the same number overwrites the
                // entry.
                versionMap.put(StringUtils3.join(allVersion), versionStr);
            }
            return allVersion;
        } catch (Throwable t) {
            RVLogger.d(TAG, "tracePluginVersion error version is " + versionStr);
        }

        return 0L;
    }

    /**
     * Returns the main H5 page's params, or null when the instance is not a MiniPageInstance or
     * has no main page.
     */
    public static Bundle getAppConfig(IMiniPageInstance miniPageInstance) {
        if (!(miniPageInstance instanceof MiniPageInstance)) {
            return null;
        }

        MiniPageInstance pageInstance = (MiniPageInstance) miniPageInstance;
        H5Page page = pageInstance.getMainPage();
        if (page == null) {
            return null;
        }

        return page.getParams();
    }

    public static String getWidgetSupportVersion(Bundle params, String supportKey) {
        if (params == null || TextUtils.isEmpty(supportKey)) {
            return null;
        }
        // The dxWidgetSupportVer param holds a JSON object that maps support keys to versions. The
        // result is null when the param is missing or unparsable, or when it lacks supportKey.
        String versionsString = params.getString("dxWidgetSupportVer");
        JSONObject versionsJSON = null;
        try {
            versionsJSON = JSONObject.parseObject(versionsString);
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "getWidgetSupportVersion parse error", t.getMessage());
        }
        return versionsJSON == null ? null : versionsJSON.getString(supportKey);
    }

    /**
     * Returns the host application's versionName from the package manager, or null when any step
     * throws.
     */
    public static String getDDApplicationVersion() {
        String versionName = null;
        try {
            Context context = AppContext2.getInstance().getApplication();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "getApplicationVersion error", t.getMessage());
        }
        return versionName;
    }

    /**
     * Adds the instance's main page to that page's own session without loading a URL; a wrong
     * instance type, a missing page or a missing session is logged, and the call then returns
     * without effect.
     */
    public static void launchPageWithoutLoadUrl(IMiniPageInstance instance) {
        if (!(instance instanceof MiniPageInstance)) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl page not MiniPageInstance");
            return;
        }

        MiniPageInstance pageInstance = (MiniPageInstance) instance;
        H5Page page = pageInstance.getMainPage();
        if (page == null) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl main page null");
            return;
        }

        H5Session session = page.getSession();
        if (session == null) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl session null");
            return;
        }

        session.addPage(page);
    }

    /**
     * Returns the string null for a null template, otherwise the template's toString, so the
     * result can go straight into log lines.
     */
    public static String safeTemplateToString(TemplateData templateData) {
        return templateData == null ? "null" : templateData.toString();
    }

    /**
     * 判断是否降级：配置了最低支持版本且当前 dingtalk 版本低于该版本时返回 true
     */
    public static boolean shouldUseFallback(Bundle params, WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return false;
        }

        boolean rRet = false;
        String supportKey = widgetInfo.supportKey;
        String supportVer = getWidgetSupportVersion(params, supportKey);
        // With no configured version for the widget's supportKey the comparison is skipped and the
        // result stays false; only a negative compareVersion of host version against that value
        // turns it true.
        if (!TextUtils.isEmpty(supportVer)) {
            String ddVer = getDDApplicationVersion();
            int cmp = StringHelper.compareVersion(ddVer, supportVer);
            if (cmp < 0) {
                rRet = true;
                MiniLogger.traceWidget(TAG, "shouldUseFallback true, supportVer =", supportVer, ", ddVer =", ddVer, ", cmp =", cmp, ", info =", widgetInfo);
            }
        }

        if (!rRet) {
            MiniLogger.traceWidget(TAG, "shouldUseFallback false, supportVer =", supportVer, ", info =", widgetInfo);
        }
        return rRet;
    }

    /**
     * Wraps data under the data key, adds width built from widgetInfo.version followed by np, and
     * sets env to android.
     */
    public static JSONObject prepareDXData(WidgetInfo widgetInfo, JSONObject data) {
        JSONObject rData = new JSONObject();
        rData.put("data", data);
        rData.put("width", StringUtils3.join(String.valueOf(widgetInfo.version), "np"));
        rData.put("env", "android");

        return rData;
    }

    /**
     * Collects the code of every error item in order and formats them with Arrays.toString, so
     * codes 101 and 102 give [101, 102]. An empty item list gives [], and a null result or list
     * gives null.
     */
    public static String getDXErrorCodes(DxErrorResult dxErrorResult) {
        String rString = null;
        if (dxErrorResult != null && dxErrorResult.items != null) {
            List<DxErrorResult.ErrorItem> items = dxErrorResult.items;
            int[] errCodes = new int[items.size()];
            for (int i = 0; i < items.size(); i++) {
                errCodes[i] = items.get(i).code;
            }
            rString = Arrays.toString(errCodes);
        }

        return rString;
    }

    /**
     * Reads the raw resource one byte at a time into memory and decodes it with the platform
     * default charset; returns null if opening or reading throws.
     */
    public static String readRawFile(Context context, int resourceId) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = context.getResources().openRawResource(resourceId);
            int nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "readRawFile error: ", t);
            return null;
        } finally {
            // Both streams are closed in finally. Closing a ByteArrayOutputStream leaves its
            // contents readable, so the toString below still works.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return null != byteArrayOutputStream ? byteArrayOutputStream.toString() : null;
    }

    /**
     * Makes sure the plugin is installed and reports its model through callback. Error codes: -1
     * for an empty id, -3 when no model is found or the install fails, -4 when the download fails,
     * and -2 for anything thrown, including a missing plugin manager.
     */
    public static void downloadDxResource(String pluginId, final Callback<PluginModel> callback) {
        if (TextUtils.isEmpty(pluginId)) {
            callback.onException(DEFAULT_PLUGIN_APPID, "pluginid is null", null);
            return;
        }

        try {

            final RVPluginResourceManager pluginManager = RVProxy.get(RVPluginResourceManager.class);

            // 获取插件 model（优先使用缓存）
            final PluginModel pluginModel = requestPluginModel(DEFAULT_PLUGIN_APPID, pluginId, "*");
            if (pluginModel == null) {
                callback.onException("-3", "get plugin model is null", null);
                return;
            }

            // Marks the model as accepting any version before the availability check, matching the
            // * request above.
            pluginModel.setRequireVersion("*");
            boolean isAvailable = pluginManager.isAvailable(getAppMode(), Collections.singletonList(pluginModel));
            // Already installed: success is reported at once, and checkSyncUpdate may then start a
            // background download of a newer version within this same call.
            if (isAvailable) {
                callback.onSuccess(pluginModel);
                // 检查是否需要加载最新版本
                checkSyncUpdate(pluginId);
            } else {
                // The latch blocks this method until the install succeeds, the install fails or
                // the download fails; each of those callbacks counts down once.
                final CountDownLatch downloadLatch = new CountDownLatch(1);

                pluginManager.downloadPlugins(getAppMode(), Collections.singletonList(pluginModel),
                        new PluginDownloadCallback() {
                            @Override
                            public void onSuccess() {
                                // Install starts only after a successful download and uses the
                                // same single-model list.
                                pluginManager.installPlugins(getAppMode(), Collections.singletonList(pluginModel), new PluginInstallCallback() {
                                    @Override
                                    public void onSuccess(List<Pair<PluginModel, String>> successPluginWithPath) {
                                        callback.onSuccess(pluginModel);
                                        downloadLatch.countDown();
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorMessage) {
                                        callback.onException("-3", errorMessage, null);
                                        downloadLatch.countDown();
                                    }

                                    @Override
                                    public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg) {
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                callback.onException("-4", errorMessage, null);
                                downloadLatch.countDown();
                            }

                            @Override
                            public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage) {

                            }
                        });

                // Waits on the calling thread; an interrupt here is caught below and reported as
                // -2.
                downloadLatch.await();

            }

        } catch (Throwable t) {
            callback.onException("-2", null, t);
        }

    }

    /**
     * Copies dxEnableWeex as a boolean and dxWidgetSupportVer as a string. Missing keys read as
     * false or null, and a null extension leaves the bundle empty because the exception is swallowed.
     */
    public static Bundle transExtendToBundle(JSONObject extension) {
        Bundle rBundle = new Bundle();

        try {
            boolean enableWeex = extension.getBooleanValue("dxEnableWeex");
            String widgetSupportVer = extension.getString("dxWidgetSupportVer");
            rBundle.putBoolean("dxEnableWeex", enableWeex);
            rBundle.putString("dxWidgetSupportVer", widgetSupportVer);
        } catch (Throwable t) {
            //ignore
        }

        return rBundle;
    }

    /**
     * Returns false for every bundle; the argument is not read.
     */
    public static boolean canUseJs(Bundle bundle) {
        return false;
    }


    /**
     * Refreshes the plugin in the background when the record written by requestPluginModel is
     * older than the updateReqRate config, read in seconds with a default of 1800. Without a
     * record nothing happens, and any exception is only logged.
     */
    public static void checkSyncUpdate(final String pluginId) {
        try {
            String updateRateStr = ResourceConfigs.getConfig("updateReqRate", "1800");
            int updateRate = TypeUtils.parseInt(updateRateStr);
            KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
            String cached = kvStorageProxy.getString(DEFAULT_PLUGIN_APPID, "requestPluginModel_" + pluginId);
            RVLogger.d(TAG, "requestPluginModel got rate: " + cached);
            if (cached == null || cached.length() == 0) {
                return;
            }
            // The record has the form version,millis; a record without a comma is ignored.
            String[] arr = cached.split(",");
            if (arr.length < 2) {
                return;
            }

            String version = arr[0];
            long timeCached = Long.valueOf(arr[1]);
            long timeDiff = System.currentTimeMillis() - timeCached;
            //控制同步更新频率
            timeDiff = timeDiff / 1000;

            RVLogger.d(TAG, pluginId + ":diff(秒):" + timeDiff + " updateRate(秒):" + updateRate);
            if (timeDiff >= updateRate) {
                // Requested outside the cached-record path, so the model comes from the network.
                PluginModel pluginModel = TheOnePluginUtil.requestPluginModelWithoutCache(DEFAULT_PLUGIN_APPID, pluginId, "*");
                if (pluginModel == null) {
                    RVLogger.d(TAG, StringUtils3.join("checkSyncUpdate get plugin =null  pluginid ", pluginId));
                    return;
                }
                pluginModel.setRequireVersion("*");
                final RVPluginResourceManager pluginManager = RVProxy.get(RVPluginResourceManager.class);
                boolean isAvailable = pluginManager.isAvailable(getAppMode(), Collections.singletonList(pluginModel));
                // When that model is already installed there is nothing to download.
                if (isAvailable) {
                    return;
                }
                // Download, then install; both outcomes are only logged, and this method does not
                // wait for them.
                pluginManager.downloadPlugins(getAppMode(), Collections.singletonList(pluginModel), new PluginDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        pluginManager.installPlugins(getAppMode(), Collections.singletonList(pluginModel), new PluginInstallCallback() {
                            @Override
                            public void onSuccess(List<Pair<PluginModel, String>> list) {
                                RVLogger.d(TAG, StringUtils3.join("checkSyncUpdate installPlugins success  pluginid ", pluginId));
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                RVLogger.d(TAG, StringUtils3.join("checkSyncUpdate installPlugins fail  pluginid ", pluginId, "errorcode", errorCode, "errorMSg", errorMessage));
                            }

                            @Override
                            public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg) {

                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        RVLogger.d(TAG, StringUtils3.join("checkSyncUpdate downloadPlugins fail  pluginid ", pluginId, "errorcode", errorCode, "errorMSg", errorMessage));
                    }

                    @Override
                    public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMsg) {

                    }
                });
            }
        } catch (Throwable t) {
            RVLogger.d(TAG, StringUtils3.join("checkSyncUpdate error pluginid ", pluginId, t.getMessage()));
        }
    }

    /**
     * Converts a JSONObject into a JSObject, or a JSONArray into a JSArray, recursing into nested
     * values; any other input throws IllegalArgumentException.
     */
    public static JSValue toV8(JSContext jsContext, Object data) {
        if (data instanceof JSONObject) {
            JSONObject map = (JSONObject) data;
            JSObject jsValue = new JSObject(jsContext);
            // Entries are copied into an array before iterating, and entries with an empty key are
            // skipped.
            Object[] entries = map.entrySet().toArray();
            for (int i = 0; entries != null && i < entries.length; i++) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entries[i];
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                if (null == value) {
                    // Each value is created as a JS value, stored into the target, and its
                    // Java-side handle deleted right after storing, so no handle is kept per
                    // property; null becomes a JSVoid.
                    JSVoid jsValue1 = new JSVoid(false);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Boolean) {
                    JSBoolean jsValue1 = new JSBoolean((Boolean) value);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Float) {
                    // Every numeric type passes through double, so a Long above 2^53 loses
                    // precision, for example 9007199254740993 arrives as 9007199254740992.
                    JSNumber jsValue1 = new JSNumber(((Float) value).doubleValue());
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Double) {
                    JSNumber jsValue1 = new JSNumber((Double) value);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof BigDecimal) {
                    JSNumber jsValue1 = new JSNumber(((BigDecimal) value).doubleValue());
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Integer) {
                    JSNumber jsValue1 = new JSNumber((Integer) value);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Long) {
                    JSNumber jsValue1 = new JSNumber(((Long) value).doubleValue());
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof String) {
                    JSString jsValue1 = new JSString((String) value);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof ByteBuffer) {
                    ByteBuffer buffer = (ByteBuffer) value;
                    // A direct buffer is handed to the array buffer as it is; a heap buffer is
                    // instead copied into a new array buffer sized to its capacity.
                    if (buffer.isDirect()) {
                        JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, buffer);
                        jsValue.set(jsContext, key, jsValue1);
                        jsValue1.delete();
                    } else {
                        int bufferSize = buffer.capacity();
                        JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, bufferSize);
                        ByteBuffer pixels = jsValue1.data(jsContext);
                        // put copies the bytes between the source's position and limit and
                        // advances the source position to its limit, so the same ByteBuffer reads
                        // as empty afterwards.
                        pixels.put(buffer);
                        jsValue.set(jsContext, key, jsValue1);
                        jsValue1.delete();
                    }
                } else if (value instanceof byte[]) {
                    // A byte array is copied into a new array buffer of the same length, and the
                    // log line is written for each one.
                    MiniLogger.traceWidget(TAG, "http-request responseType is arrayBuffer");
                    int bufferSize = ((byte[]) value).length;
                    JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, bufferSize);
                    ByteBuffer pixels = jsValue1.data(jsContext);
                    pixels.put((byte[]) value);
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                } else {
                    // Other objects, such as beans, maps or lists, are first turned into fastjson
                    // structures; if that yields something other than a JSONObject or JSONArray,
                    // the recursive call throws.
                    JSValue jsValue1 = toV8(jsContext, JSON.toJSON(value));
                    jsValue.set(jsContext, key, jsValue1);
                    jsValue1.delete();
                }
            }
            return jsValue;
        } else if (data instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) data;
            JSArray jsArray = new JSArray(jsContext);
            // Elements follow the same type rules as object values, and a null element is stored
            // as void at its own index, so positions are kept.
            for (int i = 0; i < jsonArray.size(); i++) {
                Object value = jsonArray.get(i);
                if (null == value) {
                    JSVoid jsValue1 = new JSVoid(false);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Boolean) {
                    JSBoolean jsValue1 = new JSBoolean((Boolean) value);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Float) {
                    JSNumber jsValue1 = new JSNumber(((Float) value).doubleValue());
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Double) {
                    JSNumber jsValue1 = new JSNumber((Double) value);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof BigDecimal) {
                    JSNumber jsValue1 = new JSNumber(((BigDecimal) value).doubleValue());
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Integer) {
                    JSNumber jsValue1 = new JSNumber((Integer) value);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof Long) {
                    JSNumber jsValue1 = new JSNumber(((Long) value).doubleValue());
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof String) {
                    JSString jsValue1 = new JSString((String) value);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else if (value instanceof ByteBuffer) {
                    ByteBuffer buffer = (ByteBuffer) value;
                    if (buffer.isDirect()) {
                        JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, buffer);
                        jsArray.set(jsContext, i, jsValue1);
                        jsValue1.delete();
                    } else {
                        int bufferSize = buffer.capacity();
                        JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, bufferSize);
                        ByteBuffer pixels = jsValue1.data(jsContext);
                        pixels.put(buffer);
                        jsArray.set(jsContext, i, jsValue1);
                        jsValue1.delete();
                    }
                } else if (value instanceof byte[]) {
                    MiniLogger.traceWidget(TAG, "http-request responseType is arrayBuffer");
                    int bufferSize = ((byte[]) value).length;
                    JSArrayBuffer jsValue1 = new JSArrayBuffer(jsContext, 0, bufferSize);
                    ByteBuffer pixels = jsValue1.data(jsContext);
                    pixels.put((byte[]) value);
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                } else {
                    JSValue jsValue1 = toV8(jsContext, JSON.toJSON(value));
                    jsArray.set(jsContext, i, jsValue1);
                    jsValue1.delete();
                }
            }
            return jsArray;
        }

        throw new IllegalArgumentException("Failed to convert JSON to V8 - unsupported data: " + data + ", class: " + data.getClass().getName());
    }

    /**
     * Deep-copies a JSONObject and drops entries with an empty key. If any step throws, the
     * original object is returned instead of a copy, so callers cannot assume they got a new
     * object.
     */
    public static JSONObject copyJSONObject(JSONObject arg) {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : arg.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                obj.put(key, copyObject(value));
            }

            return obj;
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "[ERROR]: copyJSONObject exception", t);
        }

        return arg;
    }

    /**
     * JSONObject and JSONArray are tested before Map and Collection because they implement those
     * interfaces and would otherwise go through copyMap or copyCollection. Strings, numbers and
     * other leaf values are shared, not copied.
     */
    private static Object copyObject(Object value) {
        if (null == value) {
            return null;
        } else if (value instanceof JSONObject) {
            return copyJSONObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return copyJSONArray((JSONArray) value);
        } else if (value instanceof Map) {
            return copyMap((Map<Object, Object>) value);
        } else if (value instanceof Collection) {
            return copyCollection((Collection<Object>) value);
        } else if (value.getClass().isArray()) {
            return copyArray(value);
        }

        return value;
    }

    private static JSONArray copyJSONArray(JSONArray from) {
        JSONArray to = new JSONArray();
        for (int i = 0; i < from.size(); i++) {
            to.add(copyObject(from.get(i)));
        }
        return to;
    }

    private static JSONObject copyMap(Map<Object, Object> from) {
        int size = from.size();

        // The copy keeps insertion order for a LinkedHashMap and sorted order for a TreeMap,
        // natural String order rather than the source comparator; any other map becomes a HashMap.
        Map<String, Object> to = (from instanceof LinkedHashMap) ? new LinkedHashMap<String, Object>(size)
                : (from instanceof TreeMap) ? new TreeMap<String, Object>()
                : new HashMap<String, Object>(size);

        JSONObject obj = new JSONObject(to);

        for (Map.Entry<Object, Object> entry : from.entrySet()) {
            Object key = entry.getKey();
            if (key == null) {
                continue;
            }

            Object value = entry.getValue();
            // Keys become strings with toString and null keys are dropped, so an Integer key 1 and
            // a String key 1 collide and the one iterated later wins.
            obj.put(key.toString(), copyObject(value));
        }

        return obj;
    }

    private static JSONArray copyCollection(Collection<Object> from) {
        JSONArray to = new JSONArray();
        for (Object obj : from) {
            to.add(copyObject(obj));
        }
        return to;
    }

    /**
     * Works for any array, primitive ones too, through reflection: int[] {1, 2} becomes a
     * JSONArray of Integers 1 and 2, and a byte[] becomes a JSONArray of Bytes rather than staying
     * a byte array.
     */
    private static JSONArray copyArray(Object from) {
        int length = Array.getLength(from);
        JSONArray to = new JSONArray(length);
        for (int i = 0; i < length; i++) {
            to.add(copyObject(Array.get(from, i)));
        }
        return to;
    }

    private static boolean copyBoolean(JSBoolean from) {
        return from.valueOf();
    }

    private static boolean copyBooleanObject(JSBooleanObject from, JSContext context) {
        return from.valueOf(context);
    }

    private static String copyString(JSString from) {
        return from.valueOf();
    }

    private static String copyStringObject(JSStringObject from, JSContext context) {
        return from.valueOf(context);
    }

    /**
     * Returns the narrowest Java number that holds the double exactly: 3.0 gives Integer 3, 5e9
     * gives Long 5000000000, and 3.5 or NaN stays Double. The bounds are strict, so -2147483648.0
     * becomes a Long, and -0.0 becomes Integer 0, losing its sign.
     */
    private static Object copyNumber(JSNumber from) {
        final Double valueOf = from.valueOf();
        Number objectValue = valueOf;
        if (valueOf > Integer.MIN_VALUE && valueOf < Integer.MAX_VALUE) {
            int intValue = valueOf.intValue();
            if (intValue == valueOf) {
                return intValue;
            }
        }
        if (valueOf > Long.MIN_VALUE && valueOf < Long.MAX_VALUE) {
            long longValue = valueOf.longValue();
            if (longValue == valueOf) {
                objectValue = longValue;
            }
        }
        return objectValue;
    }

    /**
     * Same narrowing as copyNumber, applied to a Number wrapper object read through the context.
     */
    private static Object copyNumberObject(JSNumberObject from, JSContext context) {
        final Double valueOf = from.valueOf(context);
        Number objectValue = valueOf;
        if (valueOf > Integer.MIN_VALUE && valueOf < Integer.MAX_VALUE) {
            int intValue = valueOf.intValue();
            if (intValue == valueOf) {
                return intValue;
            }
        }
        if (valueOf > Long.MIN_VALUE && valueOf < Long.MAX_VALUE) {
            long longValue = valueOf.longValue();
            if (longValue == valueOf) {
                objectValue = longValue;
            }
        }
        return objectValue;
    }

    /**
     * Copies capacity bytes of the array buffer's data into a new byte array, which toV8 can turn
     * back into an array buffer.
     */
    private static byte[] copyArrayBuffer(JSContext context, JSArrayBuffer from) {
        ByteBuffer buffer = from.data(context);
        byte[] toBytes = new byte[buffer.capacity()];
        buffer.get(toBytes);
        return toBytes;
    }

    /**
     * Builds request JSON for a JS API call. Argument 2 is stringified and parsed as JSON, and
     * argument 3, when present and not void, is converted and merged into that JSON's data object.
     * Returns null when argument 2 is absent.
     */
    public static JSONObject fromJsApiArgs(Arguments args) {
        JSValue arg2JSValue = args.get(2);
        if (arg2JSValue == null) {
            return null;
        }

        String dataStr = arg2JSValue.toString(args.getContext());
        arg2JSValue.delete();

        // 0. 解析第 3 个参数中的 JSON 数据
        JSONObject data = JSONUtils.parseObject(dataStr);

        // 1. 第 4 个参数转换后合入 data 字段
        JSValue extData = args.get(3);
        if (extData != null && !extData.isVoid()) {
            JSONObject requestParams = JSONUtils.getJSONObject(data, "data", null);
            if (requestParams != null) {
                JSONObject extJSON = MiniDXWidgetUtil.fromV8Object(extData, args.getContext());
                if (extJSON != null) {
                    // putAll lets keys from argument 3 overwrite keys of the same name already in
                    // data; when there is no data object, argument 3 is left out.
                    requestParams.putAll(extJSON);
                }
            }
        }
        if (extData != null) {
            extData.delete();
        }

        return data;
    }

    /**
     * Converts without cycle tracking, so a cycle runs until MAX_DEPTH. That exception is logged
     * and becomes null, and so does the class-cast failure when the value is a JS array.
     */
    public static JSONObject fromV8Object(JSValue jsValue, JSContext jsContext) {
        if (jsValue == null || jsValue.isVoid()) {
            return null;
        }
        JSONObject json = null;
        try {
            json = (JSONObject) fromV8(jsValue, jsContext, 0);
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "[ERROR]: Exception", t);
            json = null;
        }
        return json;
    }

    /**
     * Starts with an empty ancestor path, so a property that points back to an enclosing object
     * throws RuntimeException naming that property key.
     */
    public static JSON fromV8ExcludeCircle(JSValue data, JSContext context) throws RuntimeException {
        return fromV8ExcludeCircle(data, context, 0, new ArrayList<JSObject>());
    }

    /**
     * Turns a JS array into a JSONArray and a JS object into a JSONObject, and returns null for
     * null, void or any other top-level value. The handles it reads are deleted along the way, the
     * input handle included.
     */
    private static JSON fromV8ExcludeCircle(JSValue data, JSContext context, int depth, List<JSObject> path) throws RuntimeException {
        if (data == null || data.isVoid()) {
            return null;
        }
        if (depth >= MAX_DEPTH) {
            throw new IllegalArgumentException("Failed to convert V8 to JSON - Exceed max depth (" + MAX_DEPTH + ")");
        }
        if (data.isArray()) {
            JSONArray obj = new JSONArray();
            JSArray jsArray = (JSArray) data;
            // Values of unsupported kinds, functions included, are logged and not added, so later
            // elements move down one index; void elements are kept as null.
            for (int i = 0; i < jsArray.length(context); i++) {
                JSValue jsValue = jsArray.get(context, i);

                if (jsValue.isBoolean()) {
                    obj.add(copyBoolean((JSBoolean) jsValue));
                } else if (jsValue.isBooleanObject()) {
                    obj.add(copyBooleanObject((JSBooleanObject) jsValue, context));
                } else if (jsValue.isNumber()) {
                    obj.add(copyNumber((JSNumber) jsValue));
                } else if (jsValue.isNumberObject()) {
                    obj.add(copyNumberObject((JSNumberObject) jsValue, context));
                } else if (jsValue.isString()) {
                    obj.add(copyString((JSString) jsValue));
                } else if (jsValue.isStringObject()) {
                    obj.add(copyStringObject((JSStringObject) jsValue, context));
                } else if (jsValue.isArrayBuffer()) {
                    obj.add(copyArrayBuffer(context, (JSArrayBuffer) jsValue));
                } else if (jsValue.isVoid()) {
                    obj.add(null);
                } else if (!jsValue.isFunction() && (jsValue.isArray() || jsValue.isJSObject())) {
                    obj.add(fromV8ExcludeCircle(jsValue, context, depth + 1, path));
                } else {
                    MiniLogger.traceWidget(TAG, "[ERROR]: fromV8(), non-supported type: " + jsValue.toString(context));
                }
                jsValue.delete();
            }
            jsArray.delete();
            return obj;
        } else if (data.isJSObject()) {
            JSONObject obj = new JSONObject();

            JSObject jsObject = (JSObject) data;
            JSArray propertyNames = jsObject.getOwnPropertyNames(context);

            // Objects are added to path on entry and removed once their properties are done, so
            // path holds only the ancestors of the current value. Arrays are never added
            // and array elements are never checked, so a loop that runs through arrays is stopped
            // only by MAX_DEPTH.
            if (null != path) {
                path.add(data.asJSObject());
            }

            for (int i = 0; propertyNames != null && i < propertyNames.length(context); i++) {
                JSValue propertyName = propertyNames.get(context, i);
                JSValue v8Value = jsObject.get(context, propertyName);
                String propertyNameStr = propertyName.toString(context);

                if (v8Value.isBoolean()) {
                    obj.put(propertyNameStr, copyBoolean((JSBoolean) v8Value));
                } else if (v8Value.isBooleanObject()) {
                    obj.put(propertyNameStr, copyBooleanObject((JSBooleanObject) v8Value, context));
                } else if (v8Value.isNumber()) {
                    obj.put(propertyNameStr, copyNumber((JSNumber) v8Value));
                } else if (v8Value.isNumberObject()) {
                    obj.put(propertyNameStr, copyNumberObject((JSNumberObject) v8Value, context));
                } else if (v8Value.isString()) {
                    obj.put(propertyNameStr, copyString((JSString) v8Value));
                } else if (v8Value.isStringObject()) {
                    obj.put(propertyNameStr, copyStringObject((JSStringObject) v8Value, context));
                } else if (v8Value.isArrayBuffer()) {
                    obj.put(propertyNameStr, copyArrayBuffer(context, (JSArrayBuffer) v8Value));
                } else if (v8Value.isVoid()) {
                    obj.put(propertyNameStr, null);
                } else if (!v8Value.isFunction() && (v8Value.isArray() || v8Value.isJSObject())) {
                    // 已在当前路径上出现过的对象视为循环引用
                    if (v8Value.isJSObject() && null != path) {
                        int i1 = 0;
                        for (i1 = 0; i1 < path.size(); i1++) {
                            JSObject object1 = v8Value.asJSObject();
                            if (object1.equals(path.get(i1))) {
                                throw new RuntimeException("cyclic structure in value, property key = " + propertyNameStr);
                            }
                        }
                    }
                    // depth grows by one per nested level, and a value reached at depth 500 throws
                    // IllegalArgumentException. Two sibling properties that share one object are
                    // each converted, as separate copies.
                    obj.put(propertyNameStr, fromV8ExcludeCircle(v8Value, context, depth + 1, path));
                } else {
                    MiniLogger.traceWidget(TAG, "[ERROR]: fromV8(), non-supported type: ", v8Value.toString(context));
                }

                if (v8Value != null) {
                    v8Value.delete();
                }
                if (propertyName != null) {
                    propertyName.delete();
                }
            }
            if (null != path) {
                path.remove(path.size() - 1);
            }
            if (jsObject != null) {
                jsObject.delete();
            }
            if (propertyNames != null) {
                propertyNames.delete();
            }

            return obj;
        }

        return null;
    }

    /**
     * Converts with no cycle tracking, starting from the given depth; the depth limit still
     * applies.
     */
    public static JSON fromV8(JSValue data, JSContext context, int depth) {
        return fromV8ExcludeCircle(data, context, depth, null);
    }

    /**
     * Returns the model for pluginId from plugin storage while the cache record is fresh, and from
     * the plugin RPC otherwise.
     */
    private static PluginModel requestPluginModel(String hostAppId, String pluginId, String requiredVersion) {
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // 读取上次请求的版本与时间记录
        String cached = kvStorageProxy.getString(hostAppId, "requestPluginModel_" + pluginId);
        RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel got rate: " + cached);
        PluginModel pluginModel = getFromCached(pluginId, requiredVersion, cached);
        if (pluginModel != null) {
            return pluginModel;
        }

        TheOnePackageNetworkManager packageNetworkManager = new TheOnePackageNetworkManager();
        // The RPC result should be JSON with a plugins array; an empty result, unparsable JSON or
        // an empty array gives null.
        String result = packageNetworkManager.handlePluginRpcCall(hostAppId, pluginId, requiredVersion);

        RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel hostAppId: " + hostAppId + " pluginId: " + pluginId
                + " requiredVersion: " + requiredVersion + " result: " + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject resultJson = JSONUtils.parseObject(result);
        if (resultJson == null) {
            return null;
        }
        JSONArray pluginArray = JSONUtils.getJSONArray(resultJson, "plugins", (JSONArray) null);
        if (pluginArray == null || pluginArray.size() == 0) {
            return null;
        }
        pluginModel = null;
        int size = pluginArray.size();
        List<PluginModel> pluginModelList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            try {
                // Each element is read as a string and parsed into a PluginModel. Elements that
                // fail to parse are logged and skipped, models without an app id are dropped, and
                // when several carry pluginId the last one wins.
                PluginModel parsedModel = JSONUtils.parseObject(pluginArray.getString(i).getBytes(), PluginModel.class);
                if (parsedModel != null && parsedModel.getAppId() != null) {
                    pluginModelList.add(parsedModel);
                    if (parsedModel.getAppId().equals(pluginId)) {
                        pluginModel = parsedModel;
                    }
                }
            } catch (Throwable throwable) {
                RVLogger.w("NebulaX.AriverRes:PluginManagerImpl", "parse pluginModel error!", throwable);
            }
        }
        if (pluginModel != null) {
            // Record format is version,millis, for example * followed by the current time in
            // millis; getFromCached and checkSyncUpdate read it back. It is written only when
            // pluginId was among the results.
            RVProxy.get(KVStorageProxy.class).putString(hostAppId, "requestPluginModel_" + pluginId, requiredVersion + "," + System.currentTimeMillis());
        }

        // Saved even when pluginId was not found, so the other plugins from the same response are
        // still stored.
        PluginStorage.getInstance().savePluginModelList(pluginModelList);
        return pluginModel;
    }

    /**
     * Returns a stored model only when the record's version equals requiredVersion and the record
     * is no older than pluginCacheTime, default 86,400,000 ms (24 hours). Example: a * record
     * written two hours ago is 7,200,000 ms old, so storage is read; one written 25 hours ago
     * returns null and forces a network request.
     */
    private static PluginModel getFromCached(String pluginId, String requiredVersion, String cached) {
        if (cached == null || cached.length() == 0) {
            return null;
        }
        String[] arr = cached.split(",");
        if (arr.length < 2) {
            return null;
        }

        String version = arr[0];
        long timeCached = Long.valueOf(arr[1]);

        if (TextUtils.equals(requiredVersion, version)) {
            long timeDiff = System.currentTimeMillis() - timeCached;
            // 时间差超过指定值，继续请求，否则直接数据库取
            long cacheTime = NXResourceSharedPref.readLong("pluginCacheTime", 3600000 * 24L);
            if (timeDiff > cacheTime) {
                RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel out of req rate, just request!");
            } else {
                PluginStorage pluginStorage = PluginStorage.getInstance();
                PluginModel pluginModel = pluginStorage.getRequiredPlugin(pluginId, requiredVersion);
                if (pluginModel != null) {
                    RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel in req rate, just use requiredVersion: " + requiredVersion);
                    return pluginModel;
                } else {
                    RVLogger.d("NebulaX.AriverRes:PluginManagerImpl", "requestPluginModel in req rate, but not found version: " + requiredVersion);
                }
            }
        }

        return null;
    }

    /**
     * Builds a new AppModel with empty extend infos on every call; the plugin manager's
     * availability, install-path, download and install calls here each receive one.
     */
    public static AppModel getAppMode() {
        AppModel appModel = new AppModel();
        appModel.setExtendInfos(new JSONObject());
        return appModel;
    }
}
