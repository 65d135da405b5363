package cn.norvavio.moffice.plugin.dex.inject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.open.sdk.interf.DownloadException;
import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.open.sdk.interf.Request;
import cn.norvavio.moffice.open.sdk.interf.RequestPlugin;
import cn.norvavio.moffice.open.sdk.interf.RequestType;
import cn.norvavio.moffice.plugin.app.HttpConnector;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import com.obvivex.emmsdk.component.mam.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Recovery of the injected engine dexes after a failure, and the base of the dex loaders: where a
 * module's archive is kept and unpacked, the load state of each module, the unpacked files and
 * their digests, and the callbacks that hear when a load ends.
 */
public abstract class DexErrorHandler implements IDexLoadPlugin {

    private static final String STATE_PREFS = "wps_dex_load_state";
    private static final String STATUS_LOADING = "loading";
    private static final String STATUS_DONE = "done";

    /** The client through which archives are fetched. */
    protected static RequestPlugin httpClient = new HttpConnector();

    private static final List<LoadDexFinishCallBack> finishCallbacks = new CopyOnWriteArrayList<LoadDexFinishCallBack>();

    /**
     * Where the modules' archives are found: a URL, an asset path ("assets/...") or a directory,
     * to which each module's archive name is added (see resolveUrl).
     */
    protected String downloadUrl;

    protected void registerCallback(LoadDexFinishCallBack callBack) {
        if (callBack != null && !finishCallbacks.contains(callBack)) {
            finishCallbacks.add(callBack);
        }
    }

