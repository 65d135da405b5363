/*
 * Connects the app to the EmmGuardSDK security manager through one shared instance. init routes
 * SDK logging through DingguardLog and prepares the SDK environment. start then loads host and
 * port, initialises the SDK, stores its umid as the device utdid, and registers scheme whitelists,
 * broadcast receivers, sandbox encryption paths, services and listeners. Activation state lives in
 * the activateInfo object and the stored needActivateDingGuard flag. The activation callback sets
 * or clears that flag, and checkAndActivate, run on network changes or after an account mode
 * event, activates when the SDK reports inactive or the flag is set. Most public methods do
 * nothing when the ding_guard_enable setting is false.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingguard.core.DingguardServiceImpl;
import com.alibaba.taurus.dingguard.core.watermark.WaterMakerConfigChangeReceiver;
import com.alibaba.taurus.dingguard.core.watermark.WatermarkBean;
import com.alibaba.taurus.dingguard.core.watermark.WatermarkConfig;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.dingguard.callback.RequestCameraCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 钉钉专有云安全产品管理器，控制钉钉专有云安全产品核心功能的接口
 */
public class DingguardCore {
    /**
     * Created lazily on the first registerConnectivityReceiver call and reused by any later call.
     */
    ConnectivityReceiver connectivityReceiver;
    /**
     * Filled by loadActivateInfo during start. activateDingGuard throws if it is still null, so
     * start or setActivateInfo must run before any activation.
     */
    private ActivateInfo activateInfo;
    /**
     * Overwritten in activateOnIdle from the remote config "force_activate_dingguard", which also
     * defaults to true.
     */
    private boolean forceActivate = true;
    /**
     * One listener instance, so every registerConfigListener call, including the one repeated on
     * "ImInitFinish", passes the same object.
     */
    private ConfigListener configListener = new ConfigListener();
    /**
     * Cleared only by the first network-available broadcast, which is then ignored. Broadcasts
     * that arrive while the network is unavailable leave it set.
     */
    boolean skipFirstConnectivity = true;
    private DingguardCore() {

    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * and class initialisation makes that creation thread-safe.
     */
    static class InstanceHolder {
        static final DingguardCore instance = new DingguardCore();

        private InstanceHolder() {
        }
    }

    public static DingguardCore getInstance(){
        return InstanceHolder.instance;
    }

    public void setActivateInfo(ActivateInfo activateInfo) {
        this.activateInfo = activateInfo;
    }

    /**
     * The log filter is installed before initEnv, so messages the SDK logs while setting up its
     * environment already go through routeLog.
     */
    public void init(Application application){
        initLogFilter();
        EmmGuardSDK.emmGuardManager.initEnv(application);
    }

    private void initLogFilter() {
        EmmGuardSDK.emmGuardManager.setLogFilter((priority, tag, msg) -> routeLog(priority, tag, msg));
    }

    /**
     * Maps Android Log priorities onto DingguardLog levels. Any other priority, such as
     * Log.ASSERT, is logged as info, and every priority returns false.
     */
    private static boolean routeLog(int priority, String tag, String msg){
        switch (priority){
            case Log.VERBOSE:
                DingguardLog.verbose(tag, msg);
                break;
            case Log.DEBUG:
                DingguardLog.debug(tag, msg);
                break;
            case Log.ERROR:
                DingguardLog.error(tag, msg);
                break;
            case Log.WARN:
                DingguardLog.warn(tag, msg);
                break;
            case Log.INFO:
                DingguardLog.info(tag, msg);
                break;
            default:
                DingguardLog.info(tag, msg);
        }
        return false;
    }

    /**
     * 启动钉钉专有云安全产品
     */
    public void start(){
        // Order matters: activateInfo must exist before the listeners registered last can trigger
        // activation, and the SDK is initialised before its umid is read into DeviceInfo, where
        // activateDingGuard later picks it up as activateInfo.umid.
        loadActivateInfo();
        initDingGuard();
        DeviceInfo.getInstance().setUtdid(getUmid());
        loadSchemeWhiteList();
        registerRemoveDeviceReceiver();
        registerMdmReceiver();
        // 初始化网络监听
        registerConnectivityReceiver();
        // 注册扫描需要加密的文件路径
        registerSandboxPaths();

        // Both bridge services are registered before registerListeners, so they already exist when
        // the first account or config events arrive.
        TaurusSdk.registerService(DingguardSdkBridge.class, new DingguardSdkBridgeImpl());

        TaurusSdk.registerService(DingguardService.class, new DingguardServiceImpl());

        registerListeners();
    }

    private void loadActivateInfo(){
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        ActivateInfo activateInfo = new ActivateInfo();
        // Only host and port come from the environment config here. token, userId, tenantId and
        // umid are filled in on each activateDingGuard call.
        activateInfo.host = configService.getEnvConfig().getConfig().getString("ding_guard_host");
        activateInfo.port = configService.getEnvConfig().getConfig().getString("ding_guard_port");
        // The SDK reports the activation result through this callback, which records it in the
        // needActivateDingGuard flag.
        activateInfo.callback = (status, msg) -> onActivateStatus(status, msg);
        setActivateInfo(activateInfo);
    }

    /**
     * Status 1 clears needActivateDingGuard. Any other status sets it and reports it. For example,
     * status 5 with msg "x" stores true and reports "5" with "x", so the next checkAndActivate
     * activates again even if the SDK says it is active.
     */
    private static void onActivateStatus(int status, String msg) {
        PrefStore prefStore = TaurusSdk.getService(StoreFactory.class).create(null);
        if (status == 1) {
            prefStore.putBoolean2("needActivateDingGuard", false);
        } else {
            // 激活失败则需要重新激活
            prefStore.putBoolean2("needActivateDingGuard", true);
            // 上报激活失败原因
            TraceFacade.reportStatus("security", "start_ding_guard",
                    String.valueOf(status), msg);
        }
        DingguardLog.debug("DingguardCoreManager", status + ":" + msg);

    }

    /**
     * 注册所需要的监听器
     */
    private void registerListeners() {
        // Account mode events drive activation: see onAccountStatus for the values handled.
        TaurusSdk.addEventListener(ModeValue.class, mode -> onAccountStatus(mode));
        registerConfigListener();
        // ImConfigService may not exist yet when start runs, so registration is retried each time
        // "ImInitFinish" is broadcast locally.
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registerConfigListener();
            }
        }, new IntentFilter("ImInitFinish"));
        // Watermark config changes on the local "com.nq.sandbox.config" action go to
        // WaterMakerConfigChangeReceiver.
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(new WaterMakerConfigChangeReceiver(), new IntentFilter("com.nq.sandbox.config"));
    }

    /**
     * A null mode is ignored. Value 3 only marks that activation is needed. Value 1 schedules
     * activation for when the current thread's message queue goes idle. Any other value does
     * nothing.
     */
    private void onAccountStatus(ModeValue mode) {
        if (mode == null) {
            return;
        }
        if (mode.getValue() == 3) {
            requestActivate();
        } else if (mode.getValue() == 1) {
            // 主线程空闲时再执行激活
            Looper.myQueue().addIdleHandler(() -> activateOnIdle());
        }
    }

    /**
     * Returning false removes the idle handler, so this runs once per scheduling. With
     * forceActivate true it activates unconditionally; otherwise checkAndActivate decides.
     */
    private boolean activateOnIdle() {
        DingguardLog.debug("DingguardCoreManager", "login success, activate");
        forceActivate = ConfigUtil3.getBooleanRemoteConfig("force_activate_dingguard", true);
        if (forceActivate) {
            activateDingGuard();
        } else {
            checkAndActivate();
        }
        return false;
    }

    /**
     * Silently skipped when ImConfigService is absent; the "ImInitFinish" receiver calls this
     * again later.
     */
    private void registerConfigListener() {
        ImConfigService greyService = TaurusSdk.getService(ImConfigService.class);
        if (greyService != null) {
            greyService.addListener(ConfigModel.class, configListener);
        }
    }


    /**
     * 注册需要加密的文件路径
     */
    private void registerSandboxPaths(){
        // Keys are directories handed to setEncryptPath, and every value is null. At most three
        // entries are added: doraemon_records, TaurusDisk/sandbox and taurus_mail.
        Map<String, List<String>> encryptPaths = new HashMap<>(6);
        // 清理外部缓存的文件
        File externalCacheDir = TaurusSdk.getContext().getExternalCacheDir();
        // The external cache directory is not added to encryptPaths. Its old image files are only
        // cleared, on an IO thread, so start is not blocked by disk work.
        if (externalCacheDir != null) {
            if (!TextUtils.isEmpty(externalCacheDir.getPath())) {
                ThreadPool.getInstance().getIoExecutorLegacy().execute(() -> {
                    clearSandboxCache(externalCacheDir);
                });
                DingguardLog.info("DingguardCoreManager", "register sandbox for externalCacheDir success.");
            }
        } else {
            DingguardLog.error("DingguardCoreManager", "register sandbox failed, externalCacheDir not exist!");
        }

        // 扫描doraemon_records文件夹
        File doraemon_records = TaurusSdk.getContext().getExternalFilesDir("doraemon_records");
        if (doraemon_records != null) {
            String externalFilesPath = doraemon_records.getPath();
            if (!TextUtils.isEmpty(externalFilesPath)) {
                encryptPaths.put(externalFilesPath, null);
                DingguardLog.info("DingguardCoreManager", "register sandbox for doraemon records success.");
            }
        } else {
            DingguardLog.error("DingguardCoreManager", "register sandbox failed, doraemon_records not exist!");
        }

        // 扫描TaurusDisk文件夹
        encryptPaths.put(TaurusSdk.getContext().getFilesDir().getAbsolutePath() + "/TaurusDisk/sandbox", null);
        DingguardLog.info("DingguardCoreManager", "register sandbox for TaurusDisk success.");

        // 扫描taurus_mail文件夹
        File externalFilesPhoneMail = TaurusSdk.getContext().getExternalFilesDir("taurus_mail");
        if (externalFilesPhoneMail != null) {
            String externalFilesPhoneMailPath = externalFilesPhoneMail.getPath();
            if (!TextUtils.isEmpty(externalFilesPhoneMailPath)) {
                encryptPaths.put(externalFilesPhoneMailPath, null);
                DingguardLog.info("DingguardCoreManager", "register sandbox for taurusMail records success.");
            }
        } else {
            DingguardLog.error("DingguardCoreManager", "register sandbox failed, taurusMail not exist!");
        }

        EmmGuardSDK.emmGuardManager.setEncryptPath(encryptPaths);
    }

    /**
     * nowTime is taken before the preference read and listing, so only files last modified before
     * this call are deleted. The hasClearedSandBox flag limits the cleanup to one successful run
     * per install, and commit writes it synchronously on this IO thread.
     */
    private void clearSandboxCache(File externalCacheDir) {
        long nowTime = System.currentTimeMillis();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication());
        //已经清理过了就不再清理
        if (defaultPreferences.getBoolean("hasClearedSandBox", false)) {
            return;
        }
        // Only top-level files ending in ".jpg", ".jpeg" or ".png" are deleted, matched
        // case-sensitively. listFiles returns null when the directory cannot be read, and that
        // step is then skipped.
        File[] files = externalCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) && file.lastModified() < nowTime) {
                    file.delete();
                }
            }
        }

        //递归删除open_encrypt/decrypt下的过期文件
        File openSdkDecrypt = new File(externalCacheDir,"open_encrypt/decrypt");
        deleteExpiredFiles(openSdkDecrypt, nowTime);
        // The flag is written even if some deletions failed, so remaining files are not retried
        // later.
        defaultPreferences.edit().putBoolean("hasClearedSandBox", true).commit();
    }

    /**
     * Recursively deletes files older than nowTime and keeps all directories, even empty ones. It
     * returns at once when the path is not a directory, for example when open_encrypt/decrypt does
     * not exist.
     */
    private void deleteExpiredFiles(File file, long nowTime) {
        if (!file.isDirectory()) {
            return;
        }
        String[] children = file.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            File childFile = new File(file, child);
            if (childFile.isDirectory()){
                deleteExpiredFiles(childFile, nowTime);
            } else if (childFile.lastModified()<nowTime) {
                childFile.delete();
            }
        }
    }

    /**
     * Registered on the application context, so it stays active for the process lifetime. Its
     * handler is ConnectivityReceiver.onReceive.
     */
    private void registerConnectivityReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if(connectivityReceiver == null){
            connectivityReceiver = new ConnectivityReceiver();
        }
        TaurusManager.getApplication().getApplicationContext().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 加载可信任的URL规则
     */
    private void loadSchemeWhiteList() {

        // 安全加固添加内联Url白名单
        String[] whiteList = TaurusManager.getApplication().getResources().getStringArray(R.array.taurus_scheme_white_list);
        DingguardLog.debug("DingguardCoreManager", "addDingGuardSchemeWhiteList" + whiteList);
        // An empty resource array returns here, so the remote router_scheme_whitelist and its
        // change listener are skipped as well.
        if(whiteList.length == 0){
            return;
        }
        List<String> innerLinkSchemeWhiteList = new ArrayList<>();
        for(String s : whiteList){
            // Entries are trimmed and blank ones dropped. For example, {" a ", " "} becomes ["a"].
            if(!TextUtils.isEmpty(s.trim())){
                innerLinkSchemeWhiteList.add(s.trim());
            }
        }


        if(!innerLinkSchemeWhiteList.isEmpty()){
            EmmGuardSDK.emmGuardManager.addInnerLinkSchemeWhiteList(innerLinkSchemeWhiteList);
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // Defaults to "", so a missing key skips the JSON parse.
            String whiteJson = configService.getConfig("app_config", "router_scheme_whitelist", "");
            if (!TextUtils.isEmpty(whiteJson)) {
                try {
                    addSchemeWhiteList(whiteJson);
                } catch (Exception e) {
                    DingguardLog.logException("DingguardCoreManager", "addSchemeWhiteList exception", e);
                }
            }

            // Later changes to app_config push new schemes through onAppConfigChanged, which adds
            // to the whitelist but never removes from it.
            configService.addConfigListener("app_config", (group, configs) -> onAppConfigChanged(group, configs));
        }

    }

    /**
     * The group and key are compared case-insensitively. Only a non-empty router_scheme_whitelist
     * value is parsed, and parse exceptions are not caught here.
     */
    private void onAppConfigChanged(String group, Map configs) {
        if ("app_config".equalsIgnoreCase(group)) {
            Set<String> keySet = configs.keySet();
            for (String key : keySet) {
                if ("router_scheme_whitelist".equalsIgnoreCase(key)
                        && !TextUtils.isEmpty((CharSequence) configs.get("router_scheme_whitelist"))) {
                    addSchemeWhiteList((String) configs.get("router_scheme_whitelist"));
                }
            }
        }
    }

    /**
     * Parses a JSON string array and adds only non-empty schemes not yet in the SDK whitelist. For
     * example, ["a","","b"] with "a" already present adds ["b"]. A parse error propagates to the
     * caller.
     */
    private void addSchemeWhiteList(String whiteJson) {
        TaurusLogger.info("taurusDingGuard", "DingguardCoreManager", whiteJson);
        List<String> schemes = JSON.parseArray(whiteJson, String.class);
        List<String> filterSchemes = new ArrayList<>();
        if (schemes != null && schemes.size() > 0) {
            for (String scheme : schemes) {
                if (TextUtils.isEmpty(scheme)) {
                    continue;
                }
                List<String> innerLinkSchemeWhiteList = EmmGuardSDK.emmGuardManager.getInnerLinkSchemeWhiteList();
                if (innerLinkSchemeWhiteList == null || !innerLinkSchemeWhiteList.contains(scheme)) {
                    filterSchemes.add(scheme);
                }
            }
        }
        if (filterSchemes.size() > 0) {
            EmmGuardSDK.emmGuardManager.addInnerLinkSchemeWhiteList(filterSchemes);
        }
    }

    private void registerRemoveDeviceReceiver(){
        // When the SDK broadcasts remove-device, the receiver calls SignStep.onClick().
        IntentFilter removeDeviceFilter = new IntentFilter("com.obvivex.dingguard.broadcast.removedevice");

        BroadcastReceiver removeDeviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DingguardLog.info("DingguardCoreManager", "received remove device broadcast");
                TaurusSdk.getService(SignStep.class).onClick();
            }
        };
        registerAppReceiver(TaurusManager.getApplication().getApplicationContext(), removeDeviceReceiver, removeDeviceFilter);
    }

    /**
     * From API 33 (TIRAMISU) the three-argument form is used with RECEIVER_NOT_EXPORTED, so
     * broadcasts from other apps are not delivered. Older versions use the plain registration.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void registerMdmReceiver(){
        IntentFilter mdmFilter = new IntentFilter("com.obvivex.dingguard.action.ACTIVATE.DEVICE_MANAGER");
        BroadcastReceiver mdmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog is shown when the extra is true and dismissed otherwise. A missing
                // extra counts as false.
                boolean show = intent.getBooleanExtra("extra_device_manager_enable", false);
                DingguardLog.info("DingguardCoreManager", "received mdm broadcast = " + show);

                SignItem accountService = TaurusSdk.getService(SignItem.class);
                //在登录状态下执行
                if(accountService != null && accountService.isVisible()){
                    if(show){
                        MdmDialogUtil.showDialog();
                    }else{
                        MdmDialogUtil.dismissDialog();
                    }
                }else{
                    DingguardLog.error("DingguardCoreManager", "user not login, ignore showMdmDialog");
                }
            }
        };
        registerAppReceiver(TaurusManager.getApplication().getApplicationContext(), mdmReceiver, mdmFilter);
    }

    /**
     * 获取安装码
     *
     * @return 安装码
     */
    public String getUmid() {
        // Returns "" when the feature is disabled or the manager is null. start stores that value
        // as the DeviceInfo utdid, and activateDingGuard later sends it as umid.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            DingguardLog.error("DingguardCoreManager", "getUmid error because ding_guard_enable is false");
            return "";
        }

        if(EmmGuardSDK.emmGuardManager == null){
            DingguardLog.error("DingguardCoreManager", "getUmid error because emmGuardManager is null");
            return "";
        }

        return EmmGuardSDK.emmGuardManager.getUmid(TaurusManager.getApplication());
    }

    /**
     * 通知dingGuard需要重新激活
     */
    public void requestActivate() {
        // Only sets the stored flag. Activation happens later, when checkAndActivate runs after a
        // network change or after a mode 1 event with forceActivate false.
        markNeedActivate();
    }

    private void markNeedActivate() {
        TaurusSdk.getService(StoreFactory.class).create(null).putBoolean2("needActivateDingGuard", true);
    }

    /**
     * 初始化钉钉专有云安全产品
     */
    public void initDingGuard() {
        // start calls this before reading the umid.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        DingguardLog.debug("DingguardCoreManager", "initDingGuard");
        if (EmmGuardSDK.emmGuardManager == null) {
            DingguardLog.error("DingguardCoreManager", "initDingGuard error because emmGuardManager is null");
            return;
        }

        EmmGuardSDK.emmGuardManager.init(TaurusManager.getApplication());
    }

    /**
     * 激活钉钉专有云安全产品
     */
    public void activateDingGuard() {
        // Each missing prerequisite ends the call with a debug log, except a null activateInfo,
        // which throws. It fills activateInfo's shared token, userId, tenantId and umid each time,
        // and the result comes back through activateInfo.callback to onActivateStatus.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        DingguardLog.debug("DingguardCoreManager", "activateDingGuard");
        if (activateInfo == null) {
            throw new RuntimeException("activate DingGuard info error");
        }
        SignItem signItem = TaurusSdk.getService(SignItem.class);
        if (signItem == null) {
            DingguardLog.debug("DingguardCoreManager", "account service is not ready");
            return;
        }
        // The token is whatever SignItem.getLabel() returns, and an empty value stops activation.
        activateInfo.token = signItem.getLabel();
        if (StringUtils4.isEmpty(activateInfo.token)) {
            DingguardLog.debug("DingguardCoreManager", "activateDingGuard token is null");
            return;
        }

        SignStep loginStep = TaurusSdk.getService(SignStep.class);
        // userId and tenantId come from SignStep's getIconName and getSubtitle. Both must be
        // non-empty.
        activateInfo.userId = loginStep.getIconName();
        activateInfo.tenantId = loginStep.getSubtitle();

        if (StringUtils4.isEmpty(activateInfo.userId) || StringUtils4.isEmpty(activateInfo.tenantId)) {
            DingguardLog.debug("DingguardCoreManager", "activateDingGuard tenantID or userId is null");
            return;
        }

        // Reads the utdid that start copied from getUmid, so it is "" if the SDK gave no umid at
        // that time.
        activateInfo.umid = DeviceInfo.getInstance().getUtdid();
        DingguardLog.debug("DingguardCoreManager", activateInfo.host + "," + activateInfo.port + "," + activateInfo.umid);
        EmmGuardSDK.emmGuardManager.activate(activateInfo.host, activateInfo.port, activateInfo.tenantId, activateInfo.token, activateInfo.umid, activateInfo.userId,activateInfo.callback);
    }

    /**
     * 端上安全组件验证激活状态，如果不ok，就重新激活
     */
    public void checkAndActivate() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        DingguardLog.debug("DingguardCoreManager", "checkAndActivateDingGuard");
        // 只有已激活且未标记需要重新激活时才不需要激活
        if (!queryActivationStatus() || isNeedActivate()) {
            activateDingGuard();
        }
    }

    public boolean isNeedActivate() {
        // Defaults to false when the flag was never written.
        return TaurusSdk.getService(StoreFactory.class).create(null).getBoolean("needActivateDingGuard", false);
    }

    /**
     * 查询激活状态
     *
     * @return 是否已经激活
     */
    public boolean queryActivationStatus() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return false;
        }
        boolean b = EmmGuardSDK.emmGuardManager.queryActivationStatus();
        DingguardLog.debug("DingguardCoreManager", "queryDingGuardStatus = " + b);
        return b;
    }

    /**
     * 绘制本地水印
     *
     * @param activity         当前页面
     * @param decorView        要设置本地水印的View
     * @param watermarkContent 水印内容
     */
    public void drawNativeWaterMark(Activity activity, View decorView, String watermarkContent) {
        // Logged before the enable check, so calls are traced even when the feature is off.
        DingguardLog.verbose("DingguardCoreManager", "drawNativeWaterMask = " + activity + "," + decorView + "," + watermarkContent);

        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        if (activity == null) {
            return;
        }

        int width = 0;
        int height = 0;
        if (decorView != null) {
            width = decorView.getMeasuredWidth();
            height = decorView.getMeasuredHeight();
        }

        // A null or not yet measured view has a width or height of 0, so calls made before layout
        // draw nothing.
        if (width == 0 || height == 0) {
            DingguardLog.error("DingguardCoreManager", "drawNativeWaterMask failed, width = " + width + ", height = " + height);
            return;
        }

        // The user passed to the SDK stays "" when SignStep is unavailable.
        String user = "";
        SignStep accountService = TaurusSdk.getService(SignStep.class);
        if (accountService != null) {
            user = accountService.getSubtitle();
            DingguardLog.verbose("DingguardCoreManager", "user = " + user);
        }

        EmmGuardSDK.emmGuardManager.drawNativeWaterMark(activity,decorView,width,height,watermarkContent,user);

    }

    /**
     * 获取h5水印配置
     *
     * @param watermarkContent 水印内容
     * @return 水印配置文件
     */
    public String getH5WaterMarkConfig(String watermarkContent) {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            // Returns null, not "", when the feature is disabled.
            return null;
        }

        String h5WaterMarkConfig = EmmGuardSDK.emmGuardManager.getH5WaterMarkConfig(watermarkContent);
        DingguardLog.verbose("DingguardCoreManager", "getH5WaterMarkConfig = " + watermarkContent + "," + h5WaterMarkConfig);
        return h5WaterMarkConfig;
    }

    /**
     * Unlike getH5WaterMarkConfig, this has no enable check. It converts the SDK's config string
     * into a {"watermark", "userInfo"} JSON structure. Any exception before the final puts returns
     * "{}", including a null config, which makes watermarkConfig null.
     */
    public String getH5WaterMarkJson(String watermarkContent) {
        JSONObject h5WaterMarkConfig = new JSONObject();
        try {
            String returnValue = EmmGuardSDK.emmGuardManager.getH5WaterMarkConfig(watermarkContent);
            DingguardLog.verbose("DingguardCoreManager", "getH5WaterMarkConfigV2 = " + watermarkContent + "," + returnValue);


            WatermarkConfig watermarkConfig = JSON.parseObject(returnValue, WatermarkConfig.class);
            WatermarkBean watermarkBean = new WatermarkBean();
            JSONObject userInfoBean = new JSONObject();


            // 水印配置
            watermarkBean.ruleContent = new WatermarkBean.RuleContentBean();
            watermarkBean.ruleContent.enable = watermarkConfig.watermarkStatus;
            // 水印内容
            watermarkBean.ruleContent.watermarkContent = new WatermarkBean.RuleContentBean.WatermarkContentBean();
            if (watermarkConfig.contentType != null) {
                // Each contentType code turns on one part of the content. For example, [0, 1]
                // copies contentCustom, sets enableUsername to 1 and puts userName into userInfo.
                // Code 2 adds the account as lastFourPhoneNo. Other codes are ignored.
                for (int t : watermarkConfig.contentType) {
                    if (t == 0) {
                        watermarkBean.ruleContent.watermarkContent.customCopy = watermarkConfig.contentCustom;
                    } else if (t == 1) {
                        watermarkBean.ruleContent.watermarkContent.enableUsername = 1;
                        userInfoBean.put("userName", watermarkConfig.userName);
                    } else if (t == 2) {
                        watermarkBean.ruleContent.watermarkContent.enablePhoneNumber = 1;
                        userInfoBean.put("lastFourPhoneNo", watermarkConfig.account);
                    }
                }
            }


            // 水印样式
            watermarkBean.ruleContent.watermarkStyle = new WatermarkBean.RuleContentBean.WatermarkStyleBean();
            // fontStyle 0 maps to 1, and any other value maps to 2.
            watermarkBean.ruleContent.watermarkStyle.fontStyle = watermarkConfig.fontStyle == 0 ? 1 : 2;
            // 0 maps to "#ff0000" and 2 to "#00ff00". Every other value, including 1, falls back
            // to "#000000".
            if (watermarkConfig.fontColor == 0) {
                watermarkBean.ruleContent.watermarkStyle.fontColor = "#ff0000";
            } else if (watermarkConfig.fontColor == 2) {
                watermarkBean.ruleContent.watermarkStyle.fontColor = "#00ff00";
            } else {
                watermarkBean.ruleContent.watermarkStyle.fontColor = "#000000";
            }
            // 0, 1 and 2 map to 12, 16 and 22. Any other value gives 20.
            if (watermarkConfig.fontSize == 0) {
                watermarkBean.ruleContent.watermarkStyle.fontSize = 12;
            } else if (watermarkConfig.fontSize == 1) {
                watermarkBean.ruleContent.watermarkStyle.fontSize = 16;
            } else if (watermarkConfig.fontSize == 2) {
                watermarkBean.ruleContent.watermarkStyle.fontSize = 22;
            } else {
                watermarkBean.ruleContent.watermarkStyle.fontSize = 20;
            }

            watermarkBean.ruleContent.watermarkStyle.transparency = watermarkConfig.fontDiaphaneity;
            // Density 0 maps to 1, and any other value maps to 2. Transparency above is copied
            // unchanged.
            watermarkBean.ruleContent.watermarkStyle.showDensity = watermarkConfig.watermarkShowDensity == 0 ? 1 : 2;


            JSONObject o = new JSONObject();
            List<WatermarkConfig.WatermarkItem> targetPages = watermarkConfig.targetPages;
            if (targetPages != null) {
                for (WatermarkConfig.WatermarkItem item : targetPages) {
                    // An "h5Page" item with value 1 expands into both h5PageBasic and h5PageOther.
                    // Other items with value 1 are copied by name, and items with any other value
                    // are left out. effectPage stays unset when targetPages is null.
                    if ("h5Page".equals(item.name) && item.value == 1) {
                        o.put("h5PageBasic", 1);
                        o.put("h5PageOther", 1);
                    } else if (item.value == 1) {
                        o.put(item.name, 1);
                    }
                }
                watermarkBean.ruleContent.effectPage = o;
            }
            h5WaterMarkConfig.put("watermark", watermarkBean);
            h5WaterMarkConfig.put("userInfo", userInfoBean);
        } catch (Exception ignore) {

        }

        return h5WaterMarkConfig.toJSONString();
    }

    /**
     * 匹配敏感词库
     *
     * @param needInspectText 需要检测的文本
     */
    public boolean containsKeyword(String needInspectText) {
        // Returns false when disabled, so no text counts as a keyword match.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return false;
        }

        return EmmGuardSDK.emmGuardManager.matchKeywords(needInspectText);
    }

    /**
     * 激活设备管理权限
     */
    public void activateDeviceManager() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }

        EmmGuardSDK.emmGuardManager.activateDeviceManager();
    }

    /**
     * 申请摄像头权限
     */
    public void requestCameraAllow() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }

        // Both the callback results and any exception thrown by the SDK call are only logged, so
        // the caller gets no result.
        try {
            EmmGuardSDK.emmGuardManager.requestAllowCamera(new RequestCameraCallBack() {
                @Override
                public void onRequestCameraSuc() {
                    DingguardLog.debug("DingguardCoreManager", "requestAllowCamera success");
                }

                @Override
                public void onRequestCameraErr(String error) {
                    DingguardLog.debug("DingguardCoreManager", "requestAllowCamera error = " + error);
                }
            });
        } catch (Exception e) {
            DingguardLog.logException("DingguardCoreManager", "requestAllowCamera exception", e);
        }
    }

    /**
     * 取消摄像头权限限制
     */
    public void resetCameraPolicy() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }

        DingguardLog.debug("DingguardCoreManager", "resetCameraPolicy");

        try {
            EmmGuardSDK.emmGuardManager.resetCameraPolicy();
        } catch (Exception e) {
            DingguardLog.logException("DingguardCoreManager", "resetCameraPolicy exception", e);
        }
    }

    /**
     * ack一次dingGuard
     */
    public boolean acquireContent() {
        // Always returns true, whether or not the feature is enabled and the SDK is called.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return true;
        }
        DingguardLog.verbose("DingguardCoreManager", "ackOnTooLong2DingGuard");
        EmmGuardSDK.emmGuardManager.acquireContent(TaurusManager.getApplication());

        return true;
    }


    /**
     * 申请页面不允许截屏
     *
     * @param activity 当前页面
     */
    public void requestForbidScreenShot(Activity activity) {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        if (activity == null) {
            DingguardLog.verbose("DingguardCoreManager", "requestForbidScreenShot activity is null");
            return;
        }
        DingguardLog.verbose("DingguardCoreManager", "requestForbidScreenShot " + activity.getClass().getSimpleName());

        EmmGuardSDK.emmGuardManager.requestForbidScreenShot(activity);
    }

    /**
     * 设置截屏策略
     *
     * @param localScreenShotPolicy 截屏策略
     */
    public void setLocalScreenShotPolicy(int localScreenShotPolicy) {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            // The policy int is passed through unchanged. Its log message reuses the
            // "requestForbidScreenShot" text.
            return;
        }
        DingguardLog.verbose("DingguardCoreManager", "requestForbidScreenShot");
        EmmGuardSDK.emmGuardManager.setLocalScreenShotPolicy(localScreenShotPolicy);
    }

    /**
     * 取消页面不允许截屏的设置
     */
    public void resetForbidScreenShot() {
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        DingguardLog.verbose("DingguardCoreManager", "resetForbidScreenShot");
        EmmGuardSDK.emmGuardManager.resetScreenShot();
    }


    /**
     * 添加管控外发内容白名单
     */
    public void addControlShare(String processName, String appPkgName, String pushTag) {
        // Unlike most methods here, this and removeControlShare call the SDK without checking
        // ding_guard_enable.
        DingguardLog.verbose("DingguardCoreManager", "addControlShare");
        EmmGuardSDK.emmGuardManager.addControlShare(processName,appPkgName,pushTag);
    }

    /**
     * 移除管控外发内容白名单
     */
    public void removeControlShare(String processName, String appPkgName, String pushTag) {
        DingguardLog.verbose("DingguardCoreManager", "removeControlShare");
        EmmGuardSDK.emmGuardManager.removeControlShare(processName,appPkgName,pushTag);
    }

    /**
     * 处理透传的推送Json
     * @param message 推送的消息
     */
    public void processPushData(String message) {
        // ConfigListener.onLoaded sends each security payload through here.
        if (!SettingUtil.getBoolean(R.bool.ding_guard_enable, false)) {
            return;
        }
        DingguardLog.verbose("DingguardCoreManager", "processDingGuardPushData");

        EmmGuardSDK.emmGuardManager.processPushJson(message);
    }

    /**
     * 监听网络变化，网络可用后检查并重新激活
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores other actions and unavailable networks. After the first available
            // notification is skipped, each later one runs checkAndActivate.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
                    // 过滤第一次通知
                    if (skipFirstConnectivity) {
                        skipFirstConnectivity = false;
                        return;
                    }
                    checkAndActivate();
                }
            }
        }
    }

    /**
     * Handles only ConfigModel entries whose bizChannel is "security". An empty load calls
     * acquireContent, and loaded payloads go to processPushData.
     */
    class ConfigListener implements ListListener2<ConfigModel> {

        @Override
        public boolean accept(ConfigModel configModel) {
            return "security".equals(configModel.bizChannel);
        }


        @Override
        public void onEmpty() {
            acquireContent();
        }

        @Override
        public void onLoaded(List<ConfigModel> configModels) {
            // A null or empty list does nothing here, unlike onEmpty, which calls acquireContent.
            if (configModels == null || configModels.isEmpty()) {
                return;
            }
            for (ConfigModel configModel : configModels) {
                if (configModel == null) {
                    continue;
                }
                // Each model is handled inside its own try, so a failing payload is logged and the
                // loop continues with the rest. Every non-null model is logged, but only security
                // ones reach the SDK.
                try {
                    if ("security".equals(configModel.bizChannel)) {
                        processPushData(configModel.payload);
                    }
                    DingguardLog.debug("DingguardCoreManager", "OnReceived Model bizChannel: " + configModel.bizChannel + ",payload: " + configModel.payload);
                } catch (Throwable ignore) {
                    DingguardLog.logException("DingguardCoreManager", "OnReceived Model bizChannel: ", ignore);
                }
            }
        }
    }

}
