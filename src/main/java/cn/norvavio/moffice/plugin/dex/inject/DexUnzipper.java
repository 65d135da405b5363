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

    static final class TaskResult {
        Exception exception;
        Throwable error;

        private TaskResult() {
        }
    }

    public static void extractAndLoad(Context context, String archivePath, String targetDir, FileCallback listener) throws Exception {
        if (FileMd5.getExtractedSize(archivePath, targetDir) <= 0) {
            throw new Exception("解压过程出错！！！");
        }
        if (TextUtils.isEmpty(targetDir)) {
            return;
        }
        File file = new File(targetDir);
        if (file.exists() && file.isDirectory()) {
            File file2 = FileMd5.getCacheDir(context);
            if (!file2.exists()) {
                file2.mkdirs();
            }
            List<File> collectFiles = collectFiles(file);
            if (collectFiles.size() > 0) {
                final CountDownLatch countDownLatch = new CountDownLatch(collectFiles.size());
                ArrayList taskResults = new ArrayList();
                for (File file3 : collectFiles) {
                    final TaskResult taskResult = new TaskResult();
                    XzDecodeTask xzDecodeTask = new XzDecodeTask(file3, file2, listener, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFailed(String message, Exception exception) {
                            taskResult.exception = exception;
                        }
                    });
                    new Thread(xzDecodeTask).start();
                    taskResults.add(taskResult);
                }
                countDownLatch.await();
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

    private static List<File> collectFiles(File file) {
        ArrayList files = new ArrayList();
        if (file.isDirectory()) {
            for (File file2 : file.listFiles()) {
                files.addAll(collectFiles(file2));
            }
        } else {
            files.add(file);
        }
        return files;
    }

    public interface FileCallback {
        void onFileReady(File file, String name, String type);
    }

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
                    File file = new File(this.sourceFile.getParent(), "xz_temp_" + name);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    File file2 = this.sourceFile;
                    File file3 = new File(file.getAbsolutePath());
                    if (file3.exists()) {
                        file3.delete();
                    }
                    if (file3.getParentFile() != null && !file3.getParentFile().exists()) {
                        file3.getParentFile().mkdirs();
                    }
                    file3.createNewFile();
                    XZUtil.decodeFile(file2, file3);
                    if (this.sourceFile != null && this.sourceFile.exists() && this.sourceFile.getAbsolutePath().endsWith(".so") && this.sourceFile.getPath().contains(DeviceUtil.isArm64v8a() ? "arm64-v8a" : "armeabi-v7a")) {
                        File file4 = new File(this.outputDir, name);
                        if (file3.exists()) {
                            if (!file4.getParentFile().exists()) {
                                file4.mkdirs();
                            }
                            if (file4.exists()) {
                                file4.delete();
                            }
                            file4.createNewFile();
                            FileMd5.copyFile(file3, file4);
                        }
                        if (this.listener != null) {
                            this.listener.onFileReady(file4, name, "so");
                        }
                    } else {
                        this.sourceFile.delete();
                        FileMd5.moveFile(file3, this.sourceFile);
                        if (this.listener != null) {
                            this.listener.onFileReady(this.sourceFile, name, "dex");
                        }
                    }
                    file3.delete();
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onFailed(null, e);
                }
            }
            if (this.callback != null) {
                this.callback.onSuccess(null);
            }
        }
    }
}
