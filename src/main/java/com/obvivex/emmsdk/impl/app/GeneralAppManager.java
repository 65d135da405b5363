/*
 * Serves as a single app-center manager: it fetches app lists and details from the server on
 * background threads, keeps every returned AppInfo in an id-keyed cache, and drives open, install,
 * download and uninstall actions through AppUtil for ids found in that cache. Status changes come
 * from the download service callback and from local broadcasts; both rewrite AppInfo.localStatus
 * and then report to the app-center and app-detail listeners. Because actions look apps up in the
 * cache, an app must have appeared in an earlier list or detail result before any action on it can
 * succeed. Recommendation, banner and portal requests start tasks that post their results to
 * mainHandler. For recommendation and banner, a list query runs first so that allAppList is filled
 * when the result arrives.
 */
package com.obvivex.emmsdk.impl.app;

import com.obvivex.emmsdk.impl.task.FilterClassListTask;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.AppManager;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.model.AppBasic;
import com.obvivex.emmsdk.api.model.AppDetail;
import com.obvivex.emmsdk.api.model.UpdateInfo;
import com.obvivex.emmsdk.base.model.PersonalSettingsModel;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.mam.common.ResultEnums;
import com.obvivex.emmsdk.component.mam.dgeb.AppListQueryThread;
import com.obvivex.emmsdk.component.mam.download.DownloadThread;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.component.ui.AppUninstallActivity;
import com.obvivex.emmsdk.component.ui.AppUpdateDialogActivity;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.module.layout.BannerTask;
import com.obvivex.emmsdk.core.task.ClientLayoutUploadTask;
import com.obvivex.emmsdk.module.layout.RecommendTask;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.yuanxin.YuanXinPolicyManager;
import com.obvivex.emmsdk.service.AppDownloadService;

import download.engine.core.task.DownloadTaskManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the public AppManager API and the download service's callback; the single
 * instance binds the download service and registers its broadcast receiver once, when it is
 * constructed.
 */
