/*
 * Treats a non-positive result from FileMd5.getExtractedSize for the archive and target directory
 * as failure, then XZ-decodes every qualifying file found under that directory. Each file is
 * decoded on its own thread, and the caller blocks on a CountDownLatch until every thread has
 * finished. Native libraries for the device ABI are decoded into the app cache directory, while
 * dex and jar files are decoded in place over the compressed original. Every decoded file is
 * reported through FileCallback with type "so" or "dex". Per-thread failures are collected and the
 * first one is rethrown once all threads are done.
 */
package cn.norvavio.moffice.plugin.dex.inject;

import android.content.Context;
import android.text.TextUtils;

import cn.norvavio.lite.io.shrink.XZUtil;
import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class DexUnzipper {

    /**
     * Each decode thread gets its own holder, so threads never write into a shared result.
     */
    static final class TaskResult {
        Exception exception;
        Throwable error;

        private TaskResult() {
        }
    }

    public static void extractAndLoad(Context context, String archivePath, String targetDir, FileCallback listener) throws Exception {
        // This check runs before the empty-targetDir check, so it fails first when both apply.
        if (FileMd5.getExtractedSize(archivePath, targetDir) <= 0) {
            throw new Exception("解压过程出错！！！");
        }
        if (TextUtils.isEmpty(targetDir)) {
            return;
        }
        File extractedDir = new File(targetDir);
        // A missing or non-directory target returns normally with no callbacks at all.
        if (extractedDir.exists() && extractedDir.isDirectory()) {
            // The cache directory must exist before any thread starts, because native libraries
            // are copied into it.
            File cacheDir = FileMd5.getCacheDir(context);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            List<File> extractedFiles = collectFiles(extractedDir);
            if (extractedFiles.size() > 0) {
                // The count equals the number of files, including files that will be skipped,
                // because every run() ends by calling onSuccess.
                final CountDownLatch countDownLatch = new CountDownLatch(extractedFiles.size());
                ArrayList taskResults = new ArrayList();
                for (File extractedFile : extractedFiles) {
                    final TaskResult taskResult = new TaskResult();
                    XzDecodeTask xzDecodeTask = new XzDecodeTask(extractedFile, cacheDir, listener, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFailed(String message, Exception exception) {
                            taskResult.exception = exception;
                        }
                    });
                    // Starts one thread per file with no limit; 12 extracted files start 12
                    // threads.
                    new Thread(xzDecodeTask).start();
                    taskResults.add(taskResult);
                }
                // Blocks the calling thread until every decode thread has counted down.
                countDownLatch.await();
                // Results are checked in file order; only the first recorded exception is thrown
                // and any others are dropped.
                Iterator it = taskResults.iterator();
                while (it.hasNext()) {
                    TaskResult result = (TaskResult) it.next();
                    if (result.exception != null) {
                        throw result.exception;
                    }
                    if (result.error != null) {
                        throw new Exception(result.error);
                    }
                }
            }
        }
    }

    /**
     * Walks the tree depth-first and returns plain files only; called on a single file, it returns
     * a list holding just that file.
     */
    private static List<File> collectFiles(File file) {
        ArrayList files = new ArrayList();
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                files.addAll(collectFiles(child));
            }
        } else {
            files.add(file);
        }
        return files;
    }

    public interface FileCallback {
        void onFileReady(File file, String name, String type);
    }

    /**
     * Decodes one file and reports the result to the listener; errors go to the callback instead
     * of being thrown.
     */
    static final class XzDecodeTask implements Runnable {
        FileCallback listener;
        File outputDir;
        File sourceFile;
        private Callback callback = null;
        boolean cancelled = false;

        public XzDecodeTask(File sourceFile, File outputDir, FileCallback listener, Callback callback) {
            this.listener = listener;
            this.outputDir = outputDir;
            this.sourceFile = sourceFile;
            this.callback = callback;
        }

        @Override
        public final void run() {
            String name = FileMd5.getFileName(this.sourceFile.getAbsolutePath());
            try {
                // Native libraries for this ABI are always decoded, dex and jar files only while not cancelled
                if ((this.sourceFile != null && this.sourceFile.exists() && this.sourceFile.getAbsolutePath().endsWith(".so") && this.sourceFile.getPath().contains(DeviceUtil.isArm64v8a() ? "arm64-v8a" : "armeabi-v7a"))
                        || (this.sourceFile != null && this.sourceFile.exists() && (this.sourceFile.getAbsolutePath().endsWith(".dex") || this.sourceFile.getAbsolutePath().endsWith(".jar")) && !this.cancelled)) {
                    // The temporary output sits next to the source with an "xz_temp_" prefix, and
                    // any stale copy from an earlier run is replaced.
                    File tempFile = new File(this.sourceFile.getParent(), "xz_temp_" + name);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                    File source = this.sourceFile;
                    // decodedFile names the same path as tempFile, so the delete, mkdirs and
                    // create steps that follow act on that temporary file.
                    File decodedFile = new File(tempFile.getAbsolutePath());
                    if (decodedFile.exists()) {
                        decodedFile.delete();
                    }
                    if (decodedFile.getParentFile() != null && !decodedFile.getParentFile().exists()) {
                        decodedFile.getParentFile().mkdirs();
                    }
                    decodedFile.createNewFile();
                    XZUtil.decodeFile(source, decodedFile);
                    // The same ABI test as the guard above picks the output. Matching native
                    // libraries are copied to outputDir under their own names, and everything else
                    // replaces the source.
                    if (this.sourceFile != null && this.sourceFile.exists() && this.sourceFile.getAbsolutePath().endsWith(".so") && this.sourceFile.getPath().contains(DeviceUtil.isArm64v8a() ? "arm64-v8a" : "armeabi-v7a")) {
                        File soFile = new File(this.outputDir, name);
                        if (decodedFile.exists()) {
                            if (!soFile.getParentFile().exists()) {
                                soFile.mkdirs();
                            }
                            if (soFile.exists()) {
                                soFile.delete();
                            }
                            soFile.createNewFile();
                            FileMd5.copyFile(decodedFile, soFile);
                        }
                        if (this.listener != null) {
                            // The listener is called even if the decoded file was missing and
                            // nothing was copied.
                            this.listener.onFileReady(soFile, name, "so");
                        }
                    } else {
                        // The compressed original is deleted and the decoded file moved into its
                        // place, so the source path now holds the decoded content.
                        this.sourceFile.delete();
                        FileMd5.moveFile(decodedFile, this.sourceFile);
                        if (this.listener != null) {
                            this.listener.onFileReady(this.sourceFile, name, "dex");
                        }
                    }
                    decodedFile.delete();
                }
            } catch (Exception e) {
                // A failure is only recorded through onFailed; execution then continues to
                // onSuccess below.
                if (this.callback != null) {
                    this.callback.onFailed(null, e);
                }
            }
            // Runs for skipped and failed files too, which is what lets the latch in
            // extractAndLoad reach zero.
            if (this.callback != null) {
                this.callback.onSuccess(null);
            }
        }
    }
}
