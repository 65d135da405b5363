/*
 * Loads an assembly's dex and native files from a local archive, without downloading anything.
 * startLoadDex registers the finish callback and runs an UpdateLoadTask, which uses the resolved
 * download URL as a file path. It compares the archive's MD5 with the value stored under the
 * archive's file name. A changed or unknown MD5 triggers a fresh extraction and stores the new
 * value. A matching MD5 reuses the extracted files if the dex and native-library checks pass, and
 * re-extracts them otherwise. Progress is reported in steps from 0 to 100, and any exception
 * resets state and is reported as an error.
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

public final class UpdateDexInjector extends DexErrorHandler {
    private DexInjectTask loadTask;
    private UpdateLoadTask updateTask;

    @Override
    public final void cancel() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        if (this.updateTask != null) {
            this.updateTask.cancel(true);
        }
    }

    @Override
    public final void injectDex(Context context, Assembly assembly, Callback callback) {
        // The context is passed as given, whereas startLoadDex hands its task the application
        // context.
        this.loadTask = new DexInjectTask(assembly, context, callback);
        runTask(this.loadTask);
    }

    @Override
    public final void startLoadDex(Context context, Assembly assembly, boolean silent, IDexLoadPlugin.LoadDexFinishCallBack loadDexFinishCallBack) {
        registerCallback(loadDexFinishCallBack);
        // The URL is resolved in the task's constructor, on the calling thread, before the task
        // starts.
        this.updateTask = new UpdateLoadTask(context.getApplicationContext(), assembly, this.downloadUrl);
        runTask(this.updateTask);
    }

    static final class UpdateLoadTask extends AsyncTask<Void, Void, Void> {
        private Assembly assembly;
        private Context context;
        private String dexPath;

        private UpdateLoadTask(Context context, Assembly assembly, String downloadUrl) {
            this.assembly = assembly;
            this.context = context.getApplicationContext();
            this.dexPath = resolveUrl(downloadUrl, assembly);
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            Context context = this.context;
            boolean cacheUsable = false;
            try {
                updateProgress(context, this.assembly, 0.0f);
                File file = new File(this.dexPath);
                final String rootVersion = CustomAppConfig.getRootVersion();
                // The stored MD5 is keyed by the archive's file name and defaults to null when
                // none was saved.
                String storedMd5 = PreferenceStore.getStoredMd5(context, file.getName(), null);
                updateProgress(context, this.assembly, 5.0f);
                // A missing archive is reported without throwing, so the catch block below is not
                // involved.
                if (!file.exists()) {
                    resetState(context, this.assembly);
                    reportError(context, this.assembly, new Exception(file.getAbsolutePath() + " is not exists, please check!"));
                } else {
                    String md5 = FileMd5.md5(file);
                    updateProgress(context, this.assembly, 20.0f);
                    // An empty MD5, a changed archive or a first run with no stored value all take
                    // this branch and extract again.
                    if (TextUtils.isEmpty(md5) || !TextUtils.equals(md5, storedMd5)) {
                        resetState(context, this.assembly);
                        DexUnzipper.extractAndLoad(context, this.dexPath, getDexDir(context, this.assembly), new DexUnzipper.FileCallback() {
                            @Override
                            public final void onFileReady(File readyFile, String name, String type) {
                                saveDexFile(UpdateLoadTask.this.context, name, type, rootVersion, FileMd5.md5(readyFile));
                            }
                        });
                        updateProgress(context, this.assembly, 90.0f);
                        // The new MD5 is saved only after extraction succeeds; if extraction
                        // throws, the old value stays and the next run extracts again.
                        PreferenceStore.setStoredMd5(context, file.getName(), md5);
                        markDone(context, this.assembly);
                        updateProgress(context, this.assembly, 100.0f);
                        onLoaded(context, this.assembly);
                    } else {
                        // The archive is unchanged here, so only the extracted files are checked
                        // against their recorded MD5s and the root version.
                        List<String> parseMd5List = parseMd5List(getDexDir(context, this.assembly));
                        boolean isCacheValid = isCacheValid(context, this.assembly, parseMd5List, rootVersion);
                        boolean isSoValid = isSoValid(context, rootVersion);
                        updateProgress(context, this.assembly, 40.0f);
                        if (isSoValid && isCacheValid) {
                            cacheUsable = true;
                        }
                        // A valid cache skips extraction entirely, and progress jumps from 40
                        // straight to 100.
                        if (cacheUsable) {
                            markDone(context, this.assembly);
                            updateProgress(context, this.assembly, 100.0f);
                            onLoaded(context, this.assembly);
                        } else {
                            // An invalid cache is rebuilt the same way as a changed archive, and
                            // the unchanged MD5 is stored again.
                            resetState(context, this.assembly);
                            DexUnzipper.extractAndLoad(context, this.dexPath, getDexDir(context, this.assembly), new DexUnzipper.FileCallback() {
                                @Override
                                public final void onFileReady(File readyFile, String name, String type) {
                                    saveDexFile(UpdateLoadTask.this.context, name, type, rootVersion, FileMd5.md5(readyFile));
                                }
                            });
                            updateProgress(context, this.assembly, 90.0f);
                            PreferenceStore.setStoredMd5(context, file.getName(), md5);
                            markDone(context, this.assembly);
                            updateProgress(context, this.assembly, 100.0f);
                            onLoaded(context, this.assembly);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including one rethrown from a decode thread, resets state before
                // the error is reported.
                resetState(context, this.assembly);
                reportError(context, this.assembly, e);
            }
            return null;
        }

        @Override
        protected final void onCancelled() {
            // Unlike the cached loader's task, this task sets no loading mark, so cancellation
            // only resets state and reports it.
            resetState(this.context, this.assembly);
            finishCancel(this.context, this.assembly);
            super.onCancelled();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so onPrepare completes before the
            // progress updates begin.
            onPrepare(this.context, this.assembly);
        }
    }
}