    protected static void runTask(AsyncTask<?, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The module's archive under base: base + "/" + "writer.zip" (excel.zip, ppt.zip, pdf.zip). */
    static String resolveUrl(String base, Assembly assembly) {
        if (TextUtils.isEmpty(base) || assembly == null) {
            return null;
        }
        return (base.endsWith("/") ? base : base + "/") + assembly.name().toLowerCase(Locale.US) + ".zip";
    }

    /** Where the module's archive is kept once fetched. */
    static String getCachePath(Context context, Assembly assembly) {
        File dir = context.getDir("wps_dex_cache", Context.MODE_PRIVATE);
        return new File(dir, assembly.name().toLowerCase(Locale.US) + ".zip").getAbsolutePath();
    }

    /** Where the module's archive is unpacked. */
    static String getDexDir(Context context, Assembly assembly) {
        File dir = new File(context.getDir("wps_dex", Context.MODE_PRIVATE), assembly.name().toLowerCase(Locale.US));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The paths of the dex and jar files unpacked under dexDir, sorted; empty when there are none. */
    static List<String> parseMd5List(String dexDir) {
        List<String> paths = new ArrayList<String>();
        if (!TextUtils.isEmpty(dexDir)) {
            collectDexes(new File(dexDir), paths);
        }
        Collections.sort(paths);
        return paths;
    }

    private static void collectDexes(File file, List<String> paths) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    collectDexes(child, paths);
                }
            }
        } else if (file.getName().endsWith(".dex") || file.getName().endsWith(".jar")) {
            paths.add(file.getAbsolutePath());
        }
    }

    private static SharedPreferences state(Context context) {
        return context.getApplicationContext().getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
    }

    /** Records an unpacked file ("dex" or "so") and its digest for the root version. */
    static void saveDexFile(Context context, String name, String type, String rootVersion, String md5) {
        SharedPreferences prefs = state(context);
        String namesKey = type + "_names_" + rootVersion;
        List<String> names = new ArrayList<String>(prefs.getStringSet(namesKey, Collections.<String>emptySet()));
        if (!names.contains(name)) {
            names.add(name);
        }
        prefs.edit().putString(type + "_" + rootVersion + "_" + name, md5)
                .putStringSet(namesKey, new java.util.HashSet<String>(names)).commit();
    }

    /** True when the list is not empty and each file is as it was recorded for the root version. */
    static boolean isCacheValid(Context context, Assembly assembly, List<String> dexFiles, String rootVersion) {
        if (dexFiles == null || dexFiles.isEmpty()) {
            return false;
        }
        SharedPreferences prefs = state(context);
        for (String path : dexFiles) {
            File file = new File(path);
            String md5 = prefs.getString("dex_" + rootVersion + "_" + file.getName(), null);
            if (md5 == null || !md5.equals(FileMd5.md5(file))) {
                return false;
            }
        }
        return true;
    }

    /** True when each native library recorded for the root version is still there unchanged. */
    static boolean isSoValid(Context context, String rootVersion) {
        SharedPreferences prefs = state(context);
        File dir = FileMd5.getCacheDir(context);
        for (String name : prefs.getStringSet("so_names_" + rootVersion, Collections.<String>emptySet())) {
            String md5 = prefs.getString("so_" + rootVersion + "_" + name, null);
            if (md5 == null || !md5.equals(FileMd5.md5(new File(dir, name)))) {
                return false;
            }
        }
        return true;
    }

    static String getStatus(Context context, Assembly assembly) {
        return state(context).getString("status_" + assembly.name(), null);
    }

    static void setStatus(Context context, Assembly assembly, String status) {
        state(context).edit().putString("status_" + assembly.name(), status).commit();
    }

    /** True once the module's files were unpacked and recorded. */
    static boolean isLoaded(Context context, Assembly assembly) {
        return STATUS_DONE.equals(getStatus(context, assembly));
    }

    static boolean isLoading(Context context, Assembly assembly) {
        return STATUS_LOADING.equals(getStatus(context, assembly));
    }

    /** True while any module is loading. */
    static boolean isLoadingInProgress(Context context) {
        for (Assembly assembly : Assembly.values()) {
            if (isLoading(context, assembly)) {
                return true;
            }
        }
        return false;
    }

    static void clearLoading(Context context, Assembly assembly) {
        if (isLoading(context, assembly)) {
            state(context).edit().remove("status_" + assembly.name()).commit();
        }
    }

    static void clearLoadingInProgress(Context context) {
        for (Assembly assembly : Assembly.values()) {
            clearLoading(context, assembly);
        }
    }

    static void onPrepare(Context context, Assembly assembly) {
        setStatus(context, assembly, STATUS_LOADING);
        updateProgress(context, assembly, 0.0f);
    }

    static void markDone(Context context, Assembly assembly) {
        setStatus(context, assembly, STATUS_DONE);
    }

    /** Forgets the module's load state, so its files count as not loaded. */
    static void resetState(Context context, Assembly assembly) {
        state(context).edit().remove("status_" + assembly.name()).commit();
    }

    static void markSource(Context context, Assembly assembly, String source) {
        state(context).edit().putString("source_" + assembly.name(), source).commit();
    }

    /** Deletes what an unfinished download of the module's archive left behind. */
    static void cleanupPartial(Context context, Assembly assembly) {
        File partial = new File(getCachePath(context, assembly) + ".tmp");
        if (partial.exists() && !partial.delete()) {
            Log.w(TAG, "cannot delete " + partial);
        }
    }

    static long getCachedLength(Context context, Assembly assembly, String rootVersion) {
        return state(context).getLong("length_" + rootVersion + "_" + assembly.name(), -1L);
    }

    static void saveCachedLength(Context context, Assembly assembly, String rootVersion, long length) {
        state(context).edit().putLong("length_" + rootVersion + "_" + assembly.name(), length).commit();
    }

    static void updateProgress(Context context, Assembly assembly, float progress) {
        DexLog.log("WPS_LITE_TAG", assembly + " dex load " + progress + "%");
    }

    static void onLoaded(Context context, Assembly assembly) {
        notifyFinish(assembly, null);
    }

    static void reportError(Context context, Assembly assembly, Exception error) {
        Log.w(TAG, "dex load of " + assembly + " failed", error);
        notifyFinish(assembly, error);
    }

    static void finishCancel(Context context, Assembly assembly) {
        notifyFinish(assembly, new Exception("dex load of " + assembly + " cancelled"));
    }

    private static void notifyFinish(Assembly assembly, Throwable error) {
        for (LoadDexFinishCallBack callBack : finishCallbacks) {
            finishCallbacks.remove(callBack);
            callBack.onLoadFinish(assembly, error);
        }
    }

    /** The HEAD answer for url; null when it cannot be had. */
    static IResponse requestResponse(RequestPlugin client, String url) {
        try {
            return client.connect(new Request(url, RequestType.HEAD, null, null));
        } catch (IOException e) {
            Log.w(TAG, "cannot reach " + url, e);
            return null;
        }
    }

    /**
     * Fetches url into targetPath, through a ".tmp" file that replaces the target once complete. A
     * target already there is kept unless redownload is set.
     */
    static void startDownload(Context context, Assembly assembly, RequestPlugin client, String url, String targetPath, boolean redownload) throws Exception {
        File target = new File(targetPath);
        if (target.exists() && target.length() > 0 && !redownload) {
            return;
        }
        IResponse response = client.connect(new Request(url, RequestType.GET, null, null));
        if (response == null || !response.isSuccess()) {
            throw new DownloadException("download of " + url + " failed: " + (response == null ? "no response" : response.getHttpCode()));
        }
        File partial = new File(targetPath + ".tmp");
        try {
            FileMd5.writeStream(partial.getAbsolutePath(), response.getByteStream());
        } finally {
            response.close();
        }
        if (target.exists()) {
            target.delete();
        }
        FileMd5.moveFile(partial, target);
    }

    /**
     * The engine found its module broken: the module's load state and the optimized dexes are
     * dropped, so the next open loads it anew.
     */
    public static void handleTargetError(Context context, Assembly assembly) {
        if (context == null || assembly == null) {
            return;
        }
        resetState(context, assembly);
        FileUtil.clearDirectory(context.getDir("wps_dex_unzip", Context.MODE_PRIVATE));
    }

    private static final String TAG = "DexErrorHandler";

    /**
     * A crash from one of the engine modules may come from a broken optimized dex: the optimized
     * dexes (DexInjector's "wps_dex_unzip" directory) are deleted, so the next start optimizes the
     * dexes anew. Crashes from elsewhere change nothing.
     */
    public static void onUncaughtException(Context context, String crashFrom) {
        if (context == null || crashFrom == null) {
            return;
        }
        for (Assembly assembly : Assembly.values()) {
            if (assembly != Assembly.Unkown && crashFrom.contains(assembly.getTaskName())) {
                File dir = context.getDir("wps_dex_unzip", Context.MODE_PRIVATE);
                Log.w(TAG, "crash from " + assembly + ", clearing " + dir);
                FileUtil.clearDirectory(dir);
                return;
            }
        }
    }
}
