/*
 * Starts the SDK's crash-capture handlers once per process from a Context and an optional
 * InitConfig. init fills defaults from the Context (app version, tombstone directory, native
 * library path), then calls FileManager, ActivityMonitor, JavaCrashHandler, AnrHandler and
 * NativeHandler in that order, each gated by enable flags and, for dumps, by API level 21.
 * FileManager is set up before any handler and maintained after all of them. Settings live in
 * static fields, so they are shared process-wide and getLogger serves the logger chosen by the
 * first init.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import xcrash.NativeHandler;

public final class CrashSdk {

    /**
     * Flipped before the null-Context check, so after any first call, even one returning -1, later
     * init calls return 0 and do nothing.
     */
    private static boolean           initialized = false;
    private static String            processName;
    private static String            appVersion;
    private static String            tombstoneDir;
    /**
     * Holds DefaultCrashLogger until an init call supplies a non-null config.logger; getLogger
     * returns it either way.
     */
    private static CrashLogger logger = new DefaultCrashLogger();
    /**
     * Null until init runs; then the application's nativeLibraryDir from ApplicationInfo.
     */
    public static String        nativeLibDir = null;

    private CrashSdk() { }

    /**
     * Returns 0 on repeat calls, -1 for a null Context, else NativeHandler's result, or 0 when
     * NativeHandler is not started; synchronized makes concurrent first calls run one at a time.
     */
    synchronized public static int init(Context ctx, InitConfig config) {
        if (initialized) return 0;
        initialized = true;
        if (null == ctx) return -1;

        Context appCtx = ctx.getApplicationContext();
        // Falls back to the given Context when it reports no application context.
        if (null == appCtx) appCtx = ctx;

        // The config object is written back to (appVersion, tombstoneDir, enableDump), so a
        // caller's InitConfig shows the resolved values afterwards.
        if (null == config) config = new InitConfig();

        if (null != config.logger) logger = config.logger;

        // packageName keeps the raw value for the dump check below, while processName becomes
        // "unknown" when the package name is empty.
        String packageName = processName = appCtx.getPackageName();
        if (TextUtils.isEmpty(processName)) processName = "unknown";

        if (TextUtils.isEmpty(config.appVersion)) config.appVersion = Util.getAppVersion(appCtx);
        appVersion = config.appVersion;

        nativeLibDir = appCtx.getApplicationInfo().nativeLibraryDir;

        // Default directory example: a getFilesDir() of /x/files gives /x/files/tombstones.
        if (TextUtils.isEmpty(config.tombstoneDir)) config.tombstoneDir = appCtx.getFilesDir() + "/tombstones";
        tombstoneDir = config.tombstoneDir;

        int myPid = android.os.Process.myPid();

        String targetProcess = null;
        // The process name is looked up only when a Java-crash or dump flag is on; otherwise the
        // handlers receive a null targetProcess.
        if (config.enableJavaCrash || config.enableDump) {
            targetProcess = Util.getProcessName(appCtx, myPid);
            // Dumps stay on only in the process named after the package: for package com.app
            // running as com.app:remote, enableDump turns false, which also changes the
            // ActivityMonitor, AnrHandler and NativeHandler checks below.
            if (config.enableDump && (TextUtils.isEmpty(targetProcess) || !targetProcess.equals(packageName))) {
                config.enableDump = false;
            }
        }

        FileManager.getInstance().initialize(config.tombstoneDir, config.anrTimeoutSec, config.nativeLogCount, config.maxDumpCount, config.javaLogCount, config.logBufferSize, config.timeoutMs);

        // ActivityMonitor needs an Application; a plain Context here skips it without error.
        if ((config.enableJavaCrash || config.enableNative || config.enableDump) && (appCtx instanceof Application)) {
            ActivityMonitor.getInstance().initialize((Application)appCtx);
        }

        if (config.enableJavaCrash) {
            JavaCrashHandler.getInstance().initialize(appCtx, myPid, targetProcess, processName, config.appVersion, config.tombstoneDir,
                    config.enableAnr, config.javaMaxStack, config.javaMaxLines, config.javaMaxDepth,
                    config.enableJavaThreads, config.enableJavaMemory, config.enableJavaFds,
                    config.ignoreLevel, config.ignoreList, config.extraCallback,
                    config.eventListener);
        }

        // Below API 21 dumps go through AnrHandler; from 21 on, through NativeHandler instead.
        if (config.enableDump && Build.VERSION.SDK_INT < 21) {
            AnrHandler.getInstance().initialize(appCtx, myPid, targetProcess, processName, config.appVersion, config.tombstoneDir,
                    config.enableCompress, config.maxDumpAge, config.maxDumpSize, config.maxDumpFiles,
                    config.enableDumpFormat, config.enableDumpRetry, config.nativeCallback, 
                    config.sendCallback);
        }

        int ndkErrCode = 0;
        // On API 19 with both enableNative and enableDump true, AnrHandler and NativeHandler both
        // start, and NativeHandler receives false for its dump argument.
        if ((config.enableNative) || (config.enableDump && Build.VERSION.SDK_INT >= 21)) {
            ndkErrCode = NativeHandler.getInstance().initialize(appCtx, config.dumpCallback, processName, config.appVersion, config.tombstoneDir,
                    config.enableNative, config.enableNativeSignal, config.nativeBufferSize, config.nativeMaxStack, config.nativeMaxLines,
                    config.enableNativeMaps, config.enableNativeFds, config.enableNativeThreads, config.enableNativeMemory, config.enableNativeRegs,
                    config.nativeIgnoreLevel, config.nativeIgnoreList, config.javaCallback, (config.enableDump && Build.VERSION.SDK_INT >= 21), config.enableUpload,
                    config.enableCompress, config.maxDumpAge, config.maxDumpSize, config.maxDumpFiles,
                    config.enableDumpFormat, config.enableDumpRetry, config.nativeCallback, 
                    config.sendCallback);
        }

        // Runs after all handler setup, whether or not any handler started.
        FileManager.getInstance().maintain();

        return ndkErrCode;
    }

    /**
     * Fields are package-private with the defaults shown; outside the taurus package only the four
     * setters below can change them, each returning this for chaining.
     */
    public static class InitConfig {
        String appVersion      = null;
               String tombstoneDir    = null;
               int    timeoutMs       = 5000;
               CrashLogger logger     = null;
               DumpCallback dumpCallback    = null;
               CrashEventListener eventListener   = null;
               int                       javaLogCount    = 0;
               int                       logBufferSize   = 128;
               boolean                   enableJavaCrash = true;
               boolean                   enableAnr       = true;
               int                       anrTimeoutSec   = 10;
               int                       javaMaxStack    = 50;
               int                       javaMaxLines    = 50;
               int                       javaMaxDepth    = 200;
               boolean                   enableJavaThreads = true;
               boolean                   enableJavaMemory = true;
               boolean                   enableJavaFds = true;
               int                       ignoreLevel = 0;
               String[]                  ignoreList = null;
               CrashCallback    extraCallback = null;
               boolean                   enableNative       = true;
               boolean                   enableNativeSignal = true;
               int                       nativeLogCount  = 10;
               int                       nativeBufferSize = 50;
               int                       nativeMaxStack  = 50;
               int                       nativeMaxLines  = 200;
               boolean                   enableNativeMaps = true;
               boolean                   enableNativeFds = true;
               boolean                   enableNativeThreads = true;
               boolean                   enableNativeMemory = true;
               boolean                   enableNativeRegs   = true;
               int                       nativeIgnoreLevel = 0;
               String[]                  nativeIgnoreList = null;
               CrashCallback    javaCallback   = null;
               boolean                   enableDump           = true;
               boolean                   enableUpload        = true;
               boolean                   enableCompress = true;
               int                       maxDumpCount   = 10;
               int                       maxDumpAge      = 50;
               int                       maxDumpSize     = 50;
               int                       maxDumpFiles    = 200;
               boolean                   enableDumpFormat = true;
               boolean                   enableDumpRetry = true;
               CrashCallback    nativeCallback = null;
               CrashCallback    sendCallback   = null;

        public InitConfig setExtraCallback(CrashCallback cb) { this.extraCallback = cb; return this; }
        public InitConfig setTombstoneDir(String d) { this.tombstoneDir =  d; return this; }
        public InitConfig setNativeCallback(CrashCallback cb) { this.nativeCallback = cb; return this; }
        public InitConfig setJavaCallback(CrashCallback cb) { this.javaCallback = cb; return this; }
    }

    public static CrashLogger getLogger() {
        return logger;
    }
}
