/*
 * Prepares and starts the UC web core: init first unpacks the core library into a versioned
 * private directory, then configures and starts a SetupTask that loads the core from that
 * directory. Extraction happens under a cross-process file lock, and static flags make each stage
 * run at most once per process unless a failure resets them. Most setup options are chosen from
 * RVConfigService switches, the process type and the debug flag, and the result comes back
 * asynchronously through the SetupCallback. After the core reports itself ready, onCoreInited
 * applies global UC settings.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.uc.todo.TODOUtils;
import com.mpaas.mriver.uc.webview.UCWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.cyclone.UCCyclone;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.setup.UCSetupException;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class MRDefaultUCSetup implements MRUCSetupProxy {

    private static final String TAG = "MRUCServiceSetup";

    /**
     * Returned by getCoreZipFilePath only when non-empty; otherwise that method returns null.
     */
    private static String s7zPath = "";

    /**
     * Set before setup starts so repeated init calls skip initCore; the setup exception callback
     * clears it so a later init can retry.
     */
    static boolean sUcInited = false;

    /**
     * When non-empty, the extracted core is always rebuilt from this archive, the existing uc
     * directory is wiped first, and debug builds keep core verification on unless a dev switch
     * says otherwise.
     */
    public static String sInitUcFromSdcardPath = "";

    /**
     * Used as the archive source only when sUnzipLocalUpdateVersion is also non-empty and no
     * sdcard path is set.
     */
    public static String sUnzipLocalUpdatePath = "";

    public static String sUnzipLocalUpdateVersion = "";

    /**
     * Holds the mode chosen by getMultiProcessMode; it is only assigned in the main process.
     */
    static int sProcessMode = 0;

    /**
     * Caches the manifest lookup in supportWebRtc; null means not yet read.
     */
    private static Boolean gSupportWebRtc = null;

    private boolean sUpdatedUCVersionAndSdcardPath = false;


    /**
     * Order matters: init7zSo must finish before initCore, because the setup task's dexFilePath
     * points at the directory that extraction fills. Exceptions from extraction propagate out, and
     * initCore is then never reached.
     */
    @Override
    public boolean init(boolean enableHA, Bundle bdl, SetupCallback callback) {
        commonSetBeforeInit();
        init7zSo(bdl);
        initCore(enableHA, bdl, callback);
        return true;
    }

    private void commonSetBeforeInit() {

    }

    /**
     * Runs once the core is up; the cache page count is forced to 0 unless the config
     * h5_ucCloseCachePage is "no" in any case.
     */
    @Override
    public void onCoreInited() {
        UCCore.setGlobalOption("adapter_build_version", RVKernelUtils.getClientVersion());
        // 设置uc通用属性
        UCSettings.setGlobalIntValue("UCCookieType", 1);

        //关闭缓存预览
        String config = RVProxy.get(RVConfigService.class).getConfig("h5_ucCloseCachePage", "");
        if (!"no".equalsIgnoreCase(config)){
            RVLogger.d(TAG, "set cache page number: 0");
            UCSettings.setGlobalIntValue("CachePageNumber", 0);
        }
    }

    @Override
    public void onWebViewCreated(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewInit(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewCreateException(Throwable throwable) {

    }

    /**
     * Returns null rather than an empty string so callers can test for absence.
     */
    @Override
    public String getCoreZipFilePath(Context context) {
        //取so压缩文件路径
        if (!TextUtils.isEmpty(s7zPath)) {
            return s7zPath;
        }
        return null;
    }

    /**
     * Guards init7zSo per process; reset to false when extraction throws so the next init retries.
     */
    private static boolean s7zInited = false;

    /**
     * Ensures <app dir h5container>/uc/<UC_VERSION>/so holds lib/libwebviewuc.so and core.jar,
     * extracting them from an archive when any piece is missing or an sdcard path forces a
     * rebuild.
     */
    private void init7zSo(Bundle bdl) {
        if (s7zInited) {
            return;
        }
        s7zInited = true;
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        RVLogger.d(TAG, "init7zSo");

        // The lock file sits in the shared cache dir, so another process running the same
        // extraction waits here instead of writing the same directories concurrently; the finally
        // block releases it even on failure.
        ProcessLock lock = new ProcessLock(context.getCacheDir() + "/.init7zSo.lock");
        File rootDir;
        File unzipTargetParentDir;
        File unzipTargetDir;
        try {
            lock.lock();
            long s = System.currentTimeMillis();

            updateUCVersionAndSdcardPath(context);
            //是否需要删除老so
            String config = RVProxy.get(RVConfigService.class).getConfig("h5_ucMainDeleteOldCore", "");

            rootDir = context.getDir("h5container", Context.MODE_PRIVATE);
            unzipTargetParentDir = new File(rootDir, "uc");

            // Each core version gets its own folder under uc, so sibling folders belong to other
            // versions and can be pruned.
            unzipTargetDir = new File(unzipTargetParentDir, UcSdkConstants.UC_VERSION + "/" + "so");
            File libDir = new File(unzipTargetDir, "/lib");
            File soFile = new File(libDir, "libwebviewuc.so");
            File coreJar =  new File(unzipTargetDir,"core.jar");
            // Fast path: all three pieces present and no sdcard override means the current
            // extraction is reused as is.
            if (unzipTargetDir.exists() && soFile.exists() && coreJar.exists() && TextUtils.isEmpty(sInitUcFromSdcardPath)) {
                // Pruning runs only in the main process, off the calling thread, and can be turned
                // off with h5_ucMainDeleteOldCore = "no"; recursiveDelete is given unzipTargetDir
                // as the folder to keep, removing only other entries under uc.
                if (!"no".equalsIgnoreCase(config) && ProcessUtils.isMainProcess()) {
                    ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {
                            long cleanOldCoreStartTime = System.currentTimeMillis();
                            if (unzipTargetParentDir.exists() && unzipTargetDir.exists()) {
                                RVLogger.d(TAG, "deleteOldUCCoreFiles on main process, recursiveDelete");
                                // 清理旧的内核文件夹
                                UCCyclone.recursiveDelete(unzipTargetParentDir, true, unzipTargetDir);
                            }
                            RVLogger.d(TAG, "deleteOldUCCoreFiles on main process elapse " + (System.currentTimeMillis() - cleanOldCoreStartTime));
                        }
                    });
                }
            } else {
                // Clears the persisted success flag before rebuilding, so a crash mid-extraction
                // leaves it false.
                if (ProcessUtils.isMainProcess()) {
                    RVLogger.d(TAG, "init on main process, mark uc not init!");
                    H5DevConfig.setBooleanConfig("KEY_MAIN_UCODEX_INIT_SUCCESS", false);
                }

                // With old-core pruning disabled, or when loading from sdcard, the whole uc tree
                // is wiped up front instead of pruned later.
                if ("no".equalsIgnoreCase(config) || !TextUtils.isEmpty(sInitUcFromSdcardPath)) {
                    try {
                        delete(unzipTargetParentDir, true);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "delete unzipTargetParentDir error", t);
                    }
                }

                unzipTargetDir.mkdirs();

                // Source priority is sdcard path, then local update path plus version, then the
                // archive packaged in the app's native library directory.
                String zipFilePath;
                if(!TextUtils.isEmpty(sInitUcFromSdcardPath)) {
                    RVLogger.d(TAG, "init 7z so from sdcard");
                    zipFilePath = sInitUcFromSdcardPath;
                } else if (!TextUtils.isEmpty(sUnzipLocalUpdatePath) && !TextUtils.isEmpty(sUnzipLocalUpdateVersion)) {
                    RVLogger.d(TAG, "init 7z so from local update path " + sUnzipLocalUpdatePath );
                    zipFilePath = sUnzipLocalUpdatePath;
                } else {
                    RVLogger.d(TAG, "init 7z so by default");
                    zipFilePath = getZipPathFromLibDir(context);
                }
                //初始化解压临时目录
                File tempTargetFile;
                // Loops until the timestamp-based name is unused, so two attempts in the same
                // millisecond cannot share a temp folder.
                do {
                    tempTargetFile = new File(context.getCacheDir(), "alipay_temp_dec_" + String.valueOf(System.currentTimeMillis()));
                } while (tempTargetFile.exists());
                tempTargetFile.mkdirs();

                // Extraction writes into the temp folder, not the target, so an interrupted run
                // never leaves a half-filled target; the last flag is true only for the sdcard
                // source.
                UCCore.extractWebCoreLibraryIfNeeded(context, zipFilePath, tempTargetFile.getAbsolutePath(), !TextUtils.isEmpty(sInitUcFromSdcardPath));
                // The old target is removed before the rename because renameTo fails when the
                // destination directory already has content.
                delete(unzipTargetDir, true);
                if (!tempTargetFile.renameTo(unzipTargetDir)) {
                    throw new IllegalStateException("rename to unzip target dir failed.");
                }
            }
            RVLogger.d(TAG, "init7zSo elapse " + (System.currentTimeMillis() - s));
        } catch (Exception r) {
            RVLogger.e(TAG, "catch exception ", r);
            // Rethrown after resetting the flag so the caller sees the failure and a later call
            // can try again.
            s7zInited = false;
            throw r;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A lighter check than init7zSo's fast path: it looks at the directory and libwebviewuc.so but
     * not core.jar, so it can report true while init7zSo would still re-extract.
     */
    public static boolean hasInstalled() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File rootDir = context.getDir("h5container", Context.MODE_PRIVATE);
        File unzipTargetParentDir = new File(rootDir, "uc");
        File unzipTargetDir = new File(unzipTargetParentDir, UcSdkConstants.UC_VERSION + "/" + "so");
        File libDir = new File(unzipTargetDir, "/lib");
        File soFile = new File(libDir, "libwebviewuc.so");
        return unzipTargetDir.exists() && soFile.exists();
    }

    private void updateUCVersionAndSdcardPath(Context context) {

    }


    /**
     * Builds the UC SetupTask from config switches and starts it; completion is reported
     * asynchronously through callback, which must be non-null since both event handlers call it.
     */
    private void initCore(boolean enableHA, Bundle bundle, SetupCallback callback) {
        if (sUcInited) {
            return;
        }
        RVLogger.d(TAG, "initCore " + UcSdkConstants.UC_VERSION + ", enableHA " + enableHA);
        sUcInited = true;
        long initCoreStart = System.currentTimeMillis();

        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

        int verifyPolicy;
        int deleteCore;
        final boolean isTinyProcess = ProcessUtils.isTinyProcess();
        // Debug builds skip verification and core deletion unless an sdcard core is used without
        // the h5_disable_uc_init_verify dev switch.
        if (RVKernelUtils.isDebug() && (TextUtils.isEmpty(sInitUcFromSdcardPath) || H5DevConfig.getBooleanConfig("h5_disable_uc_init_verify", false))) {
            deleteCore = 0;
            verifyPolicy = 0;
        } else {
            // Release defaults; the values are passed through to UC unchanged.
            deleteCore = 63;
            verifyPolicy = 31;
            // The async variant keeps the low bits 31 and adds only the sign bit, since
            // -2147483617 equals Integer.MIN_VALUE | 31.
            if(isTinyProcess){
                if ("YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_ucSetupVerifyAsync", ""))) {
                    // 异步校验
                    verifyPolicy = -2147483617;
                }
            }
            if ("YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_ucQuickVerify", ""))) {
                RVLogger.d(TAG, "so quick verify");

                // OR keeps the existing bits: 31 becomes 0x1000001F.
                verifyPolicy |= 0x10000000;

            }
        }

        // Checked last, so in a tiny process this switch overrides every verify policy chosen
        // above, including quick and async.
        if(isTinyProcess && TextUtils.equals("YES",RVProxy.get(RVConfigService.class).getConfig("h5_tinyUseVerifyPolicyNone", ""))) {
            RVLogger.d(TAG, "in tiny use VERIFY_POLICY_NONE");
            verifyPolicy = 0;
        }

        File rootDir = context.getDir("h5container", Context.MODE_PRIVATE);
        File soUnzipDir = new File(rootDir, "uc/" + UcSdkConstants.UC_VERSION + "/" + "so");

        String soPath = soUnzipDir.getAbsolutePath();
        RVLogger.d(TAG, "got so unzip dir: " + soUnzipDir.getAbsolutePath() + " exists: " + soUnzipDir.exists());


        // getCanonicalPath declares IOException; sneakyThrow rethrows it unchanged without
        // wrapping, and the result is only logged.
        String canonicalPath;
        try {
            canonicalPath = rootDir.getCanonicalPath();
        } catch (IOException e) {
            throw MRDefaultUCSetup.<RuntimeException>sneakyThrow(e);
        }
        RVLogger.d(TAG, "rootDir canonicalPath: " + canonicalPath);
        RVLogger.d(TAG, "rootDir absolutePath: " + rootDir.getAbsolutePath());
        RVLogger.d(TAG, "OPTION_DEX_FILE_PATH soPath: " + soPath);

        String suffix = genPrivateDataDirectorySuffix(isTinyProcess);
        RVLogger.d(TAG, "process directory: " + suffix);

        {
            RVLogger.d("not call preheadInit");
        }

        // The AC value has two types: with supportWebRtc true it is the boxed Boolean enableHA,
        // otherwise the String "true" or "false", e.g. enableHA true without WebRTC gives "true".
        final SetupTask task = UCCore.setup("CONTEXT", context)
                .setup("MULTI_CORE_TYPE", Boolean.TRUE)
                .setup("SYSTEM_WEBVIEW", "false")
                .setup("loadPolicy", "SPECIFIED_ONLY")
                .setup("PRIVATE_DATA_DIRECTORY_SUFFIX", suffix)
                .setup("AC", supportWebRtc() ? enableHA : enableHA ? "true" : "false")
                .setup("VERIFY_POLICY", verifyPolicy)
                .setup("delete_core", deleteCore)
                .setup("init_setup_thread", Boolean.TRUE)
                .setup("provided_keys", getOptionProviderKey())
                .setup("distinguish_js_error", Boolean.TRUE)
                .onEvent("exception", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask task) {
                        // The task may arrive null, in which case a null exception is logged and
                        // passed on.
                        UCSetupException exception = task != null ? task.getException() : null;
                        RVLogger.e(TAG, "uc kernel init exception", exception);
                        // Clearing both flags marks the core as not ready and lets a later
                        // initCore run setup again.
                        MRUCService.ucReady = false;
                        sUcInited = false;
                        callback.onFailed(exception, "init failed");
                    }
                })
                .onEvent("success", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask task) {
                        callback.onSuccess("", "uc kernel init success, coreType : " + WebView.getCoreType());
                    }
                });
        // Points UC at the folder init7zSo filled, so it loads the core from there.
        task.setup("dexFilePath", soPath);//独立部署的UC内核，填充为有效地址

        JSONObject apolloConfig = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucApolloConfig");
        boolean useApollo = false;
        // Only an exact "YES" in useApollo keeps the player; a missing config or any other value
        // disables ucPlayer.
        if (apolloConfig != null) {
            useApollo = "YES".equals(apolloConfig.getString("useApollo"));
        }

        RVLogger.d(TAG, "useApollo " + useApollo);
        if (!useApollo) {
            task.setup("ucPlayer", Boolean.FALSE);
        }

        task.setup("log_conf", initLogConfig());
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null) {
            // On by default; only an explicit "no" leaves the option unset.
            if (!"no".equalsIgnoreCase(configService.getConfig("h5_disable_multi_unknown_crash", ""))) {
                task.setup("disable_multi_unknown_crash", Boolean.TRUE);
            }

            //开启外部异步初始化
            if ("yes".equalsIgnoreCase(configService.getConfig("h5_uc_parallel_init", ""))) {
                task.setup("startup_policy", 16);
            } else {
                task.setup("startup_policy", 0);
            }

        }
        // Only the main process sets a multi-process mode; other processes leave the option unset.
        if(ProcessUtils.isMainProcess()) {
            sProcessMode = getMultiProcessMode(RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucCoreMultiProcess"),
                    context);
            RVLogger.d(TAG, "setup multi process mode: " + sProcessMode);
            task.setup("webview_multi_process", sProcessMode);
        }

        // Keys from this JSON config are translated through UcSetupExceptionHelper.setupKeyMap
        // before use, and values pass through as parsed; these run after the fixed options, so a
        // mapped key can override one set above.
        JSONObject customConfig = JSONUtils.parseObject(RVProxy.get(RVConfigService.class).getConfig("h5_ucCommonSetupConfig", ""));
        if (customConfig != null) {
            for (String key: customConfig.keySet()) {
                task.setup(UcSetupExceptionHelper.setupKeyMap.get(key), customConfig.get(key));
            }
        }

        // All options must be set before start; the settings below are applied after start is
        // called.
        task.start();

        RVLogger.d(TAG, "setUpTask cost:" + (System.currentTimeMillis() - initCoreStart));
        UCSettings.setGlobalBoolValue("EnableCustomErrPage", true);
        UCSettings.setGlobalBoolValue("enable_allresponse_callback", true);
        if ("YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_openUCCacheLog", ""))) {
            UCSettings.setGlobalBoolValue("OPEN_CACHE_LOG", true);
        }
        UCSettings.setGlobalBoolValue("DISABLE_PREFER_CACHE", true);


        //针对指定机型禁用加速画布
        JSONArray infoArray = JSONUtils.parseArray(RVProxy.get(RVConfigService.class).getConfig("h5_ucDisableACCanvas", ""));
        if (infoArray != null && !infoArray.isEmpty()) {
            // Matched exactly against each config entry, e.g. maker "M", model "X1" on SDK 29 must
            // appear as "M#X1#29"; the first match sets the flag and stops.
            String phoneInfo = Build.MANUFACTURER + '#' + Build.MODEL + '#' + Build.VERSION.SDK_INT;
            RVLogger.d(TAG, "phoneInfo " + phoneInfo);

            for (int i = 0; i < infoArray.size(); i++) {
                String info = infoArray.getString(i);
                if (TextUtils.equals(phoneInfo, info)) {
                    RVLogger.d(TAG, "DisableACCanvas");
                    UCSettings.setGlobalBoolValue("DisableAccelerateCanvas", true);
                    break;
                }
            }
        }

        // Fixed business lists passed to UC as is.
        UCSettings.updateBussinessInfo(1, 1, "crwp_embed_surface_embed_view_enable_list", "*,video,map");
        UCSettings.updateBussinessInfo(1, 1, "crwp_embed_view_reattach_list", "map");

        RVLogger.d(TAG, "initCore elapse " + (System.currentTimeMillis() - initCoreStart));

    }

    private static boolean delete(File pFile, boolean isForDeleteItSelf) {
        boolean bRet = true;
        if (pFile.exists()) {
            if (pFile.isDirectory()) {
                File lstFs[] = pFile.listFiles();
                if (lstFs != null) {
                    for (File file : lstFs) {
                        bRet &= delete(file, true);
                    }
                }
            }
            String path = pFile.getAbsolutePath();
            // A directory whose children failed to delete stays, since File.delete only removes
            // empty directories.
            if (isForDeleteItSelf && TODOUtils.checkPathValid(path)) {
                bRet &= pFile.delete();
                RVLogger.d(TAG, "delete file valid " + path + ", bRet=" + bRet);
            } else {
                RVLogger.d(TAG, "delete file invalid or !deleteDirItSelf " + path + ", bRet=" + bRet);
            }
        }
        return bRet;
    }

    /**
     * Returns the full path of the packaged core archive, or throws IllegalStateException when
     * neither lookup finds it.
     */
    private static String getZipPathFromLibDir(Context context) {
        File cacheDir = context.getCacheDir();
        // Leftover temp folders from interrupted extractions share this prefix and are removed
        // before a new one is made.
        File[] lstFs = cacheDir.listFiles((dir, name) -> name.startsWith("alipay_temp_dec_"));
        RVLogger.d(TAG, "getZipPathFromLibDir recursiveDelete cache/alipay_temp_dec_ files length " + (lstFs == null ? 0 : lstFs.length));
        if (lstFs != null && lstFs.length > 0) {
            for (File f : lstFs) {
                // 清理旧的内核文件
                UCCyclone.recursiveDelete(f, false, null);
            }
        }
        String so64BitPath = UcSdkConstants.PURE_SO_NAME;
        String soPathName = UcSdkConstants.SO_NAME;
        final int BIT_64 = 64;
        try {
            int runningBit = LoggerFactory.getLogContext().runningBit();
            // On 64-bit the name is rebuilt from the version, e.g. UC_VERSION "V_64" becomes
            // "WebViewCore_V_7z_uc" and the file name "libWebViewCore_V_7z_uc.so"; any error here
            // keeps the constants.
            if (runningBit == BIT_64) {
                String version = UcSdkConstants.UC_VERSION;

                // Strips exactly three characters, the "_64" suffix, so the version is not doubled
                // into the name.
                if (version.endsWith("_64")) {
                    version = version.substring(0, version.length() - 3);
                }

                so64BitPath = "WebViewCore_" + version + "_7z_uc";
                soPathName = "lib" + so64BitPath + ".so";
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "set 64 so path exception ", e);
        }
        ClassLoader classLoader = MRUCServiceSetup.class.getClassLoader();
        String zipFilePathFromReflect = null;
        try {
            // findLibrary takes the bare library name, without the lib prefix or .so suffix, which
            // is why so64BitPath rather than soPathName is passed; any reflection failure is
            // logged and falls back below.
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            zipFilePathFromReflect = (String) findLibraryMethod.invoke(classLoader, so64BitPath);
            RVLogger.d(TAG, "getZipPathFromLibDir from reflect " + zipFilePathFromReflect);
        } catch (Throwable e) {
            RVLogger.e(TAG, "catch exception", e);

        }

        String returnPath = zipFilePathFromReflect;

        // Fallback looks for the full file name in nativeLibraryDir; a missing file leaves the
        // result null.
        if (TextUtils.isEmpty(zipFilePathFromReflect)) {
            File soFile = new File(context.getApplicationInfo().nativeLibraryDir, soPathName);
            if (soFile.exists()) {
                RVLogger.d(TAG, "getZipPathFromLibDir from android api " + zipFilePathFromReflect);
                returnPath = soFile.getAbsolutePath();
            } else {
                returnPath = null;
            }
        }
        // Null and empty both end here, so callers never receive an unusable path.
        if (TextUtils.isEmpty(returnPath)) {
            throw new IllegalStateException("zip path empty.");
        }
        return returnPath;
    }

    /**
     * Always returns null, and the log line prints that null.
     */
    private String genPrivateDataDirectorySuffix(boolean composite) {
        String privateDataDirectorySuffix = null;
        RVLogger.d(TAG, "pid " + privateDataDirectorySuffix + ", subprocess " + composite);
        return privateDataDirectorySuffix;
    }

    /**
     * Returns null when no H5GetOptionProvidedKeyProxy is registered.
     */
    private static String[] getOptionProviderKey() {
        H5GetOptionProvidedKeyProxy getKeyProxy = RVProxy.get(H5GetOptionProvidedKeyProxy.class);
        if (null != getKeyProxy) {
            return getKeyProxy.getOptionProvidedKey();
        }
        return null;
    }

    /**
     * Builds the array passed as log_conf: two flags, a callback, then two "[all]" strings, in the
     * order UC reads them.
     */
    private static Object[] initLogConfig() {
        return new Object[]{Boolean.TRUE, Boolean.FALSE, new ValueCallback<Object[]>() {
            @Override
            public final void onReceiveValue(Object[] object) {
                // The callback reads indices 1, 2, 3, 5 and 6 of each record; any exception, such
                // as a shorter array, is caught here so logging cannot throw into UC.
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(":").append(object[1]).append(":").append(object[2]).append(":").append(object[5]);

                    if (object[6] != null) {
                        if ("v".equals(object[3]) || "d".equals(object[3]) || "i".equals(object[3]) || "w".equals(object[3])) {

                        } else if ("e".equals(object[3])) {

                        }
                    } else {
                        if ("v".equals(object[3]) || "d".equals(object[3]) || "i".equals(object[3]) || "w".equals(object[3])) {

                        } else if ("e".equals(object[3])) {

                        }
                    }
                } catch (Throwable t) {

                }
            }
        }, "[all]", "[all]"};

    }

    /**
     * Reads the supportWebRtc manifest meta-data, true only for "yes" in any case.
     */
    private static final boolean supportWebRtc() {
        if (gSupportWebRtc != null) {
            return gSupportWebRtc.booleanValue();
        }
        // Context failures return false without caching, so the next call looks again.
        Context ctx = null;
        try {
            ctx = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        } catch (Throwable t) {
            RVLogger.w(TAG, "[" + "supportWebRtc" + "] get context exception = " + t.toString());
            return false;
        }
        if (ctx == null) {
            RVLogger.w(TAG, "[" + "supportWebRtc" + "] context is null. ");
            return false;
        }

        boolean isSupport = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            String supportWebRtc = "";
            // A manifest with no meta-data makes appInfo.metaData null; the resulting exception is
            // caught and the answer is false.
            Object supportWebRtcValue = appInfo.metaData.get("supportWebRtc");
            if (supportWebRtcValue != null) {
                supportWebRtc = supportWebRtcValue.toString();
            }


            RVLogger.w(TAG, "[" + "supportWebRtc" + "] supportWebRtc = " + supportWebRtc);
            isSupport = "yes".equalsIgnoreCase(supportWebRtc);
        } catch (Throwable e) {
            RVLogger.w("MpaasPropertiesUtil", "supportWebRtc get fail", e);
        }

        // Cached after any lookup that got a context, including a failed one, so the manifest is
        // read at most once in that case.
        gSupportWebRtc = Boolean.valueOf(isSupport);
        return isSupport;
    }

    /**
     * Always returns 0, whatever config and context are given.
     */
    private static int getMultiProcessMode(JSONObject config, Context context) {
        return 0;
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked, so the original Throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
