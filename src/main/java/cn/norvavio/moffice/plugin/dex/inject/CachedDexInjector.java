/*
 * Loads an assembly's dex and native files, reusing what is already cached on disk and otherwise
 * downloading and unpacking the archive. startLoadDex registers the finish callback and runs a
 * CacheLoadTask in the background, injectDex runs a DexInjectTask, and cancel stops whichever of
 * the two was last started. The task resolves the download URL and checks the cached dex MD5 list
 * and native libraries against the root version. A non-silent run injects straight from a valid
 * cache. Otherwise, unless a load is already marked for the assembly, it checks the recorded
 * archive length before reusing the cache, and falls back to downloading, extracting, recording
 * per-file MD5s and marking the assembly done.
 */
package cn.norvavio.moffice.plugin.dex.inject;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.open.sdk.interf.DownloadException;
import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.plugin.dex.inject.core.DexInjector;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;
import cn.norvavio.moffice.util.NetUtil;

import java.io.File;
import java.util.List;

/**
 * Each task is kept in a field so cancel() can reach it; starting a new task replaces the
 * reference without cancelling the previous one.
 */
public final class CachedDexInjector extends DexErrorHandler {
    private DexInjectTask loadTask;
    private CacheLoadTask cacheTask;

    @Override
    public final void cancel() {
        // Either field is still null if cancel() comes before the matching start method, hence the
        // checks.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        if (this.cacheTask != null) {
            this.cacheTask.cancel(true);
        }
    }

    @Override
    public final void injectDex(Context context, Assembly assembly, Callback callback) {
        // The task gets the application context, so it does not keep the caller's context alive
        // while it runs.
        Context applicationContext = context.getApplicationContext();
        this.loadTask = new DexInjectTask(assembly, applicationContext, callback);
        runTask(this.loadTask);
    }

    @Override
    public final void startLoadDex(Context context, Assembly assembly, boolean silent, IDexLoadPlugin.LoadDexFinishCallBack loadDexFinishCallBack) {
        // A null or Unkown assembly returns before the callback is registered, so that callback is
        // never called for this request.
        if (assembly == null || assembly == Assembly.Unkown) {
            return;
        }
        registerCallback(loadDexFinishCallBack);
        // downloadUrl is the inherited field as it stands at this moment; later changes do not
        // reach this task.
        this.cacheTask = new CacheLoadTask(context.getApplicationContext(), assembly, this.downloadUrl, silent);
        runTask(this.cacheTask);
    }

    static final class CacheLoadTask extends AsyncTask<Void, Void, Void> {
        private Assembly assembly;
        private Context context;
        private String dexUrl;
        private boolean silent;

        private CacheLoadTask(Context context, Assembly assembly, String dexUrl, boolean silent) {
            this.assembly = assembly;
            this.context = context.getApplicationContext();
            this.silent = silent;
            this.dexUrl = dexUrl;
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            boolean cacheUsable;
            final Context context = this.context;
            // An empty URL ends the task with an error before any cache file is examined.
            String resolveUrl = resolveUrl(this.dexUrl, this.assembly);
            if (TextUtils.isEmpty(resolveUrl)) {
                reportError(this.context, this.assembly, new DownloadException("download url is null! please check"));
                return null;
            }
            String cachePath = getCachePath(context, this.assembly);
            File file = new File(cachePath);
            String dexDir = getDexDir(context, this.assembly);
            List<String> parseMd5List = parseMd5List(dexDir);
            final String rootVersion = CustomAppConfig.getRootVersion();
            boolean isCacheValid = isCacheValid(context, this.assembly, parseMd5List, rootVersion);
            boolean isSoValid = isSoValid(context, rootVersion);
            boolean redownload = false;
            // The cache counts as usable only when both the native-library check and the dex MD5
            // check pass.
            if (isSoValid && isCacheValid) {
                cacheUsable = true;
            } else {
                cacheUsable = false;
            }
            // A non-silent run injects from a usable cache at once. A false result returns without
            // onLoaded, while an exception resets state and falls through to the checks below.
            if (cacheUsable && !this.silent) {
                try {
                    if (DexInjector.injectDex(context, parseMd5List, this.assembly)) {
                        onLoaded(this.context, this.assembly);
                    }
                    return null;
                } catch (Exception injectError) {
                    resetState(context, this.assembly);
                }
            }
            // If the assembly is already marked as loading, the task does nothing more and returns
            // without any callback.
            if (!isLoading(this.context, this.assembly)) {
                if (cacheUsable) {
                    // The recorded length must equal the archive file's current length and be
                    // positive. A recorded 0 for an empty or missing file fails this and forces a
                    // redownload.
                    if (getCachedLength(context, this.assembly, rootVersion) == file.length() && file.length() > 0) {
                        // Give a load that is already running up to three chances to finish
                        int i = 0;
                        // Waits at most three rounds of 2 s, so 6 s in total, before giving up on
                        // the other load.
                        while (isLoadingInProgress(context) && i < 3) {
                            i++;
                            DexLog.log("WPS_LITE_TAG", "DexLoadHelper waiting...");
                            try {
                                // An interrupt, such as from cancel(true), only ends the current
                                // sleep early; the loop continues until its three rounds end or
                                // the in-progress flag clears.
                                Thread.sleep(2000L);
                            } catch (Exception sleepError) {
                            }
                        }
                        if (!isLoadingInProgress(context)) {
                            try {
                                // Unlike the injection above, the boolean result is not checked
                                // here, and onLoaded runs whenever no exception is thrown.
                                DexInjector.injectDex(context, parseMd5List, this.assembly);
                                onLoaded(this.context, this.assembly);
                                // After a successful injection the server is asked again only to
                                // refresh the recorded length; a 2xx reply with a positive length
                                // overwrites it.
                                IResponse requestResponse = requestResponse(httpClient, resolveUrl);
                                if (requestResponse != null) {
                                    int httpCode = requestResponse.getHttpCode();
                                    long contentLength = requestResponse.getContentLength();
                                    if (httpCode < 300 && httpCode >= 200 && contentLength > 0) {
                                        saveCachedLength(context, this.assembly, rootVersion, contentLength);
                                    }
                                    requestResponse.close();
                                }
                                return null;
                            } catch (Exception injectError) {
                                // A failed injection resets state and sets redownload, so control
                                // falls through to the download block with that flag on.
                                resetState(context, this.assembly);
                                redownload = true;
                            }
                        } else {
                            // The other load is still running after the waits, so both flags are
                            // cleared and a fresh download starts, with redownload still false.
                            clearLoading(context, this.assembly);
                            clearLoadingInProgress(context);
                        }
                    } else {
                        redownload = true;
                    }
                } else {
                    if (!isSoValid) {
                        DexLog.log("WPS_LITE_TAG", "DexLoadHelper Cache So is invalid");
                    }
                    if (!isCacheValid) {
                        DexLog.log("WPS_LITE_TAG", "DexLoadHelper Cache Dex is invalid");
                    }
                }
                // This block is reached when the cache is unusable, when the length check fails,
                // or after either fallback above.
                try {
                    try {
                        resetState(context, this.assembly);
                        // Without a network the task reports an error and returns; the finally
                        // block still clears the loading mark.
                        if (!NetUtil.isUsingNetwork(this.context)) {
                            reportError(this.context, this.assembly, new NetworkErrorException("no network"));
                            return null;
                        }
                        // The loading status is set here and always cleared by the finally block,
                        // however this block ends.
                        setStatus(this.context, this.assembly, "loading");
                        if (!this.silent) {
                            markSource(this.context, this.assembly, "moffice-true");
                        }
                        startDownload(this.context, this.assembly, httpClient, resolveUrl, cachePath, redownload);
                        // Each extracted file's MD5 is saved under its name and type together with
                        // the root version, which the cache check on a later run compares against.
                        DexUnzipper.extractAndLoad(context, cachePath, dexDir, new DexUnzipper.FileCallback() {
                            @Override
                            public final void onFileReady(File readyFile, String name, String type) {
                                saveDexFile(context, name, type, rootVersion, FileMd5.md5(readyFile));
                            }
                        });
                        markDone(this.context, this.assembly);
                        // Records the downloaded archive's length, which the next run's length
                        // check compares with the file on disk.
                        saveCachedLength(context, this.assembly, rootVersion, file.length());
                        onLoaded(this.context, this.assembly);
                    } catch (Exception loadError) {
                        resetState(this.context, this.assembly);
                        reportError(this.context, this.assembly, loadError);
                    }
                } finally {
                    clearLoading(context, this.assembly);
                    // Partial files are cleaned up only on non-silent runs; silent runs leave them
                    // in place.
                    if (!this.silent) {
                        cleanupPartial(this.context, this.assembly);
                    }
                }
            }
            return null;
        }

        @Override
        protected final void onCancelled() {
            resetState(this.context, this.assembly);
            clearLoading(this.context, this.assembly);
            finishCancel(this.context, this.assembly);
            super.onCancelled();
        }
    }
}
