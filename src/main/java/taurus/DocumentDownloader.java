/*
 * Downloads a URL into a folder through DownloadManager2 and reports the final path or an error
 * through DownloadCallback. If the download is still running after one second, a progress dialog
 * appears. Its ProgressHandler receives progress as message codes, and its cancel button sets the
 * cancelled flag that is later reported as hasCanceledDownload. With isdownFalse, the finished
 * file is renamed into the app files directory. cancelled is reset on each call while
 * progressHandler keeps the last dialog, so overlapping downloads on one instance would share
 * both.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 封装的文档下载器
 */
public class DocumentDownloader {
    /**
     * Stays null until the delayed dialog is shown, so progress messages sent before then are
     * dropped.
     */
    private ProgressHandler progressHandler;
    /**
     * Set only by the dialog's cancel button. This class does not stop the transfer; it only
     * passes the flag to onSuccess.
     */
    private volatile boolean cancelled; // 是否已经取消下载

    public interface DownloadCallback {
        /**
         * hasCanceledDownload is true when the user pressed cancel while the file was still
         * downloading.
         */
        void onSuccess(String path, boolean hasCanceledDownload);

        void onFailed(String errorCode, String errorMsg);
    }

    public void download(Activity activity, String url, String fileName, boolean isdownFalse,
                         DownloadCallback callback) {
        // An empty filePath makes the main overload use the app cache directory.
        download(activity, url, "", fileName, isdownFalse, callback);
    }

    /**
     * 下载文件
     */
    public void download(final Activity activity, String url, String filePath, final String fileName, final boolean isdownFalse,
                         final DownloadCallback callback) {
        try {
            cancelled = false;
            File file = TaurusManager.getApplication().getCacheDir();
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
            // An empty path or a folder that does not exist falls back to the app cache directory;
            // the missing folder is not created here.
            if (file == null || !file.exists()) {
                file = TaurusManager.getApplication().getCacheDir();
            }
            final File downloadFolder = file;
            // A non-empty fileName must stay inside the download folder, and with isdownFalse also
            // inside the files directory, since the file is moved there on finish. An empty name
            // skips both checks.
            if (!TextUtils.isEmpty(fileName) && (!isInsideFolder(downloadFolder, fileName)
                    || (isdownFalse && !isInsideFolder(TaurusManager.getApplication().getFilesDir(), fileName)))) {
                if (callback != null) {
                    callback.onFailed("2", "invalid file name");
                }
                return;
            }

            // The same Runnable is removed on finish and on failure, so downloads that end within
            // a second never show a dialog.
            final Runnable showProgressTask = () -> showProgressDialog(activity);
            // 1秒延迟显示progress dialog
            ThreadPool.getMainHandler().postDelayed(showProgressTask, 1000);

            DownloadManager2.getInstance().downloadNamed(url, downloadFolder.getAbsolutePath(), fileName, new FileDownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    if (progressHandler != null) {
                        // The percentage travels in msg.what.
                        progressHandler.sendMessage(Message.obtain(progressHandler, progress));
                    }
                }

                @Override
                public void onFinish(final String path) {
                    if (isdownFalse) {
                        if (!TextUtils.isEmpty(fileName)) {
                            File dir = TaurusManager.getApplication().getFilesDir();
                            File file = new File(path);
                            File newFile = new File(dir,fileName);
                            // renameTo returns false when the move cannot be done, which is
                            // reported as failure -1 with the message rename fail.
                            if(file.renameTo(newFile)){
                                ThreadPool.getMainHandler().removeCallbacks(showProgressTask);
                                if (progressHandler != null) {
                                    // On success the dialog gets 100 before the callback runs; on
                                    // rename failure the callback runs first and the dialog then
                                    // gets -1.
                                    progressHandler.sendMessage(Message.obtain(progressHandler, 100));
                                }
                                if (callback != null) {
                                    callback.onSuccess(newFile.getAbsolutePath(), cancelled);
                                }
                            }else{
                                ThreadPool.getMainHandler().removeCallbacks(showProgressTask);
                                if (callback != null) {
                                    callback.onFailed("-1", "rename fail");
                                }
                                if (progressHandler != null) {
                                    progressHandler.sendMessage(Message.obtain(progressHandler, -1));
                                }
                            }
                        } else {
                            ThreadPool.getMainHandler().removeCallbacks(showProgressTask);
                            if (progressHandler != null) {
                                progressHandler.sendMessage(Message.obtain(progressHandler, 100));
                            }
                            if (callback != null) {
                                callback.onSuccess(path, cancelled);
                            }
                        }
                    } else {
                        ThreadPool.getMainHandler().removeCallbacks(showProgressTask);
                        if (progressHandler != null) {
                            progressHandler.sendMessage(Message.obtain(progressHandler, 100));
                        }
                        if (callback != null) {
                            callback.onSuccess(path, cancelled);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ThreadPool.getMainHandler().removeCallbacks(showProgressTask);
                    if (callback != null) {
                        callback.onFailed(String.valueOf(errorCode), errorMsg);
                    }
                    TaurusLogger.error("DOCUMENT", "DocumentPreviewHelper","downloadAndDecrypt failed, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    if (progressHandler != null) {
                        progressHandler.sendMessage(Message.obtain(progressHandler, -1));
                    }
                }
            });
        } catch (Exception e) {
            TaurusLogger.error("DOCUMENT", "DocumentPreviewHelper","download fail:  " + e.getMessage());
            // Covers exceptions from the synchronous setup only. An exception with an empty or
            // null message produces no callback.
            if (callback != null && !TextUtils.isEmpty(e.getMessage())) {
                callback.onFailed("2", e.getMessage());
            }
        }
    }