public class GeneralAppManager implements AppManager, AppDownloadService.DownloadCallback {
    /**
     * Log tag shared by all log calls in this class, including the ones inside its anonymous
     * handlers.
     */
    public static final String TAG = "dgea";
    // singleton
    private static GeneralAppManager instance = null;
    /**
     * 缓存所有的AppInfo信息
     */
    private SparseArray<AppInfo> appInfoCache = new SparseArray<>();
    /**
     * Taken from the first getInstance call and used afterwards for resources, the service
     * binding, receiver registration and activity launches.
     */
    private Context context = null;
    /**
     * AppInfo with id -1 that updateMdmApp builds; findAppInfoById checks it before the cache, so
     * id -1 always resolves to this entry while it is set.
     */
    private AppInfo updateAppInfo = null;
    // App管理
    private AppCenterManageListener appCenterListener = null;
    /**
     * Gets the same progress and status callbacks as appCenterListener for every app, not only the
     * app on screen.
     */
    private AppDetailManagerListener appDetailListener = null;
    /**
     * Stays null until onServiceConnected runs; while it is null getDownloadingIdSet returns null,
     * so the downloading list is empty and no cached app is marked as downloading.
     */
    private AppDownloadService downloadService = null;
    private ServiceConnection downloadServiceConnection = null;
    private BroadcastReceiver appStatusReceiver = null;
    /**
     * 总的应用列表个数
     */
    private int appListTotalSize = 0;
    /**
     * Holds one query thread per list type: 1 (paged, search and UUID lists) here, and 2, 0, 5, 6
     * and 3 in the next fields. loadAppList cancels the thread already in a slot before starting a
     * new one, and the result handler clears the slot.
     */
    private AppListQueryThread appListLoader = null;
    private AppListQueryThread filterAppLoader = null;
    private AppListQueryThread allAppLoader = null;
    private AppListQueryThread downloadingAppLoader = null;
    private AppListQueryThread updatingAppLoader = null;
    private AppListQueryThread mustAppLoader = null;
    /**
     * At most one detail request runs at a time; getAppDetail cancels the previous task before it
     * starts a new one.
     */
    private AppDetailLoadTask appDetailTask;
    /**
     * The category listener, handler and thread are set together by getAppCategoryNameList and
     * cleared together once a result is handled.
     */
    private LoadAppCategoryNameListListener categoryListener = null;
    private Handler categoryHandler = null;
    private FilterClassListTask categoryThread = null;
    /**
     * Unlike portalListener, this listener is kept after each result, so every later what==999
     * message reaches it.
     */
    private AppRecommendManagerListener appRecommendListener;
    /**
     * Receives the what==0 messages that BannerTask posts to mainHandler.
     */
    private AppRecommendManagerListener bannerListener;
    /**
     * Raw template JSON from the latest recommendation result, kept only until processTemplate has
     * rewritten it; it is set back to null after a successful delivery.
     */
    private String recommendJson;
    /**
     * Set by updateMdmApp; receives status changes only for the id -1 entry.
     */
    private UpdateMdmListListener updateMdmListener;
    /**
     * Replaced by msg.obj from every list result in loadAppList, whatever the list type and
     * whether the query succeeded. processTemplate and BannerTask read whatever the most recent
     * query left here.
     */
    private List<AppInfo> allAppList;//获取到的应用列表
    /**
     * Listener for a single portal request; the what==998 branch clears it after its first result.
     */
    private PortalManagerListener portalListener;
    //主线程
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted by sendStatusMessage after onDownloadStatus has updated localStatus on a
            // worker thread, so listeners are always called on the main thread.
            if (msg.what == 100) {
                AppInfo app = (AppInfo) msg.obj;
                notifyAppStatusChanged(app);
                // Only the id -1 entry created by updateMdmApp is also reported to
                // updateMdmListener; ordinary app ids go only to the app-center and detail
                // listeners.
                if (updateMdmListener != null && app.appId == -1) {
                    updateMdmListener.onAppStatusChanged(app.appId, statusFromCode(app.localStatus));
                }
            } else if (msg.what == 101) {
                // The Bundle must hold the keys "appInfoId" and "newStatus"; if a key is missing,
                // getInt returns 0, which is reported as app 0 with the Uninstalled status.
                int appId = msg.getData().getInt("appInfoId");
                int status = msg.getData().getInt("newStatus");
                if (appCenterListener != null) {
                    appCenterListener.onAppStatusChanged(appId, statusFromCode(status));
                }
            } else if (msg.what == 999) {
                if (appRecommendListener != null) {
                    // arg1 0 means success. A success message with a null obj is still reported as
                    // a failure, with code 0.
                    if (msg.arg1 == 0) {
                        Object recommendResult = msg.obj;
                        if (recommendResult != null) {
                            recommendJson = String.valueOf(recommendResult);
                            if (!TextUtils.isEmpty(recommendJson)) {
                                NsLog.d(TAG, "=====allAppList========：" + allAppList);
                                // Rewrites the template against the list that getAppRecommendData
                                // loaded before starting RecommendTask: app UUIDs are replaced by
                                // app JSON and empty modules are dropped.
                                String templte = processTemplate(allAppList, recommendJson);
                                NsLog.d(TAG, "最后返回的template的数据：" + templte);
                                appRecommendListener.onAppRecommendSuccess(templte);
                                // Cleared so that the next message cannot reuse a stale template.
                                recommendJson = null;
                            }
                        } else {
                            NsLog.d(TAG, "GemeralAppManager   -----> appRecommend  onFailure");
                            appRecommendListener.onAppRecommendFailure(msg.arg1);

                        }
                    } else {
                        appRecommendListener.onAppRecommendFailure(msg.arg1);
                    }
                }
            } else if (msg.what == 998) {
                if (portalListener != null) {
                    if (msg.arg1 == 0) {
                        Object portalData = msg.obj;
                        if (portalData != null) {
                            // Serializes the task's result object with Gson, whatever its type,
                            // instead of passing it on as it is.
                            portalListener.onPortalSuccess(new Gson().toJson(msg.obj));
                        } else {
                            NsLog.d(TAG, "GemeralAppManager   -----> onPortal  onFailure");
                            portalListener.onPortalFailure(msg.arg1);
                        }
                    } else {
                        portalListener.onPortalFailure(msg.arg1);
                    }
                    // Clears the listener so one getPortalData call gets exactly one callback;
                    // later 998 messages are ignored until the method is called again.
                    portalListener = null;
                }
            } else if (msg.what == 0) {
                if (bannerListener != null) {
                    if (msg.arg1 == 0) {
                        // Casts obj to String, so the banner task has to post either a String or
                        // null.
                        String bannerJson = msg.obj != null ? (String) msg.obj : null;
                        bannerListener.onAppRecommendSuccess(bannerJson);
                    } else {
                        bannerListener.onAppRecommendFailure(msg.arg1);
                    }
                }
            }
        }

    };
    /**
     * Push-message values that showAppDialog fills in and startAppUninstallActivity reads; they
     * keep the values of the last showAppDialog call.
     */
    String appId = null;
    String packageName = null;
    int versionCode = 0;

    private GeneralAppManager(Context context) {
        this.context = context;

        // 初始化下载服务
        bindDownloadService();

        // 注册广播接收器
        registerAppStatusReceiver();
    }

    /**
     * Lazy singleton built with double-checked locking on the class. A null context is rejected on
     * every call, even after the instance exists, and the context of any call after the first is
     * ignored.
     */
    public static GeneralAppManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        if (instance == null) {
            synchronized (GeneralAppManager.class) {
                if (instance == null) {
                    instance = new GeneralAppManager(context);
                }
            }
        }

        return instance;
    }

    @Override
    public int getInstalledAppList(LoadAppListListener listener) {
        // Failures are reported both through the listener and through the return value; the list
        // itself always arrives later, through the listener.
        int ret = checkPrecondition();
        if (ret != 0) {
            listener.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        // Asks for rows 0 to 500 of all classes and categories, and uses type 0, which owns the
        // allAppLoader slot.
        RequestParams params = buildListParams(0, 500);

        loadAppList(params, 0, listener);

        return ret;
    }

    @Override
    public void getInstalledAndMustAppList(LoadAppListListener listener) {
        // A null listener returns before the precondition check, so no request is sent and nothing
        // is reported.
        if (listener == null) {
            return;
        }

        int ret = checkPrecondition();
        if (ret != 0) {
            listener.onFailure(ret, "");
        }
        if (ret != 0) {
            NsLog.d(TAG, "getInstalledAndMustAppList result：" + ret);
            return;
        }
        RequestParams params = new RequestParams();
        Random random = new Random();
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));

        // The server's Filter value 5 selects this list. It runs in type slot 3, so a second call
        // cancels the first one's query if that is still running.
        final int FILTER_INSTALLED_AND_MUST_APP = 5;
        params.values.put("Filter", FILTER_INSTALLED_AND_MUST_APP);
        params.values.put("StartIdx", 0);
        params.values.put("RowNum", 500);

        loadAppList(params, 3, listener);
    }

    @Override
    public int filterOutApp(int[] appClass, int[] appCate, LoadAppListListener listener) {
        int ret = checkPrecondition();
        if (ret != 0 && listener != null) {
            listener.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        // Null arrays are treated as empty, and an empty array is sent as "0" below.
        if (appClass == null) {
            appClass = new int[0];
        }

        if (appCate == null) {
            appCate = new int[0];
        }

        String strClass = "0";
        String strCate = "0";

        // Joins the ids with commas, for example {1, 4, 7} becomes "1,4,7"; the category array is
        // joined the same way.
        if (appClass.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < appClass.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(appClass[i]);
            }
            strClass = sb.toString();
        }

        if (appCate.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < appCate.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(appCate[i]);
            }
            strCate = sb.toString();
        }

        Random random = new Random();
        RequestParams params = new RequestParams();
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("Class", strClass);
        params.values.put("CateId", strCate);
        params.values.put("StartIdx", 0);
        params.values.put("RowNum", 500);

        // Type 2 has its own slot, so filter queries never cancel paged or search queries.
        loadAppList(params, 2, listener);

        return ret;
    }

    @Override
    public int getAppListWithAppUUIDs(String appUUID, int start, int count, LoadAppListListener cb) {
        int ret = checkPrecondition();
        if (ret != 0 && cb != null) {
            cb.onFailure(ret, "");
        }
        NsLog.d(TAG, "getAppListWithAppUUIDs --appUUIDs =" + appUUID + "     start = " + start + "   count = " + count + "   ret = " + ret);
        if (ret != 0) {
            return ret;
        }

        // Negative paging values are raised to 0, so start -5 with count 20 asks for rows 0 to 20.
        if (start < 0) {
            start = 0;
        }

        if (count < 0) {
            count = 0;
        }

        RequestParams params = new RequestParams();
        Random random = new Random();
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("Class", 0);
        params.values.put("CateId", 0);
        params.values.put("AppUUIDs", appUUID);
        params.values.put("StartIdx", start);
        params.values.put("RowNum", count);

        loadAppList(params, 1, cb);

        return ret;
    }

    @Override
    public int getAppList(int start, int count, LoadAppListListener cb) {
        int ret = checkPrecondition();
        if (ret != 0) {
            cb.onFailure(ret, "");
        }
        NsLog.d(TAG, "getAppList --start = " + start + "   count = " + count + "   ret = " + ret);
        if (ret != 0) {
            return ret;
        }

        if (start < 0) {
            start = 0;
        }
        if (count < 0) {
            count = 0;
        }
        RequestParams params = buildListParams(start, count);

        loadAppList(params, 1, cb);

        return ret;
    }

    @Override
    public int getDownloadingAppList(LoadAppListListener cb) {
        int ret = checkPrecondition();
        if (ret != 0 && cb != null) {
            cb.onFailure(ret, "");
        }

        if (ret != 0) {
            return ret;
        }

        Set<String> appIdSet = getDownloadingIdSet();
        if (appIdSet == null || appIdSet.size() == 0) {
            if (cb != null) {
                cb.onSuccess(new ArrayList<AppBasic>());
            }
            return ret;
        }

        // Fetches the first 500 apps; the type-5 branch of the result handler then keeps only the
        // apps whose ids are in the download task set.
        RequestParams params = buildListParams(0, 500);

        loadAppList(params, 5, cb);

        return ret;
    }

    @Override
    public int getUpdatingAppList(LoadAppListListener cb) {
        int ret = checkPrecondition();
        if (ret != 0 && cb != null) {
            cb.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        RequestParams params = buildListParams(0, 500);

        loadAppList(params, 6, cb);

        return ret;
    }

    @Override
    public int getAppListTotalSize() {
        return appListTotalSize;
    }

    @Override
    public int searchApp(String search, LoadAppListListener listener) {
        int ret = checkPrecondition();
        if (ret != 0 && listener != null) {
            listener.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        // A null search word is sent as an empty string, and only the first 500 matches are asked
        // for.
        if (search == null) {
            search = "";
        }

        Random random = new Random();
        RequestParams params = new RequestParams();
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("Class", 0);
        params.values.put("CateId", 0);
        params.values.put("SearchWord", search);
        params.values.put("StartIdx", 0);
        params.values.put("RowNum", 500);

        loadAppList(params, 1, listener);

        return ret;
    }

    @Override
    public int openApp(int appId) {
        int ret = checkPrecondition();
        if (ret != 0) {
            return ret;
        }

        AppInfo appInfo = findAppInfoById(appId);
        if (appInfo == null) {
            return 302;
        }

        // Each clause pairs one plugin package name with a runtime check on that plugin's service
        // or mode. Any match returns 1000 before the app's status is looked at.
        if ((HuaWeiPolicyManager.getInstance(EmmSdk.appContext).isHuaweiPluginActive() && "com.obvivex.emm.huaweiplugin".equals(appInfo.packageName)) ||
                (com.obvivex.emmsdk.core.EmmCore.bindSamsungService() && "com.obvivex.emm.samsungplugin".equals(appInfo.packageName)) ||
                (MiuiPluginManager.getInstance(context).getPluginService() != null && "com.obvivex.emm.miuiplugin".equals(appInfo.packageName))
                || (DeviceUtil.isLenovoDevice() && YuanXinPolicyManager.getInstance(EmmSdk.appContext).isYuanxinInstalled() && "com.obvivex.emm.yuanxinplugin".equals(appInfo.packageName))
                || (EmmSdk.isNqMdmAdminMode() && "com.nq.mdm.admin".equals(appInfo.packageName))) {
            return 1000;
        }

        AppBasic app = toAppBasic(appInfo);
        // Uses the cached localStatus, so the app must be Installed or Updatable according to the
        // last status check or update.
        if (app.getStatus() != AppManager.AppStatus.Installed && app.getStatus() != AppManager.AppStatus.Updatable) {
            return 306;
        }
        if (app.PackageName.equals("com.obvivex.emm.tddual_plugin") || app.PackageName.equals("com.nq.mdm.admin")) {
            return 305;
        }
        // The third entry of this list is already caught by the branch right below, so only the
        // other two entries reach the device-admin check.
        List<String> sysAppPkgs = Arrays.asList("com.obvivex.emm.huaweiplugin", "com.obvivex.emm.samsungplugin", "com.obvivex.emm.yuanxinplugin");
        if ("com.obvivex.emm.yuanxinplugin".equalsIgnoreCase(app.PackageName)) {
            return 305;
        } else if (sysAppPkgs.contains(app.PackageName)) {
            String targetPackageName = app.PackageName;
            boolean bEnabled = false;
            DevicePolicyManager dpm = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Returns 305 only when the plugin package is currently one of the active device
            // admins; an inactive plugin falls through to the type check.
            if (dpm != null) {
                List<ComponentName> lstDev = dpm.getActiveAdmins();
                if (lstDev != null) {
                    for (ComponentName dev : lstDev) {
                        if (dev.getPackageName().equals(targetPackageName)) {
                            bEnabled = true;
                            break;
                        }
                    }
                }
            }
            if (bEnabled) {
                return 305;
            }
        }
        // Goes by the AppType ordinal, so reordering that enum changes which types can be opened.
        // Ordinals 0 and 2 open the app, 1 returns 304 and any later ordinal returns 303.
        switch (app.Type.ordinal()) {
            case 0:
            case 2:
                break;
            case 1:
                return 304;
            default:
                return 303;
        }
        AppUtil.openApp(context, appInfo);

        return ret;
    }

    @Override
    public int installApp(int appId) {
        int ret = checkPrecondition();
        if (ret != 0) {
            return ret;
        }

        AppInfo appInfo = findAppInfoById(appId);
        if (appInfo == null) {
            return 302;
        }
        // Local variable that hides the versionCode field; a value above 0 means the package is
        // installed on the device outside the container.
        int versionCode = AppUtil.getInstalledAppVersionCode(context, appInfo.packageName);
        //第一步先判断是否是安装到shell里，如果是且安装还有其他版本应先卸载其他版本
        if (appInfo.inUemContainer == 1) {
            if (versionCode > 0) {
                //已安装应用且版本号不为零,先卸载此应用
                try {
                    AppUtil.uninstallApp(context, "" + appInfo.appId, appInfo.packageName);
                    NsLog.d(TAG, "application already installed in device,now uninstall it and install in uem container");
                } catch (Exception e) {
                    NsLog.d(TAG, "exception while uninstall apps" + e);
                }

            }
        }
        //是否为企业应用，如果是，则需要激活设备管理后才能安装
        if (AppInfo.APP_TYPE_ENTERPRISE == appInfo.type && AppUtil.needActiveDeviceAdmin()) {
            return 308;
        }
        // Server status 2 starts the download with the flag true, and 0 or 5 start it with false.
        // Any other server status starts nothing, yet the method still returns 0.
        if (2 == appInfo.status) {
            AppUtil.startDownload(context, appInfo, true);
        } else if (0 == appInfo.status || 5 == appInfo.status) {
            AppUtil.startDownload(context, appInfo, false);
        }
        return ret;
    }

    @Override
    public int pauseDownload(int appId) {
        int ret = checkPrecondition();
        if (ret != 0) {
            return ret;
        }

        AppInfo appInfo = findAppInfoById(appId);
        if (appInfo == null) {
            return 302;
        }

        AppUtil.pauseDownload(context, appInfo);

        return ret;
    }

    @Override
    public int cancelInstall(int appId) {
        int ret = checkPrecondition();
        if (ret != 0) {
            return ret;
        }

        AppInfo appInfo = findAppInfoById(appId);
        if (appInfo == null) {
            return 302;
        }

        AppUtil.cancelDownload(context, appInfo);

        return ret;
    }

    @Override
    public AppStatus getAppStatus(int appId) {
        AppInfo appInfo = findAppInfoById(appId);
        if (appInfo == null) {
            return AppManager.AppStatus.Unknown;
        }

        return statusFromCode(appInfo.localStatus);
    }

    @Override
    public void setAppCenterManageListener(AppCenterManageListener listener) {
        appCenterListener = listener;
    }

    @Override
    public int getAppDetail(int appId, AppDetailLoadListener listener) {
        int ret = checkPrecondition();
        if (ret != 0 && listener != null) {
            listener.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        // 如果未执行完成取消
        if (appDetailTask != null) {
            appDetailTask.cancel();
            appDetailTask = null;
        }

        appDetailTask = new AppDetailLoadTask(appId, listener);

        appDetailTask.start();

        return ret;
    }

    @Override
    public void setAppDetailManagerListener(
            AppDetailManagerListener appDetailManagerListener) {
        appDetailListener = appDetailManagerListener;
    }

    /**
     * Binding is asynchronous, so downloadService stays null for a while after construction. On
     * disconnect only the callback is removed; the service reference is kept.
     */
    private void bindDownloadService() {
        downloadServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadService = ((AppDownloadService.LocalBinder) service).getService();
                NsLog.d(TAG, "bindDownloadService --onServiceConnected");
                // Registers this manager so that progress and state changes reach onProgress and
                // onDownloadStatus.
                downloadService.setDownloadCallback(GeneralAppManager.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                NsLog.d(TAG, "bindDownloadService --onServiceDisconnected");
                if (downloadService != null) {
                    downloadService.setDownloadCallback(null);
                }
            }
        };

        Intent downloadServiceIntent = new Intent(context,
                AppDownloadService.class);
        context.bindService(downloadServiceIntent, downloadServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    // 应用下载进度回调，通知应用中心和应用详情监听
    @Override
    public void onProgress(final int progress, final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        try {
            int appInfoId = Integer.valueOf(appId);
            if (appCenterListener != null) {
                appCenterListener.onAppDownloading(appInfoId, progress);
            }

            if (appDetailListener != null) {
                appDetailListener.onAppDownloading(appInfoId, progress);
            }

        } catch (Exception ex) {
            NsLog.e(TAG, "===onProgress===exception: " + ex);
        }
    }

    @Override
    public void onDownloadStatus(final int state, final String appId) {
        NsLog.d(TAG, "DownloadCallback download status:: " + state + "  thread id:" + Thread.currentThread().getName());
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();

                AppInfo appInfo = findAppInfoById(Integer.valueOf(appId));
                NsLog.d(TAG, "DownloadCallback onStatus  AppInfo : " + (appInfo == null ? "null" : appInfo.fileName));
                if (appInfo == null) {
                    return;
                }

                NsLog.d(TAG, "DownloadCallback app info original local status: " + appInfo.localStatus + "  server status: " + appInfo.status);
                //根据状态码 设置appInfo.localStatus
                switch (state) {
                    case 101:
                        appInfo.localStatus = 3;
                        break;
                    case 105:
                        appInfo.localStatus = AppUtil.checkAppStatus(context, appInfo);
                        break;
                    case 106:
                        appInfo.localStatus = 5;
                        break;
                    case 107:
                        appInfo.localStatus = AppUtil.checkAppStatus(context, appInfo);
                        break;
                    case 108:
                        appInfo.localStatus = AppUtil.checkAppStatus(context, appInfo);
                        break;
                    default:
                        NsLog.d(TAG, "mAppStatusChangeHandler -- unknown status = " + state + " !");
                        break;
                }

                NsLog.d(TAG, "DownloadCallback app info cur local status: " + appInfo.localStatus);
                sendStatusMessage(appInfo);
            }
        }.start();
    }

    @Override
    public String getDefaultApp() {
        return SharedPreferenceUtil.getInstance().getString("defaultaapp_current");
    }

    @Override
    public void setDefaultApp(final String appid) {
        SharedPreferenceUtil.getInstance().putString("defaultaapp_current", appid);
    }

    @Override
    public boolean isAppCenterDisabled() {
        return SpInfo.isMamDisabled();
    }

    /**
     * Called on the main thread from the what==100 branch; the app-detail listener is told about
     * every app's change, not just the one being shown.
     */
    private void notifyAppStatusChanged(AppInfo appInfo) {
        NsLog.d(TAG, "notifyAppStatusChanged --   info title : " + appInfo.title);

        if (appCenterListener != null) {
            AppBasic app = toAppBasic(appInfo);
            if (app != null) {
                appCenterListener.onAppStatusChanged(app.Id, app.getStatus());
            }
        }

        if (appDetailListener != null) {
            AppDetail appDetail = toAppDetail(appInfo);
            appDetailListener.onAppStatusChanged(appDetail.Id, appDetail.getStatus());
        }
    }

    private void registerAppStatusReceiver() {
        appStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
                    //应用安装操作的广播
                    String appId = intent.getStringExtra("id");
                    // Ignores ids that are empty or not all digits, so a malformed id never
                    // reaches Integer.valueOf.
                    if (TextUtils.isEmpty(appId) || !TextUtils.isDigitsOnly(appId)) {
                        return;
                    }

                    AppInfo appInfo = findAppInfoById(Integer.valueOf(appId));
                    if (appInfo == null) {
                        return;
                    }
                    NsLog.d(TAG, "====receive install broadcast=====app pkg: " + appInfo.packageName + "   status: " + appInfo.status);
                    boolean success = intent.getBooleanExtra("success", false);
                    // A successful install gives 1 (Installed). A failed one gives 2 (Updatable)
                    // when the server marked the app as an update, and 0 (Uninstalled) otherwise.
                    if (success) {
                        //安装成功
                        appInfo.localStatus = 1;
                    } else {
                        //服务器端未标记该应用是更新，本地应用管理未安装，则为未安装应用状态
                        if (appInfo.status == 2) {
                            appInfo.localStatus = 2;
                        } else {
                            appInfo.localStatus = 0;
                        }
                    }
                    //把appInfo 转成 appBasic
                    AppBasic app = toAppBasic(appInfo);

                    //回调  安装操作
                    if (app != null) {
                        if (appCenterListener != null) {
                            appCenterListener.onAppStatusChanged(app.Id, app.getStatus());
                        }
                        if (appDetailListener != null) {
                            appDetailListener.onAppStatusChanged(app.Id, app.getStatus());
                        }
                    }


                } else if (action.equals("com.nq.mdm.broadcast.disablemam")) {
                    //MAM 已 deactivate
                    SpInfo.setMamDisabled(true);

                    if (appCenterListener != null) {
                        appCenterListener.onAppCenterDisabled(true);
                    }

                } else if (action.equals("com.nq.mdm.broadcast.enablemam")) {
                    //MAM 已重新激活
                    SpInfo.setMamDisabled(false);

                    if (appCenterListener != null) {
                        appCenterListener.onAppCenterDisabled(false);
                    }

                } else if (action.equals("com.nq.mam.broadcast.refresh")) {
                    //收到刷新应用列表广播
                    if (appCenterListener != null) {
                        appCenterListener.onAppListChanged();
                    }
                } else if (intent.getAction().equals("com.nq.mam.broadcast.appuninstallstatus")) {
                    String appId = intent.getStringExtra("id");
                    if (TextUtils.isEmpty(appId) || !TextUtils.isDigitsOnly(appId)) {
                        return;
                    }

                    AppInfo appInfo = findAppInfoById(Integer.valueOf(appId));
                    if (appInfo == null) {
                        return;
                    }
                    NsLog.d(TAG, "====receive uninstall broadcast=====app pkg: " + appInfo.packageName + "   status: " + appInfo.status);

                    boolean success = intent.getBooleanExtra("success", false);
                    // A successful uninstall gives 0. A failed one gives 2 when the server status
                    // is 2, and 1 (still installed) otherwise; the detail listener also gets
                    // onUninstallSuccess, or onUninstallFailure with 307.
                    if (success) {
                        appInfo.localStatus = 0;
                    } else {
                        if (appInfo.status == 2) {
                            appInfo.localStatus = 2;
                        } else {
                            appInfo.localStatus = 1;
                        }
                    }

                    //把appInfo 转成 appBasic
                    AppBasic app = toAppBasic(appInfo);

                    //回调  卸载操作
                    if (app != null) {
                        if (appCenterListener != null) {
                            appCenterListener.onAppStatusChanged(app.Id, app.getStatus());
                        }

                        if (appDetailListener != null) {
                            appDetailListener.onAppStatusChanged(app.Id, app.getStatus());
                            if (success) {
                                appDetailListener.onUninstallSuccess();
                            } else {
                                appDetailListener.onUninstallFailure(307);
                            }
                        }
                    }
                } else {
                    NsLog.d(TAG, "mAppManageReceiver -- unknown action = " + action + " !");
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nq.mam.broadcast.appinstallstatus");
        filter.addAction("com.nq.mam.broadcast.appuninstallstatus");
        filter.addAction("com.nq.mdm.broadcast.disablemam");
        filter.addAction("com.nq.mdm.broadcast.enablemam");
        filter.addAction("com.nq.mam.broadcast.refresh");
        // From API 33 the receiver is registered as not exported. Before that, it requires a
        // permission named after this app's package, so only senders holding that permission can
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(appStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(appStatusReceiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * One-shot detail query that sends request 1002 with Class 2 and the app id. The listener is
     * set to null after its single callback, so a late result after cancel cannot reach it twice.
     */
    class AppDetailLoadTask extends DownloadThread {
        public final String logTag = AppDetailLoadTask.class.getSimpleName();
        private int appId;
        private AppDetailLoadListener listener;

        public AppDetailLoadTask(int id, AppDetailLoadListener cb) {
            super(context);
            this.appId = id;
            this.listener = cb;
        }

        @Override
        public void run() {
            String id = UserSettings.getUserId();
            RequestParams params = new RequestParams();
            params.values.put("Class", 2);
            params.values.put("flow_num_key", "0");
            params.values.put("AppId", appId);

            params.values.put("user_id", id);

            // Blocks this worker thread until the uploader inherited from DownloadThread returns a
            // reply, or null.
            ReplyInfo replyInfo = uploader.sendRequest(1002, params, null);
            if (replyInfo == null) {
                NsLog.d(logTag, "Error! Reply from server is null!");
                if (listener != null) {
                    listener.onFailure(-3, "");
                    listener = null;
                }
                return;
            } else {
                // ResultEnums gives null for a success code, so any non-null message counts as a
                // server error and is reported as -3.
                String errorMsg = ResultEnums.getErrorByCode(replyInfo.operInfo.result);
                if (errorMsg != null) {
                    NsLog.d(logTag, "Error! errorMsg from server is " + errorMsg);
                    if (listener != null) {
                        listener.onFailure(-3, errorMsg);
                        listener = null;
                    }

                    return;
                }

                if (replyInfo.appListInfo != null && replyInfo.appListInfo.appInfoList != null &&  replyInfo.appListInfo.appInfoList.size() > 0) {
                    final AppInfo appInfo = replyInfo.appListInfo.appInfoList.get(0);
                    final List<AppInfo> appInfoList = replyInfo.appListInfo.appInfoList;
                    // Moves caching and the callback to the main thread so that appInfoCache and
                    // the listeners are touched from one thread; the whole returned list is
                    // cached, not only the first entry.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkStatusAndCacheData(appInfoList);

                            NsLog.d(logTag, "TaskGetAppDetail run  appId : " + appInfo.appId + "  title: " + appInfo.title);
                            if (listener != null) {
                                AppDetail appDetail = toAppDetail(appInfo);
                                listener.onSuccess(appDetail);
                                listener = null;
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onFailure(-3, "");
                    listener = null;
                }
            }
        }
    }

    /**
     * Each call gets its own main-thread handler that captures the list type and listener. what 3
     * carries the list with the total in arg2, and what 4 carries an error code in arg1. Either
     * way the loader slot for the type is cleared afterwards.
     */
    private void loadAppList(RequestParams params, final int type, final LoadAppListListener listener) {
        Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                List<AppInfo> temp = null;
                List<AppInfo> infos = (List<AppInfo>) msg.obj;
                NsLog.d(TAG, "---------infos-------" + infos);
                allAppList = infos;
                switch (msg.what) {
                    case 3:
                        appListTotalSize = msg.arg2;
                        // Downloading list example: with the task id set {"12"} and server apps 10
                        // and 12, only app 12 is kept.
                        if (type == 5) {
                            temp = new ArrayList<>();
                            Set<String> downloadAppIdSet = getDownloadingIdSet();
                            if (downloadAppIdSet != null && downloadAppIdSet.size() > 0 && infos != null) {
                                for (AppInfo info : infos) {
                                    if (downloadAppIdSet.contains("" + info.appId)) {
                                        temp.add(info);
                                        NsLog.d(TAG, "===find downloading app id===" + info.appId);
                                    }
                                }
                            }
                        } else if (type == 6) {
                            temp = new ArrayList<>();
                            if (infos != null) {
                                for (AppInfo info : infos) {
                                    info.localStatus = AppUtil.checkAllTypeAppRealStatus(context, info);
                                    if (info.localStatus == 2) {
                                        NsLog.d(TAG, "===find updating app id===" + info.appId);
                                        temp.add(info);
                                    }
                                }
                            }
                        } else {
                            temp = infos;
                        }

                        // Only the filtered subset is cached and returned for types 5 and 6; other
                        // types cache the whole server list.
                        checkStatusAndCacheData(temp);

                        if (listener != null) {
                            listener.onSuccess(toBasicList(temp));
                        }
                        break;
                    case 4:
                        if (listener != null) {
                            listener.onFailure(msg.arg1, "");
                        }
                        break;

                    default:
                        NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                }

                switch (type) {
                    case 0:
                        allAppLoader = null;
                        break;
                    case 1:
                        appListLoader = null;
                        break;
                    case 2:
                        filterAppLoader = null;
                        break;
                    case 3:
                        mustAppLoader = null;
                        break;
                    case 5:
                        downloadingAppLoader = null;
                        break;
                    case 6:
                        updatingAppLoader = null;
                        break;
                }
            }
        };

        // A type not listed here, such as 4, starts no thread, so its listener is never called.
        switch (type) {
            case 0:
                if (allAppLoader != null) {
                    allAppLoader.cancel();
                    allAppLoader = null;
                }
                allAppLoader = new AppListQueryThread(context, handler, type, params);
                allAppLoader.start();
                break;
            case 1:
                if (appListLoader != null) {
                    appListLoader.cancel();
                    appListLoader = null;
                }
                appListLoader = new AppListQueryThread(context, handler, type, params);
                appListLoader.start();
                break;
            case 2:
                if (filterAppLoader != null) {
                    filterAppLoader.cancel();
                    filterAppLoader = null;
                }
                filterAppLoader = new AppListQueryThread(context, handler, type, params);
                filterAppLoader.start();
                break;
            case 3:
                if (mustAppLoader != null) {
                    mustAppLoader.cancel();
                    mustAppLoader = null;
                }
                mustAppLoader = new AppListQueryThread(context, handler, type, params);
                mustAppLoader.start();
                break;

            case 5:
                if (downloadingAppLoader != null) {
                    downloadingAppLoader.cancel();
                    downloadingAppLoader = null;
                }
                downloadingAppLoader = new AppListQueryThread(context, handler, type, params);
                downloadingAppLoader.start();
                break;

            case 6:
                if (updatingAppLoader != null) {
                    updatingAppLoader.cancel();
                    updatingAppLoader = null;
                }
                updatingAppLoader = new AppListQueryThread(context, handler, type, params);
                updatingAppLoader.start();
                break;

            default:
                break;
        }
    }

    private RequestParams buildListParams(int start, int count) {
        // Builds the standard list query: this user, a random flow key, all classes and
        // categories, starting at start and asking for count rows. Math.abs(Integer.MIN_VALUE) is
        // still negative, so the key can be negative in that single case.
        RequestParams params = new RequestParams();
        Random random = new Random();
        params.values.put("user_id", UserSettings.getUserId());
        params.values.put("flow_num_key", Math.abs(random.nextInt()));
        params.values.put("Class", 0);
        params.values.put("CateId", 0);
        params.values.put("StartIdx", start);
        params.values.put("RowNum", count);

        return params;
    }

    /**
     * Maps the server model to the public AppBasic. The type label comes from string resources for
     * type 1 or 2 and is empty otherwise; the status comes from localStatus, not from the server
     * status.
     */
    private AppBasic toAppBasic(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }

        AppManager.AppType appType = getAppType(appInfo);

        int id = appInfo.appId;
        String name = appInfo.title;
        String pkg = appInfo.packageName;
        String type = "";
        switch (appInfo.type) {
            case 1:
                type = context
                        .getString(R.string.obvivex_app_filter_class_enterprise);
                break;
            case 2:
                type = context
                        .getString(R.string.obvivex_app_filter_class_common);
                break;
            default:
                NsLog.d(TAG, "unkown app type = " + appInfo.type + " !");
                break;
        }
        String category = appInfo.category;
        String version = appInfo.version;
        long size = appInfo.size;
        String icon = appInfo.icon;
        boolean showMark = appInfo.showSandboxMark == 1 ? true : false;
        boolean inUemContainer = appInfo.inUemContainer == 1 ? true : false;

        AppBasic appBasic = new AppBasic(id, name, pkg, type, category, version, size, icon,
                appType, showMark, inUemContainer);

        AppStatus status = statusFromCode(appInfo.localStatus);
        appBasic.setStatus(status);
        // must is true when the server value is 0, and allowDemotion is true only for 1.
        appBasic.must = appInfo.must == 0;
        appBasic.allowDemotion = appInfo.allowDemotion == 1;

        return appBasic;
    }

    /**
     * Maps 0, 1, 2, 3 and 5 to Uninstalled, Installed, Updatable, Downloading and Pause. Any other
     * code, for example 4, becomes Unknown.
     */
    private AppStatus statusFromCode(int status) {
        NsLog.d(TAG, "getAppStatusFromCode --  code = " + status + " !");
        AppStatus appStatus = AppStatus.Unknown;
        if (status == 0) {
            appStatus = AppStatus.Uninstalled;
        } else if (1 == status) {
            appStatus = AppStatus.Installed;
        } else if (2 == status) {
            appStatus = AppStatus.Updatable;
        } else if (3 == status) {
            appStatus = AppStatus.Downloading;
        } else if (5 == status) {
            appStatus = AppStatus.Pause;
        } else {
            NsLog.d(TAG, "getAppStatusFromCode -- unkown status code = " + status + " !");
        }

        return appStatus;
    }

    /**
     * Sets each app's localStatus and then caches it under its appId, replacing any earlier entry
     * with the same id. Nothing shown here ever removes cache entries.
     */
    private void checkStatusAndCacheData(List<AppInfo> infos) {
        NsLog.d(TAG, "====checkStatusAndCacheData====size:" + (infos == null ? "null" : infos.size()));

        DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
        Set<String> downloadAppIdSet = getDownloadingIdSet();

        if (infos != null) {
            for (AppInfo appInfo : infos) {
                // Apps with a download task get 3 while it is running and 5 when it is paused; all
                // other apps get the status AppUtil works out by comparing the server and device
                // state.
                if (taskManager != null && downloadAppIdSet != null && downloadAppIdSet.contains("" + appInfo.appId)) {
                    appInfo.localStatus = taskManager.isDownloading("" + appInfo.appId) ? 3 : 5;
                    NsLog.d(TAG, "====find pause or downloading app id====" + appInfo.appId + "  localStatus: " + appInfo.localStatus);
                } else {
                    //检测应用状态     对比本地状态和服务器状态，返回正确的状态
                    NsLog.d(TAG, "====server status====" + appInfo.status);
                    appInfo.localStatus = AppUtil.checkAllTypeAppRealStatus(context, appInfo);
                    NsLog.d(TAG, "====local status====" + appInfo.localStatus + "  status: " + appInfo.status);
                }

                appInfoCache.put(appInfo.appId, appInfo);
                NsLog.d(TAG, "====mAppInfoCache===cache app id: " + appInfo.appId);
            }
        }
    }

    // 获取正在下载的应用Id列表
    private Set<String> getDownloadingIdSet() {
        if (downloadService == null) {
            NsLog.e(TAG, "getDownloadingIdSet mAppDownloadService null");
            return null;
        }

        Set<String> set = DownloadTaskManager.getInstance().getDownloadingIdSet();
        NsLog.d(TAG, "===getDownloadingIdSet size===" + (set == null ? "null" : set.size()));

        return set;
    }

    /**
     * Looks up the MDM update entry first, then the cache. SparseArray.get gives null for ids
     * never loaded, so callers turn null into 302 or Unknown.
     */
    private AppInfo findAppInfoById(int appId) {
        // 优先处理MDM更新应用
        if (updateAppInfo != null && updateAppInfo.appId == appId) {
            return updateAppInfo;
        }

        NsLog.d(TAG, "====findAppInfoById===mAppInfoCache size:" + (appInfoCache == null ? "0" : appInfoCache.size()) + "  id: " + appId);

        if (appInfoCache.size() > 0) {
            NsLog.d(TAG, "====findAppInfoById===appInfo: " + appInfoCache.get(appId));
            return appInfoCache.get(appId);
        }

        return null;
    }

    /**
     * The first match wins: the inKnox flag, then the container flag (which only counts when this
     * app is not the profile owner), then domainType 2 for SandBox, and General otherwise.
     */
    private AppType getAppType(AppInfo appInfo) {
        //判断应用类型
        if (1 == appInfo.inKnox) {
            return AppType.InKnox;
        } else {
            if (1 == appInfo.inUemContainer && !DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
                return AppType.UemContainer;
            } else if (2 == appInfo.domainType) {
                return AppType.SandBox;
            } else {
                return AppType.General;
            }
        }
    }

    /**
     * Builds the detail view with the same status mapping and AppType rules as toAppBasic. The
     * type label uses different resource strings, and types other than 1 and 2 get an empty label.
     */
    private AppDetail toAppDetail(AppInfo appInfo) {
        String typeStr = "";
        if (appInfo.type == 1) {
            typeStr = context.getString(R.string.obvivex_enterprise_app);
        } else if (appInfo.type == 2) {
            typeStr = context.getString(R.string.obvivex_common_app);
        }
        boolean must = appInfo.must == 0 ? true : false;
        AppType appType = getAppType(appInfo);

        AppDetail appDetail = new AppDetail(appInfo.appId, appInfo.title,
                typeStr, appInfo.version, appInfo.packageName,
                appInfo.size, appInfo.category, appInfo.developer,
                appInfo.icon, must, appInfo.description,
                appInfo.requiredOS, appType, appInfo.showSandboxMark == 1 ? true
                : false, appInfo.inUemContainer,
                appInfo.showIconOnSysDesktop, appInfo.allowDemotion, appInfo.newFeature, appInfo.updateDate, appInfo.appVersionList, appInfo.screenShots);
        AppStatus status = statusFromCode(appInfo.localStatus);
        appDetail.setStatus(status);

        return appDetail;
    }

    /**
     * Always returns a list, empty for a null or empty input, so list listeners never get null.
     */
    private List<AppBasic> toBasicList(List<AppInfo> list) {
        List<AppBasic> ret = new ArrayList<AppBasic>();
        if (list != null && list.size() > 0) {
            for (AppInfo info : list) {
                ret.add(toAppBasic(info));
            }
        }

        return ret;
    }

    // 发送app状态改变消息
    private void sendStatusMessage(AppInfo appInfo) {
        Message msg = Message.obtain();
        msg.obj = appInfo;
        msg.what = 100;
        mainHandler.sendMessage(msg);
    }

    @Override
    public String getApkPath(String packageName, String version, int versionCode) {
        return AppUtil.genDownloadApkFilePath(packageName, version, versionCode);
    }

    @Override
    public int getAppCategoryNameList(LoadAppCategoryNameListListener cb) {
        int ret = checkPrecondition();
        if (ret != 0 && cb != null) {
            cb.onFailure(ret, "");
        }
        if (ret != 0) {
            return ret;
        }

        if (categoryThread != null) {
            categoryThread.cancel();
            categoryThread = null;
            categoryHandler = null;
            categoryListener = null;
        }

        categoryListener = cb;
        categoryHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NsLog.d(TAG, "===getAppCategoryNameList===handleMessage===result: " + (msg == null ? "null" : msg.what));
                // 1003 delivers the category list. -3 and 1 are both reported as -3, with the
                // server text wrapped as {"error_message": text}, or an empty string when there is
                // no text.
                switch (msg.what) {
                    case 1003:
                        List list = msg.obj != null ? (List) msg.obj : null;
                        if (categoryListener != null) {
                            categoryListener.onSuccess(list);
                        }
                        break;
                    case -3:
                    case 1:
                        String msgObj = (String) msg.obj;
                        JSONObject errorJson = null;
                        if (!TextUtils.isEmpty(msgObj)) {
                            try {
                                errorJson = new JSONObject();
                                errorJson.put("error_message", msgObj);
                            } catch (JSONException e) {
                                NsLog.e(TAG, "exception:" + e);
                            }
                        }
                        if (categoryListener != null) {
                            categoryListener.onFailure(-3, errorJson != null ? errorJson.toString() : "");
                        }
                        break;
                    default:
                        NsLog.d(TAG, "Unknown msg.what = " + msg.what);
                }

                // Clears all three fields after any message, including unknown ones, so each
                // request gets at most one callback.
                categoryThread = null;
                categoryHandler = null;
                categoryListener = null;
            }
        };

        categoryThread = new FilterClassListTask(context, categoryHandler);
        categoryThread.start();

        return ret;
    }

    @Override
    public SparseArray<String> getAppClassNameList() {
        SparseArray<String> list = new SparseArray<String>();
        list.put(1, context.getString(R.string.obvivex_app_filter_class_enterprise));
        list.put(2, context.getString(R.string.obvivex_app_filter_class_common));
        return list;
    }

    @Override
    public void postInstallResult(boolean success, String appId, String packageName) {
        if (success) {
            AppUtil.dealAppInstallSuccess(context, appId, packageName, false);
        } else {
            AppUtil.dealAppInstallFailed(context, appId, packageName);
        }
    }

    @Override
    public void postUninstallResult(boolean success, String appId, String packageName) {
        if (success) {
            AppUtil.dealAppUninstallSuccess(context, appId, packageName, 0, false);
        } else {
            AppUtil.dealAppUninstallFailed(context, appId, packageName);
        }
    }

    @Override
    public boolean shouldHideAppIcon() {
        if (SharedPreferenceUtil.getInstance().getBoolean("is_emm_del_by_server", Boolean.FALSE)) {
            return false;
        }

        boolean isActivate = EmmSDK.getActivationManager().isActivate();
        if (isActivate) {
            boolean installedAgent = AppUtil.getInstalledAppVersionCode(EmmSdk.appContext,
                    "com.obvivex.emmshell") > 0;
            return installedAgent;
        } else {
            return false;
        }
    }

    @Override
    public void getAppRecommendData(AppRecommendManagerListener appRecommendManagerListener) {
        if (appRecommendManagerListener == null) {
            return;
        }
        appRecommendListener = appRecommendManagerListener;
        getAppList(0, 500, new LoadAppListListener() {
            @Override
            public void onSuccess(List<AppBasic> list) {
                new RecommendTask(context, mainHandler, "recommend").start();
            }

            @Override
            public void onFailure(int code, String reason) {
                appRecommendManagerListener.onAppRecommendFailure(code);
            }

        });
    }

    @Override
    public void showAppDialog() {
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
        /**推送消息中的应用*/
        appId = spUtil.getString("id");
        packageName = spUtil.getString("packageName");
        versionCode = spUtil.getInt("versionCode");
        /**本地已安装的*/
        boolean isHasApp = AppUtil.isApplicationAvilible(context, packageName);
        /**判断应用是否在容器中*/
        int inUemContainer = spUtil.getInt("inUemContainer");
        /**应用域类型domainType*/
        int domainType = spUtil.getInt("domainType");
        boolean isSandBoxApp = SandBoxUtil.isSandboxApp(packageName);
        /**判断应用是否需要安装，true需要安装，false为不需要*/
        boolean isNeedInstall = spUtil.getBoolean("isNeedInstall", false);
        /**判断应用是否需要卸载，true需要卸载，false为不需要*/
        boolean isNeedUnInstall = spUtil.getBoolean("isNeedUnInstall", false);

        boolean isPushAppUninstall = spUtil.getBoolean("push_app_uninstall", false);

        NsLog.d(TAG, "isHasApp:" + isHasApp + ";isNoUemContainerApp:" + true + ";isNeedInstall:" + isNeedInstall + ";domainType:" + domainType + ";isSandBoxApp:" + isSandBoxApp + ";isNeedUnInstall" + isNeedUnInstall + ";isUemContainerApp:" + inUemContainer + ";isPushAppUninstall:" + isPushAppUninstall);
        if (isPushAppUninstall) {
            return;
        }
        // Both launches need domainType 2. isHasApp is true in one case and false in the other, so
        // at most one of the two activities starts.
        if (!isHasApp && isNeedInstall && domainType == 2) {
            Intent i = new Intent(context, AppUpdateDialogActivity.class);
            i.putExtra("id", appId);
            i.putExtra("packageName", packageName);
            i.putExtra("versionCode", versionCode);
            i.putExtra("where", "GeneralAppManager");
            context.startActivity(i);
        }
        if (isHasApp && domainType == 2 && isNeedUnInstall && inUemContainer != 1) {
            startAppUninstallActivity();
        }
    }

    private void startAppUninstallActivity() {
        Intent i = new Intent(context, AppUninstallActivity.class);
        i.putExtra("id", appId);
        i.putExtra("packageName", packageName);
        i.putExtra("versionCode", versionCode);
        context.startActivity(i);
    }

    @Override
    public int updateMdmApp(UpdateInfo updateInfo, final UpdateMdmListListener updateMdmListener) {
        if (updateMdmListener == null) {
            return -1;
        }
        this.updateMdmListener = updateMdmListener;
        if (updateInfo == null) {
            return -101;
        }
        NsLog.d(TAG, "updateMdmApp  info fileHash:  " + updateInfo.fileHash);
        // The app id -1 ties download callbacks for this app's own package to updateAppInfo in
        // findAppInfoById and to updateMdmListener in the what==100 branch.
        updateAppInfo = new AppInfo();
        updateAppInfo.appId = -1;
        updateAppInfo.packageName = context.getPackageName();
        updateAppInfo.url = updateInfo.url;
        updateAppInfo.version = updateInfo.lastedVersion;
        updateAppInfo.versionCode = updateInfo.lastedBuild;
        updateAppInfo.fileHash = updateInfo.fileHash;
        updateAppInfo.appClass = -1;
        updateAppInfo.localStatus = AppUtil.checkAllTypeAppRealStatus(context, updateAppInfo);
        // Starts at once with the flag true, the same path installApp uses for server status 2.
        AppUtil.startDownload(context, updateAppInfo, true);
        return 0;
    }

    @Override
    public boolean launchDefaultApp() {
        TextUtils.isEmpty(SharedPreferenceUtil.getInstance().getString("defaultaapp_current"));
        return false;
    }

    @Override
    public void getPortalData(PortalManagerListener portalListener) {
        if (portalListener == null) {
            return;
        }
        this.portalListener = portalListener;

        ClientLayoutUploadTask task = new ClientLayoutUploadTask(context,mainHandler,"portal");
        task.start();
        EmmSDK.getAppManager().showAppDialog();
    }

    @Override
    public void getBannerSetting(AppRecommendManagerListener appRecommendManagerListener) {
        if (appRecommendManagerListener == null) {
            return;
        }
        this.bannerListener = appRecommendManagerListener;
        getAppList(0, 500, new LoadAppListListener() {

            @Override
            public void onSuccess(List<AppBasic> list) {
                new BannerTask(context, mainHandler, 0, allAppList).start();
            }

            @Override
            public void onFailure(int code, String reason) {
                appRecommendManagerListener.onAppRecommendFailure(code);
            }
        });
    }


    // 把模板中的应用uuid替换为对应应用信息的json，并去掉没有可用应用的模块
    private String processTemplate(List<AppInfo> allAppList, String recommendJson) {
        if (TextUtils.isEmpty(recommendJson)) {
            return recommendJson;
        } else {
            Gson gson1 = new Gson();
            Type fooType = new TypeToken<List<PersonalSettingsModel.TemplateItem>>() {
            }.getType();
            List<PersonalSettingsModel.TemplateItem> pagesList = gson1.fromJson(recommendJson, fooType);
            if (pagesList.isEmpty()) {
                return "";
            } else {
                for (int i = 0; i < pagesList.size(); i++) {
                    PersonalSettingsModel.TemplateItem pages = pagesList.get(i);

                    // Carousel pages hold a list of entries. Entries of class "url" are left
                    // alone, and an "apps" entry whose app list ends up empty is removed from the
                    // page.
                    if ("carousel".equals(pages.cmpt_class) && pages.data instanceof List) {//轮播图
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>) pages.data;
                        for (int j = 0; j < dataList.size(); j++) {
                            Map<String, Object> listData = dataList.get(j);
                            Map<String, Object> data = (Map<String, Object>) listData.get("data");
                            if (listData.get("data") != null) {
                                String carouselClass = (String) data.get("carouselClass");
                                if (carouselClass.equals("url")) {
                                    continue;
                                }
                                List<String> apps = (List<String>) data.get("apps");
                                if (apps != null) {
                                    for (int k = 0; k < apps.size(); k++) {
                                        String json = findAppJsonByUuid(allAppList, apps.get(k));
                                        if (json != null) {
                                            apps.set(k, json);
                                        } else {
                                            // Decrementing the index after a removal keeps the
                                            // loop on the element that moved into this slot. For
                                            // example, apps ["u1","u2","u3"] with only u1 and u3
                                            // known become [json(u1), json(u3)].
                                            apps.remove(k);
                                            k = k - 1;
                                        }
                                    }
                                }
                                if (carouselClass.equalsIgnoreCase("apps") && (apps == null || apps.isEmpty())) {
                                    ((List) pages.data).remove(j);//异常数据，干掉
                                    j--;
                                }
                                if (((List) pages.data).size() == 0 || pages.data == null) {
                                    pagesList.remove(i);
                                    i--;
                                }
                            }
                        }
                    } else if (pages.data instanceof Map) {
                        Map<String, Object> data = (Map<String, Object>) pages.data;
                        List<String> apps = (List<String>) data.get("apps");
                        if (apps != null) {
                            for (int j = 0; j < apps.size(); j++) {
                                String json = findAppJsonByUuid(allAppList, apps.get(j));
                                if (json != null) {
                                    apps.set(j, json);
                                } else {
                                    apps.remove(j);
                                    j = j - 1;
                                }
                            }
                        }
                        if (apps != null && !apps.isEmpty()) {
                            continue;
                        }
                        pagesList.remove(i);
                        i--;
                        continue;
                    }
                }
                if (pagesList.isEmpty()) {
                    return "";
                } else {
                    return new Gson().toJson(pagesList);
                }
            }

        }


    }

    //根据uuid找到appinfo 在转成json
    private String findAppJsonByUuid(List<AppInfo> allAppList, String uuidstr) {
        if (allAppList != null) {
            for (AppInfo appInfo : allAppList) {
                if (uuidstr.equals(appInfo.appUUID)) {
                    return new Gson().toJson(appInfo);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isDisableUEM() {
        boolean isDisableUEM = SharedPreferenceUtil.getInstance().getBoolean("is_uem_disable", Boolean.FALSE);
        if (isDisableUEM) {
            return true;
        }
        return false;
    }


    @Override
    public int uninstallApp(final int appId) {
        int ret = checkPrecondition();
        if (ret != 0) {
            return ret;
        }

        final AppInfo info = findAppInfoById(appId);
        if (info == null) {
            return 302;
        }

        AppBasic app = toAppBasic(info);
        if (app.getStatus() == AppManager.AppStatus.Installed ||
                app.getStatus() == AppManager.AppStatus.Updatable) {//是否是安装状态
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtil.uninstallApp(context, String.valueOf(appId), info.packageName);
                }
            }
            ).start();
        } else {
            return 306;
        }
        return ret;

    }

    @Override
    public boolean createSpaceAppShortcut(int appId) {
        return true;
    }

    @Override
    public String getErrorString(int errorCode) {
        return "Unknown error!";
    }

    /**
     * Returns 208 when no user is logged in and 301 when MAM is disabled; the second check runs
     * last, so a logged-out user with MAM disabled gets 301.
     */
    private int checkPrecondition() {
        int ret = 0;
        if (!UserSettings.hasLoggedIn()) {
            ret = 208;
        }
        if (SpInfo.isMamDisabled()) {
            ret = 301;
        }

        return ret;
    }

}
