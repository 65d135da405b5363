/*
 * Implements the sandbox SDK entry point as a lazily created singleton. The static appContext set
 * by init is shared with ConfigLoadTask and with the methods that read configuration. init checks
 * the host app's authorization code from manifest meta-data, initializes the native layer, starts
 * a background config load and registers a local broadcast receiver. onAppExit removes that
 * receiver and then either clears app data or stops the app's other services and processes and
 * exits. initGlobal is separate: it prepares the config store and the Java-side native init from
 * its own context argument. The remaining methods forward watermark, camera, screenshot,
 * encrypted-path, scheme whitelist and share-control requests to the managers and the native
 * layer.
 */
package app.watermark;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.coral.control.CoralController;
import cn.norvavio.moffice.plugin.app.parser.DigestUtil;
import sandbox.core.util.common.ConfigParser;
import sandbox.core.util.common.Logger2;
import sandbox.sdk.core.util.ConfigStore;
import sandbox.sdk.core.watermark.WatermarkManager;

import com.obvivex.emm.support.log.BaseLog;
import com.nq.model.ControlShareData;
import com.nq.model.DeviceInfo;
import com.nq.model.WatermarkConfig;
import com.nq.sandbox.api.ISandboxSdk;
import com.nq.sandbox.jni.PolicyMessageHandler;
import com.nq.sandbox.jni.ScreenshotPolicy;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.ILog;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SandboxSdkImpl implements ISandboxSdk {

    /**
     * Set only by init and null until then, so ConfigLoadTask, getH5WatermarkConfig, the whitelist
     * calls and onAppExit depend on a prior successful init.
     */
    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 维护一个全局的LogAdapter
     */
    public static ILog logAdapter;

    /**
     * Private so that instances come only from getInstance.
     */
    private SandboxSdkImpl() {
        
    }

    /**
     * 单例
     */
    private static ISandboxSdk instance;

    /**
     * Double-checked locking. The outer null test skips the class lock once the instance exists.
     * The inner test stops two threads that both passed the first check from creating two
     * instances.
     */
    public static ISandboxSdk getInstance() {
        if (instance == null) {
            synchronized (SandboxSdkImpl.class) {
                if (instance == null) {
                    instance = new SandboxSdkImpl();
                }
            }
        }
        return instance;
    }

    /**
     * <p>
     * 初始化沙箱SDK, 如果context为空或授权码非法，则返回-3；初始化成功则返回0
     * </p>
     *
     * @param context
     * @return
     */
    @Override
    public int init(Context context) {
        Logger2.d("SandboxSdkImpl", " SandboxSDK init ...sdk version:1.3.10.83");

        // A null context returns -3 before appContext is assigned, so any previously stored
        // context stays in place.
        if (context == null) {
            return -3;
        }

        // Stored before the meta-data lookup because the rest of init, and later calls, read the
        // static field rather than the parameter.
        appContext = context;

        // 读取应用的meta-data
        Bundle metaData = null;
        // Any failure while reading the package's meta-data is logged and then treated the same as
        // having no meta-data.
        try {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    metaData = applicationInfo.metaData;
                }
            }
        } catch (Exception e) {
            Logger2.d("AppUtil", "getAppMetaData exception: " + e.getMessage());
            metaData = null;
        }

        // Missing meta-data or an empty authorization entry is a host configuration error, so it
        // throws instead of returning -3.
        if (metaData == null) {
            throw new IllegalArgumentException("Please configure your meta_data correctly");
        }

        String metaSandboxAppKey = metaData.getString("SANDBOX_SDK_AUTHORIZATION_CODE");

        if (TextUtils.isEmpty(metaSandboxAppKey)) {
            throw new IllegalArgumentException("Please configure your SANDBOX_SDK_AUTHORIZATION_CODE meta_data");
        }

        // 校验授权码：与包名计算出的授权码比对
        boolean isIllegalAuthCode = true;
        // The expected code is a digest of a fixed string that wraps the package name, so an
        // authorization code matches only the package it was computed for.
        String authSource = "NQ_EMM_Sandbox_SDK_" + appContext.getPackageName() + "^Sky";
        // isIllegalAuthCode starts as true, so if the digest algorithm is unavailable the code is
        // treated as illegal.
        try {
            String rightAuthCode = DigestUtil.digest(authSource);
            Logger2.d("SandboxSdkImpl", "===isIllegalAuthCode==meta sandbox authCode: " + metaSandboxAppKey);
            isIllegalAuthCode = !rightAuthCode.equals(metaSandboxAppKey);
        } catch (NoSuchAlgorithmException e) {
            Logger2.d("SandboxSdkImpl", "===isIllegalAuthCode exception==" + e);
        }

        // A bad code does not stop the app at once. Message 10024 goes to the main-looper handler
        // right away and onAppExit runs about 3 seconds later. Meanwhile init returns -3 and skips
        // native setup, config loading and receiver registration.
        if (isIllegalAuthCode) {
            Logger2.d("SandboxSdkImpl", "sandbox sdk auth code is illegal, app will exit");
            Handler uiHandler = new PolicyMessageHandler(Looper.getMainLooper());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SandboxSdkImpl.this.onAppExit();
                }
            }, 3000L);
            uiHandler.sendEmptyMessage(10024);
            return -3;
        }

        // Expired log files are purged only after authorization has passed.
        BaseLog.checkAndDelExpiredLogFile(null);

        H.initNative(context);

        Logger2.d("SandboxSdkImpl", "===loadPolicyAndExecute==");
        // Config loading runs on its own thread so provider and file access stay off the caller's
        // thread; init returns 0 before the config has been applied.
        new Thread(new ConfigLoadTask()).start();

        Logger2.d("SandboxSdkImpl", "===registerSandboxReceiver==");
        // The null check stops repeated init calls from registering a second receiver; onAppExit
        // resets the field so a later init can register again.
        if(localReceiver == null) {
            localReceiver = new SandboxReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.nq.sandbox.clear.local.config");
            intentFilter.addAction("com.nq.sandbox.config");
            intentFilter.addAction("com.nq.sandbox.share_urls");
            intentFilter.addAction("com.nq.sandbox.phone.last.num");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(localReceiver, intentFilter);
        }

        return 0;
    }

    /**
     * 应用全局初始化
     * @param context
     * @return
     */
    @Override
    public int initGlobal(Context context) {

        // Uses the passed context, not appContext, so it can run before init.
        ConfigStore.getInstance().init(context);

        int initJavaResult;
        // Errors as well as exceptions from the native Java init are caught and turned into a -1
        // return instead of propagating.
        try {
            initJavaResult = H.initJava(context);//成功是0，失败是-1
        } catch (Throwable e) {
            Logger2.i("SandboxSdkImpl","initJava err = "+e.getMessage());
            return -1;
        }

        /**
         * 做返回值处理
         */
        if (initJavaResult == -1) {
            return -1;
        }
        return 0;
    }

    /**
     * Receiver that init registers with the local broadcast manager; it is null whenever nothing
     * is registered.
     */
    private SandboxReceiver localReceiver;

    /**
     * 应用退出处理
     */
    @Override
    public void onAppExit() {
        Logger2.d("SandboxSdkImpl", "===onAppExit==");
        Logger2.d("SandboxSdkImpl", "===unregisterSandboxReceiver==");
        // The field is cleared after unregistering so a second call does not unregister twice and
        // init can register again.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        // When the stored clear_data_on_quit flag is set, the controller flag is turned off and
        // app data is cleared. The service-stopping and process-killing steps below run only when
        // the stored flag is not set.
        if (ConfigStore.getInstance().getBoolean("clear_data_on_quit")) {
            CoralController.setClearDataOnQuit(false);
            ConfigParser.clearAppData(appContext);
        } else {
            Context context = appContext;
            // The application context is preferred when available; it supplies the package name
            // and the activity service.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            String packageName = context.getPackageName();
            Logger2.d("AppUtil", "stopApp(), " + packageName);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // 停止本应用其他进程中的服务
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                // A service is stopped only if it runs in the package's main process or in one of
                // its ':'-suffixed sub-processes, and not in the current process. For package a.b,
                // process a.b:push qualifies but a.bc does not.
                if ((!serviceInfo.process.equals(packageName) && !serviceInfo.process.startsWith(packageName + ":"))
                        || serviceInfo.pid == android.os.Process.myPid()) {
                    continue;
                }
                // Each stop is guarded separately so one failing service does not prevent stopping
                // the rest.
                try {
                    Logger2.d("AppUtil", "found service: " + serviceInfo.process + ", pid: " + serviceInfo.pid);
                    Intent stopIntent = new Intent();
                    stopIntent.setComponent(serviceInfo.service);
                    context.stopService(stopIntent);
                } catch (Exception e) {
                    Logger2.d("AppUtil", "Stop service exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // 结束同uid的其他进程
            Logger2.d("AppUtil", "self uid: " + android.os.Process.myUid());
            // Every other process sharing this app's uid is killed; the current pid is skipped so
            // this loop can finish.
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.uid == android.os.Process.myUid() && processInfo.pid != android.os.Process.myPid()) {
                    Logger2.d("AppUtil",
                            "found same uid Process: " + processInfo.processName + ", pid: " + processInfo.pid);
                    try {
                        android.os.Process.killProcess(processInfo.pid);
                    } catch (Exception e) {
                        Logger2.d("AppUtil", "killProcess Exception: " + e.getMessage());
                    }
                }
            }

            // Once the sibling processes are handled, the package's background processes are
            // killed and the current process exits with status 0, so nothing after this runs.
            activityManager.killBackgroundProcesses(packageName);
            System.exit(0);
        }
    }

    @Override
    public void sendResetCipherBroadCast(Context context) {
        // Sent as an ordinary broadcast through the given context, not through the local broadcast
        // manager that the receiver uses.
        Intent setIntent = new Intent();
        setIntent.setAction("com.obvivex.dguard.consultCipher");
        context.sendBroadcast(setIntent);
    }

    /**
     * 清除水印配置，恢复各项设备权限并删除本地配置
     */
    @Override
    public boolean clearData() {
        Logger2.d("SandboxSdkImpl", "===clearData==");

        // Watermark configs are cleared and the mic, camera and bluetooth are re-enabled before
        // the local files are deleted.
        WatermarkManager.getInstance().clearConfigs();
        CoralController.setMicEnabled(true);
        CoralController.setCameraEnabled(true);
        CoralController.setBluetoothEnabled(true);

        Context context = appContext;
        // The local config and share URLs are deleted only when init has stored a context; the
        // method returns true either way.
        if (context != null) {
            SandboxConfigManager.clearLocalConfig(context);
            SandboxConfigManager.clearLocalShareUrls(appContext);
        }
        return true;
    }

    @Override
    public void setLogAdapter(ILog adapter) {
        // Static, so one adapter is shared by the whole process regardless of instance.
        logAdapter = adapter;
    }

    @Override
    public void resetCameraPolicy() {
        CoralController.resetCameraPolicy();
    }

    @Override
    public void resetScreenShotPolicy() {
        Logger2.d("SandboxSdkImpl", "===resetScreenShotPolicy==");
        // Clearing the recorded activity name undoes ddRequestForbidScreenShot.
        ScreenshotPolicy.clearActivityName();
    }

    @Override
    public void ddRequestUseCamera() {
        CoralController.requestCameraUse();
    }

    @Override
    public void ddRequestForbidScreenShot(Activity activity) {
        Logger2.d("SandboxSdkImpl", "===ddRequestForbidScreenShot==");
        ScreenshotPolicy.setActivityName(activity);
    }

    /**
     * 加密path设置给底层
     * @param encryPathMap
     */
    @Override
    public void setEncryptPath(Map encryPathMap) {

        Logger2.i("SandboxSdkImpl","setEncryptPath = "+encryPathMap);

        // Keys are cast to strings and values to string lists; a null value is passed on as a null
        // array rather than an empty one.
        Set<String> key_set = encryPathMap.keySet();

        for(String key : key_set){
            List<String> values = (List<String>) encryPathMap.get(key);
            if(values != null){
                // Each list is copied into an array of exactly its size for the native call.
                H.setEncryptPath(key,values.toArray(new String[values.size()]));
            }else{
                H.setEncryptPath(key,null);
            }
        }

    }

    @Override
    public void setLocalScreenShotPolicy(int policy) {
        Logger2.d("SandboxSdkImpl", "===setLocalScreenShotPolicy " + policy);
        ScreenshotPolicy.setPolicy(policy);
    }

    @Override
    public String getH5WatermarkConfig(String appKey) {
        Logger2.d("SandboxSdkImpl", "=== getH5WatermarkConfig==");

        // Same provider-first, local-fallback lookup as ConfigLoadTask, including saving the
        // provider copy locally, but it runs on the caller's thread.
        String configStr = SandboxConfigManager.loadConfigFromProvider(appContext);
        Logger2.d("SandboxSdkImpl", "===loadConfigFromProvider==" + configStr);

        if (TextUtils.isEmpty(configStr)) {

            configStr = SandboxConfigManager.loadConfigFromLocal(appContext);

            Logger2.d("SandboxSdkImpl", "===loadConfigFromLocal==" + configStr);

        } else {

            SandboxConfigManager.saveConfig2Local(appContext, configStr);

        }

        if (!TextUtils.isEmpty(configStr)) {
            try {
                // The parsed JSON gets identity fields from the config store and is then returned
                // as a string.
                JSONObject jsStr = ConfigParser.parseConfig(configStr);

                if (jsStr != null) {
                    String sandboxUserProfileNum = ConfigStore.getInstance().getString("sandbox_user_profile_num");
                    String commonName = ConfigStore.getInstance().getString("common_name_key");
                    String loginId = ConfigStore.getInstance().getString("login_id");
                    // The profile number takes precedence: when it is present, loginId is not
                    // added at all. userName is added independently of both.
                    if(!TextUtils.isEmpty(sandboxUserProfileNum)) {
                        Logger2.d("SandboxSdkImpl", "===sandboxUserProfileNum==" + sandboxUserProfileNum);
                        jsStr.put("account", sandboxUserProfileNum);
                    } else if (!TextUtils.isEmpty(loginId)) {
                        // 只保留loginId的后4位
                        loginId = (loginId.length() > 4) ? loginId.substring(loginId.length()-4) : loginId;
                        Logger2.d("SandboxSdkImpl", "===loginId==" + loginId);
                        jsStr.put("loginId", loginId);

                    }
                    if(!TextUtils.isEmpty(commonName)) {
                        Logger2.d("SandboxSdkImpl", "==commonName==" + commonName);
                        jsStr.put("userName",commonName);
                    }
                    return jsStr.toString();
                }
            } catch (JSONException e) {
                // A JSON error falls through to the null return, the same result as finding no
                // config at all.
                Logger2.i("SandboxSdkImpl", "getH5WatermarkConfig e " + e.getMessage());
            }

        }

        return null;
    }

    @Override
    public boolean addImageViewWatermark(ImageView imgWaremarkView, int watermarkShowDensity, int fontColor) {
        // Delegates directly; the boolean is whatever the watermark manager reports.
        return WatermarkManager.getInstance().addImageViewWatermark(imgWaremarkView, watermarkShowDensity, fontColor);
    }

    @Override
    public boolean addWatermark(View warmarkView, int watermarkShowDensity, int fontColor, String fontStyle) {
        return WatermarkManager.getInstance().addWatermark(warmarkView, watermarkShowDensity, fontColor, fontStyle);
    }

    @Override
    public void setWatermarkConfigAndDeviceInfo(int watermarkStatus, int contentStatus,
                                                int[] contentType, String contentCustom,
                                                int watermarkShowDensity,
                                                int fontSize, int fontColor, int fontDiaphaneity,
                                                int fontStyle, String watermarkStyle,
                                                boolean openFbImageMimeType, List viewPropertyList, String loginId,
                                                String name, String email, String mobile) {
        // Copies the watermark arguments into a config object for the manager.
        WatermarkConfig watermarkConfig = new WatermarkConfig();
        watermarkConfig.watermarkStatus = watermarkStatus;
        watermarkConfig.contentType = contentType;
        watermarkConfig.contentCustom = contentCustom;
        watermarkConfig.watermarkShowDensity = watermarkShowDensity;
        watermarkConfig.fontSize = fontSize;
        watermarkConfig.fontColor = fontColor;
        watermarkConfig.fontDiaphaneity = fontDiaphaneity;
        watermarkConfig.fontStyle = fontStyle;
        watermarkConfig.watermarkStyle = watermarkStyle;

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.loginId = loginId;
        deviceInfo.name = name;
        deviceInfo.email = email;
        deviceInfo.mobile = mobile;

        // The manager gets the config together with loginId, name and mobile as separate
        // arguments.
        WatermarkManager.getInstance().setWatermarkConfig(watermarkConfig,loginId, name, mobile);

    }

    /**
     * 添加内链scheme白名单
     * @param permittedSchemeName
     * @return boolean
     *
     */
    @Override
    public boolean addInnerLinkSchemeWhiteList(List permittedSchemeName) {
        // A null list returns false without logging or touching the store.
        if (permittedSchemeName == null) {
            return false;
        }

        // Any exception from the store is logged with its stack trace and turned into false.
        try {
            Logger2.d("SandboxSdkImpl", "addInnerLinkSchemeWhiteList:" + TextUtils.join(",", permittedSchemeName));
            return SandboxConfigManager.addInnerSchemeWhiteList(appContext,permittedSchemeName);
        } catch (Exception e) {
            Logger2.e("SandboxSdkImpl", "addInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 获取当前的内链scheme白名单
     * @return 白名单列表
     */
    @Override
    public List getInnerLinkSchemeWhiteList(){
        // Exceptions are logged and yield null rather than an empty list.
        try {
            return SandboxConfigManager.getInnerSchemeWhiteList(appContext);
        } catch (Exception e) {
            Logger2.e("SandboxSdkImpl", "removeInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 移除内链scheme白名单
     * @param permittedSchemeName
     * @return boolean
     *
     */
    @Override
    public boolean removeInnerLinkSchemeWhiteList(List permittedSchemeName) {
        // Same null check and exception handling as addInnerLinkSchemeWhiteList.
        if (permittedSchemeName == null) {
            return false;
        }

        try {
            Logger2.d("SandboxSdkImpl", "removeInnerLinkSchemeWhiteList:" + TextUtils.join(",", permittedSchemeName));
            return SandboxConfigManager.removeInnerSchemeWhiteList(appContext,permittedSchemeName);
        } catch (Exception e) {
            Logger2.e("SandboxSdkImpl", "removeInnerLinkSchemeWhiteList exception:" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 安全分享功能
     * @param controlShareData
     */
    @Override
    public void addControlShare(ControlShareData controlShareData) {
        // controlShareData must be non-null, because toString is called on it for the log before
        // it reaches the share filter.
        Logger2.d("SandboxSdkImpl", "添加安全分享功能" + controlShareData.toString());
        com.nq.sandbox.jni.ShareIntentFilter.addControlShareData(controlShareData);
    }

    /**
     * 删除安全分享功能
     * @param controlShareData
     */
    @Override
    public void removeControlShare(ControlShareData controlShareData) {
        // As in addControlShare, the argument must be non-null because it is logged via toString
        // first.
        Logger2.d("SandboxSdkImpl", "移除安全分享功能" + controlShareData.toString());
        com.nq.sandbox.jni.ShareIntentFilter.removeControlShareData(controlShareData);
    }
}
