/*
 * Builds a document view for an Activity from a launch Bundle and records usage statistics around
 * it. createWPSView checks storage permission, initialises the application singletons and
 * optionally installs a statistics proxy. It then picks an Assembly from the detected document
 * type, logs an open event and hands off to createWPSViewByAssembly. That method wires the view
 * with signature, loading, retry, debug and dex-loading collaborators, plus a life-hook handler
 * that reports resume, pause and open results. The process helpers ensure the stat proxy is
 * installed only in the process whose name equals the package name.
 */
package cn.norvavio.moffice.plugin.single.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import cn.norvavio.moffice.common.KStatAgentUtil;
import cn.norvavio.moffice.common.statistics.BaseStatProxyHandler;
import cn.norvavio.moffice.common.statistics.KStatAgent;
import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.open.sdk.BaseAdapter;
import cn.norvavio.moffice.open.sdk.WPSView;
import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.open.sdk.interf.ILifeHookHandler;
import cn.norvavio.moffice.open.sdk.interf.RequestPlugin;
import cn.norvavio.moffice.plugin.sign.SignatureImpl;
import cn.norvavio.moffice.plugin.app.ResourceHelper;
import cn.norvavio.moffice.plugin.app.WPSLiteInstallApplication;
import cn.norvavio.moffice.plugin.app.HttpConnector;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.JointDebugHandler;
import cn.norvavio.moffice.plugin.app.ErrorRetryHandler;
import cn.norvavio.moffice.plugin.app.LoadingHandler;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord;
import cn.norvavio.moffice.plugin.app.helper.LabelRecord.DocumentType;
import cn.norvavio.moffice.plugin.app.helper.OpenIntentHelper;
import cn.norvavio.moffice.plugin.dex.inject.DexErrorHandler;
import cn.norvavio.moffice.plugin.dex.inject.DexUtil;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WPSViewHelper {

    /**
     * Asks the PackageManager for the package's info. An empty name, a null result or any thrown
     * exception, such as the lookup failing for an absent package, all give false.
     */
    private static boolean checkAppInstalled(Context mContext, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Logs and returns null when storage access is missing, the FILEPATH entry is empty or the
     * type is not recognised. bundle must not be null, since it is read without a check.
     */
    public static WPSView createWPSView(Activity activity, Bundle bundle) {
        // From Android 11 (R), all-files access is required. From 6.0 to 10, the runtime
        // WRITE_EXTERNAL_STORAGE grant is checked instead, and older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Log.e("WPS_LITE_TAG", "CreateWPSView Error, 未申请MANAGE_EXTERNAL_STORAGE权限");
                return null;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("WPS_LITE_TAG", "CreateWPSView Error, 未申请WRITE_EXTERNAL_STORAGE权限");
                return null;
            }
        }


        // These initialisation steps run before the path is examined, so they happen even when the
        // method later returns null for a bad path or type.
        WPSLiteInstallApplication.getInstance().onCreate(activity.getApplication());
        AppInfo2.getInstance().init(activity.getApplication());
        WPSLiteInstallApplication.getInstance().initByLazyActivity(activity);
        deployStatProxy(activity, bundle);
        // A true flag switches debug work on. False or absent leaves the current setting
        // untouched.
        if (bundle.getBoolean("WPS_LITE_DEBUG_TAG", false)) {
            CustomAppConfig.setDebugWork(true);
        }

        String path = bundle.getString("FILEPATH");
        if (TextUtils.isEmpty(path)) {
            Log.e("WPS_LITE_TAG", "CreateWPSView Error, 文档路径不是正常的File路径");
            return null;
        }
        OpenIntentHelper helper = new OpenIntentHelper(activity);
        DocumentType type = helper.detectAppType(path);
        if (type == null) {
            Log.e("WPS_LITE_TAG", "CreateWPSView Error, 文档不是可识别的支持类型");
            return null;
        }
        // Writer is the default. ET maps to Excel, PDF to PDF and PPT to PPT, and any other
        // recognised type keeps Writer.
        Assembly assembly = Assembly.Writer;
        switch (type) {
            case ET:
                assembly = Assembly.Excel;
                break;
            case PDF:
                assembly = Assembly.PDF;
                break;
            case PPT:
                assembly = Assembly.PPT;
                break;

        }
        // The open event is logged with success false, before the view exists.
        eventOpenDocument(activity, bundle, path, false, type);
        return createWPSViewByAssembly(activity, bundle, new File(path), assembly);
    }

    /**
     * extras may be null. It is checked before the app key and the total-dex flag are read, but is
     * passed unchecked to DexUtil.
     */
    public static WPSView createWPSViewByAssembly(final Activity activity, final Bundle extras, final File contentFile,
                                                  final Assembly assembly) {
        WPSView wpsView = new WPSView(activity, assembly, ResourceHelper.getResourceProxy(activity));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wpsView.setLayoutParams(layoutParams);

        wpsView.setSignature(new SignatureImpl(), extras == null ? null : extras.getString("WPS_LITE_APP_KEY"));
        wpsView.setLoadingHandler(new LoadingHandler());
        wpsView.setErrorRetryHandler(new ErrorRetryHandler());
        wpsView.setBuildJointDebugHandler(new JointDebugHandler());
        // The adapter closes over activity, extras and contentFile. Its dex plugin and request
        // connector are created once per adapter and returned on every call.
        wpsView.setAdapter(new BaseAdapter() {
            private IDexLoadPlugin dexLoadPlugin = DexUtil.getDexLoadPlugin(extras);
            private RequestPlugin requestPlugin = new HttpConnector();

            @Override
            public final File getContentFile() {
                return contentFile;
            }

            @Override
            public final RequestPlugin getRequestPlugin() {
                return requestPlugin;
            }


            @Override
            public final IDexLoadPlugin getDexLoadPlugin() {
                return dexLoadPlugin;
            }

            @Override
            public final boolean needDownloadDex() {
                return CustomAppConfig.isDexLoadEnable();
            }

            @Override
            public final boolean needDownloadTotalDex() {
                // Precedence is as follows: an intent extra, when present, decides even if false;
                // otherwise a true flag in extras wins; otherwise the app config decides. For
                // example, intent false plus extras true gives false.
                if (activity.getIntent().hasExtra("WPS_LITE_MODULE_TOTAL_DEX")) {
                    return activity.getIntent().getBooleanExtra("WPS_LITE_MODULE_TOTAL_DEX", false);
                }
                if (extras != null && extras.getBoolean("WPS_LITE_MODULE_TOTAL_DEX", false)) {
                    return true;
                }
                return CustomAppConfig.isDexLoadTotalEnable();
            }
        });
        // A null contentFile gives an empty path for the statistics calls.
        wpsView.setLifeHookHandler(new ViewLifeHookHandler(contentFile != null ? contentFile.getAbsolutePath() : "", activity.getLocalClassName()));
        return wpsView;
    }

    /**
     * Instantiates the named class through its no-argument constructor and installs it as the stat
     * proxy. Any failure, from a missing class to a failed cast, is swallowed and leaves the proxy
     * unchanged.
     */
    public static void deployStatProxy(Context mContext, Bundle bundle) {
        try {
            String statProxyName = bundle.getString("WPS_LITE_STAT_PROXY_CLASS");
            if (TextUtils.isEmpty(statProxyName)) {
                return;
            }
            String curProcessName = getProcessName(mContext);
            // Only the process whose name equals the package name qualifies. For package a.b, a
            // process named a.b:remote passes the prefix filter in getAppProcessInfo but fails
            // this test, and an unresolved name also returns.
            if (TextUtils.isEmpty(curProcessName) || !curProcessName.equals(mContext.getPackageName())) {
                return;
            }
            Class clz = Class.forName(statProxyName);
            BaseStatProxyHandler statProxyHandler = (BaseStatProxyHandler) clz.newInstance();
            KStatAgent.setStatProxy(statProxyHandler);
        } catch (Exception ignored) {
        }
    }

    public static void eventOpenDocument(Context context, Bundle bundle, String path, boolean success, DocumentType type) {
        String caller = "";
        if (bundle != null) {
            caller = bundle.getString("intent_caller");
        }

        // The type name is lowercased, so PDF is sent as pdf. The caller stays empty when bundle
        // is null, and the last argument reports whether one fixed package is installed.
        KStatAgentUtil.eventOpenDocument(type.name().toLowerCase(), caller, path, success, checkAppInstalled(context.getApplicationContext(), "cn.norvavio.moffice_eng"));
    }

    /**
     * Collects running processes whose names start with this package name, e.g. both a.b and
     * a.b:remote. Returns null, not an empty list, when the context or ActivityManager is null or
     * nothing matches.
     */
    public static List<RunningAppProcessInfo> getAppProcessInfo(Context mContext) {
        if (mContext == null) {
            return null;
        }
        List<RunningAppProcessInfo> processes = null;
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<RunningAppProcessInfo> info = manager.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> iterator = info.iterator();
        while (iterator.hasNext()) {
            RunningAppProcessInfo appProcess = iterator
                    .next();
            if (appProcess.processName != null
                    && appProcess.processName.startsWith(mContext.getPackageName())) {
                if (processes == null) {
                    processes = new ArrayList<RunningAppProcessInfo>();
                }
                processes.add(appProcess);
            }
        }
        return processes;
    }

    /**
     * Returns the name of the listed process whose pid equals the caller's pid, or null when none
     * matches.
     */
    public static String getProcessName(Context mContext) {
        List<RunningAppProcessInfo> processInfos = getAppProcessInfo(mContext);
        String processName = null;
        for (int i = 0; processInfos != null && i < processInfos.size(); ++i) {
            RunningAppProcessInfo process = processInfos
                    .get(i);
            if (process != null && process.pid == Process.myPid()) {
                processName = process.processName;
                return processName;
            }
        }
        return null;
    }

    /**
     * Reports view lifecycle to statistics, using the content path and activity name fixed at
     * construction. Only resume, pause, openResult and onTargetError act; the other callbacks are
     * empty.
     */
    static final class ViewLifeHookHandler implements ILifeHookHandler {
        private String contentPath;
        private String activityName;

        ViewLifeHookHandler(String path, String activityName) {
            this.contentPath = path;
            this.activityName = activityName;
        }

        @Override
        public final void onCreate() {
        }

        @Override
        public final void onAttachedToWindow() {
        }

        @Override
        public final void onDetachedFromWindow() {
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onResume() {
            KStatAgentUtil.onResume(contentPath, activityName);
        }

        @Override
        public final void onPause() {
            KStatAgentUtil.onPause(contentPath, activityName);
        }

        @Override
        public final void onStop() {
        }

        @Override
        public final void onDestroy() {
        }

        @Override
        public final void onRestart() {

        }

        @Override
        public final void openResult(Throwable t) {
            KStatAgentUtil.eventOpenResult(contentPath, t);
        }

        @Override
        public final void onTargetError(Context context, Assembly assembly) {
            // Target errors are delegated with the supplied context and the view's assembly.
            DexErrorHandler.handleTargetError(context, assembly);
        }
    }
}
