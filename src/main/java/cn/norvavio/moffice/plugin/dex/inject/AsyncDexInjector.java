/*
 * Prepares and loads the plugin's dex code on AsyncTasks, reporting through DexErrorHandler's
 * static helpers. startLoadDex registers the finish callback and runs a DexLoadTask, which
 * extracts the packaged archive to the assembly's cache path, stores its MD5 under the file name
 * plus root version, unzips and hashes each contained file and reports progress from 0 to 100. On
 * a later run a cached archive whose MD5 still matches, with valid per-file entries and .so state,
 * is accepted without extraction. injectDex runs a DexInjectTask instead; cancel stops the last
 * task of each kind.
 */
package cn.norvavio.moffice.plugin.dex.inject;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.plugin.app.util.PreferenceStore;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

import java.io.File;
import java.util.List;

public final class AsyncDexInjector extends DexErrorHandler {
    /**
     * Held so cancel can reach the last tasks started.
     */
    private DexInjectTask currentTask;
    private DexLoadTask loadTask;

    final static class DexLoadTask extends AsyncTask<Object, Void, Void> {
        private int unpackedCount;
        private Assembly assembly;
        private Context context;
        private String dexPath;

        private DexLoadTask(Context context, Assembly assembly, String dexUrl) {
            this.assembly = assembly;
            // The application context is kept because the task outlives the call that starts it.
            this.context = context.getApplicationContext();
            this.dexPath = DexErrorHandler.resolveUrl(dexUrl, assembly);
        }

        DexLoadTask(Context context, Assembly assembly, String dexUrl, byte b) {
            this(context, assembly, dexUrl);
        }

        /**
         * Progress goes 0, then 5 after locating the cache file, 20 after the cache check, 40, 50,
         * per-file steps capped at 90, and 100 when done. Any exception resets the assembly state
         * and is reported rather than thrown.
         */
        private Void unpackDex() {
            try {
                DexErrorHandler.updateProgress(this.context, this.assembly, 0.0f);
                this.unpackedCount = 0;
                String outputPath = DexErrorHandler.getCachePath(this.context, this.assembly);
                File file = new File(outputPath);
                final String rootVersion = CustomAppConfig.getRootVersion();
                DexErrorHandler.updateProgress(this.context, this.assembly, 5.0f);
                if (file.exists()) {
                    // The key includes the root version, so a new root version finds no stored
                    // hash and forces re-extraction.
                    String storedHash = PreferenceStore.getString(this.context, file.getName() + rootVersion, null);
                    // An empty or missing stored hash always re-extracts.
                    if (!TextUtils.isEmpty(storedHash) && TextUtils.equals(FileMd5.md5(file), storedHash)) {
                        List<String> readEntries = DexErrorHandler.parseMd5List(DexErrorHandler.getDexDir(this.context, this.assembly));
                        boolean cacheValid = DexErrorHandler.isCacheValid(this.context, this.assembly, readEntries, rootVersion);
                        boolean upToDate = DexErrorHandler.isSoValid(this.context, rootVersion) && cacheValid;
                        DexErrorHandler.updateProgress(this.context, this.assembly, 20.0f);
                        if (upToDate) {
                            DexErrorHandler.markDone(this.context, this.assembly);
                            DexErrorHandler.updateProgress(this.context, this.assembly, 100.0f);
                            DexErrorHandler.onLoaded(this.context, this.assembly);
                            return null;
                        }
                    }
                }
                DexErrorHandler.resetState(this.context, this.assembly);

                // Strip the assets prefix to get the asset name
                FileMd5.extractAsset(this.context,
                        TextUtils.isEmpty(this.dexPath) ? null
                        : this.dexPath.startsWith("assets/") ? this.dexPath.substring(7)
                        : this.dexPath.startsWith("assets://") ? this.dexPath.substring(9) : this.dexPath,
                        outputPath);

                DexErrorHandler.updateProgress(this.context, this.assembly, 40.0f);
                String hashOf = FileMd5.md5(file);
                DexErrorHandler.updateProgress(this.context, this.assembly, 50.0f);
                // Written after extraction so the next run's hash comparison can skip it.
                PreferenceStore.putString(this.context, file.getName() + rootVersion, hashOf);
                // Each unpacked file's MD5 is saved for the next run's cache check.
                DexUnzipper.extractAndLoad(this.context, outputPath, DexErrorHandler.getDexDir(this.context, this.assembly), new DexUnzipper.FileCallback() {
                    @Override
                    public final void onFileReady(File file, String name, String type) {
                        String hashOf = FileMd5.md5(file);
                        DexErrorHandler.saveDexFile(DexLoadTask.this.context, name, type, rootVersion, hashOf);
                        DexLoadTask.this.unpackedCount = DexLoadTask.this.unpackedCount + 1;
                        // Five points per file above 50: the first file gives 55, the eighth 90,
                        // later files stay at 90.
                        int progress = DexLoadTask.this.unpackedCount * 5 + 50;
                        if (progress >= 90) {
                            progress = 90;
                        }
                        DexErrorHandler.updateProgress(DexLoadTask.this.context, DexLoadTask.this.assembly, progress);
                    }
                });
                DexErrorHandler.markDone(this.context, this.assembly);
                DexErrorHandler.updateProgress(this.context, this.assembly, 100.0f);
                DexErrorHandler.onLoaded(this.context, this.assembly);
            } catch (Exception e) {
                DexErrorHandler.resetState(this.context, this.assembly);
                DexErrorHandler.reportError(this.context, this.assembly, e);
            }
            return null;
        }

        @Override
        protected final Void doInBackground(Object... params) {
            return unpackDex();
        }

        @Override
        protected final void onCancelled() {
            // Runs on the main thread after cancellation, resetting state and reporting the
            // cancel.
            DexErrorHandler.resetState(this.context, this.assembly);
            DexErrorHandler.finishCancel(this.context, this.assembly);
            super.onCancelled();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground.
            DexErrorHandler.onPrepare(this.context, this.assembly);
        }
    }

    @Override
    public final void cancel() {
        DexInjectTask dexInjectTask = this.currentTask;
        if (dexInjectTask != null) {
            // cancel(true) also interrupts a task already running.
            dexInjectTask.cancel(true);
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public final void injectDex(Context context, Assembly assembly, Callback callback) {
        this.currentTask = new DexInjectTask(assembly, context, callback);
        runTask(this.currentTask);
    }

    @Override
    public final void startLoadDex(Context context, Assembly assembly, boolean z, IDexLoadPlugin.LoadDexFinishCallBack loadDexFinishCallBack) {
        // Registered before the task starts, so it is in place before any background step
        // finishes.
        registerCallback(loadDexFinishCallBack);
        this.loadTask = new DexLoadTask(context.getApplicationContext(), assembly, this.downloadUrl, (byte) 0);
        runTask(this.loadTask);
    }
}