    private void showProgressDialog(Activity activity) {
        createProgressDialog(activity);
    }

    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Holds the dialog and its views through weak references, so pending messages do not keep them
     * alive. It is created on the main thread by the delayed task, so it handles messages on the
     * main looper. Message protocol: -1 dismisses, values above 0 move the bar, and 100 also
     * dismisses.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<ProgressBar> progressBar;
        private WeakReference<TextView> progressText;
        private WeakReference<AlertDialog> dialogRef;

        ProgressHandler(AlertDialog dialog) {
            this.progressBar = new WeakReference<>(dialog.findViewById(ResourceIds11.ViewIds.download_progress_bar));
            this.progressText = new WeakReference<>(dialog.findViewById(ResourceIds11.ViewIds.download_progress));
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the dialog is gone or hidden, for example after cancel.
            if (dialogRef.get() != null && dialogRef.get().isShowing()) {
                if(msg.what == -1){
                    dialogRef.get().dismiss();
                } else {
                    // A value of 0 updates only the text, because the bar is set only for positive
                    // values.
                    if(progressBar.get() != null && msg.what >0){
                        progressBar.get().setProgress(msg.what);
                    }
                    if(progressText.get() != null){
                        progressText.get().setText(String.format("%d%%", msg.what));
                    }
                    if(msg.what == 100){
                        dialogRef.get().dismiss();
                    }
                }
            }
        }
    }

    private void createProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), back or outside taps do not close the dialog; only the cancel
        // button does.
        builder.setTitle(context.getString(ResourceIds11.StringIds.web_download_file)).setView(ResourceIds11.LayoutIds.document_download_progress_bar).setCancelable(false)
                .setNegativeButton(context.getString(ResourceIds11.StringIds.taurus_cancel),
                        (dialog, which) -> onCancelClicked(dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();

        // Assigned after show, so progress starts reaching the dialog only from this point.
        progressHandler = new ProgressHandler(dialog);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 标记取消下载
        cancelled = true;
    }

    public boolean isActivityTop(Activity activity) {
        if (activity == null) {
            return false;
        }

        ActivityManager manager = (ActivityManager) TaurusManager.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // Only the top task is fetched. The check compares component names, so any instance of the
        // same activity class on top counts.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            return activity.getComponentName().equals(runningTaskInfo.topActivity);
        }

        return false;
    }
}
