package com.obvivex.emmsdk.service;

import download.engine.core.task.DownloadTaskManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.component.mam.dgeb.HashVerifyTask;
import com.obvivex.emmsdk.component.mam.download.FileDownloader;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads app files for the app center. Intent extras: "appInfo" (AppInfo), "action" (1 start,
 * 2 pause, 3 cancel) and "isUpdate". A file is written to a temp file first; HashVerifyTask checks
 * it against the server hash before it is moved and installed. The bound callback receives the
 * status codes 101 downloading, 106 paused, 107 cancelled and 108 failed (105, done, comes from
 * the verify step).
 */
public class AppDownloadService extends Service {

    private static final String TAG = "AppDownloadService";

    public static final int STATUS_DOWNLOADING = 101;
    public static final int STATUS_DONE = 105;
    public static final int STATUS_PAUSED = 106;
    public static final int STATUS_CANCELLED = 107;
    public static final int STATUS_FAILED = 108;

    /** Receives download progress and status changes, keyed by app id. */
    public interface DownloadCallback {
        void onProgress(int progress, String appId);

        void onDownloadStatus(int state, String appId);
    }

    public class LocalBinder extends Binder {
        public AppDownloadService getService() {
            return AppDownloadService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    private final Map<String, Thread> tasks = new HashMap<>();
    /** Ids whose running download was paused or cancelled, with the status to send at its end. */
    private final Map<String, Integer> stopped = new HashMap<>();
    private volatile DownloadCallback downloadCallback;

    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        AppInfo appInfo = (AppInfo) intent.getSerializableExtra("appInfo");
        int action = intent.getIntExtra("action", 0);
        if (appInfo == null || TextUtils.isEmpty(appInfo.url) && action == 1) {
            NsLog.e(TAG, "no app or url, action:" + action);
            return START_NOT_STICKY;
        }
        String appId = String.valueOf(appInfo.appId);
        switch (action) {
            case 1:
                start(appInfo, appId);
                break;
            case 2:
                stop(appInfo, appId, STATUS_PAUSED, false);
                break;
            case 3:
                stop(appInfo, appId, STATUS_CANCELLED, true);
                break;
            default:
                NsLog.d(TAG, "unknown action:" + action);
        }
        return START_NOT_STICKY;
    }

    private void start(final AppInfo appInfo, final String appId) {
        synchronized (tasks) {
            Thread running = tasks.get(appId);
            if (running != null && running.isAlive()) {
                return;
            }
            stopped.remove(appId);
            Thread thread = new Thread("AppDownload-" + appId) {
                @Override
                public void run() {
                    download(appInfo, appId);
                }
            };
            tasks.put(appId, thread);
            notifyStatus(STATUS_DOWNLOADING, appId);
            thread.start();
        }
    }

    private void stop(AppInfo appInfo, String appId, int status, boolean deleteTemp) {
        boolean running;
        synchronized (tasks) {
            Thread thread = tasks.get(appId);
            running = thread != null && thread.isAlive();
            if (running) {
                stopped.put(appId, status);
                thread.interrupt();
            }
        }
        if (deleteTemp) {
            File temp = tempFile(appInfo);
            if (temp.exists()) {
                temp.delete();
            }
        }
        if (!running) {
            notifyStatus(status, appId);
        }
    }

    private void download(AppInfo appInfo, String appId) {
        File dir = new File(targetDir(appInfo));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        File temp = tempFile(appInfo);
        boolean ok = new FileDownloader(getApplicationContext(), appInfo.url).download(temp);
        Integer stopStatus;
        synchronized (tasks) {
            tasks.remove(appId);
            stopStatus = stopped.remove(appId);
        }
        if (stopStatus != null) {
            if (stopStatus == STATUS_CANCELLED && temp.exists()) {
                temp.delete();
            }
            notifyStatus(stopStatus, appId);
            return;
        }
        if (!ok) {
            notifyStatus(STATUS_FAILED, appId);
            return;
        }
        notifyProgress(100, appId);
        File target = new File(dir, TextUtils.isEmpty(appInfo.fileName) ? appId : appInfo.fileName);
        new HashVerifyTask(getApplicationContext(), target, temp, appInfo.fileHash, appInfo,
                downloadCallback).execute();
    }

    private static String targetDir(AppInfo appInfo) {
        return TextUtils.isEmpty(appInfo.filePath) ? DownloadPaths.DOWNLOAD_DIR : appInfo.filePath;
    }

    private static File tempFile(AppInfo appInfo) {
        String name = TextUtils.isEmpty(appInfo.fileName) ? String.valueOf(appInfo.appId) : appInfo.fileName;
        return new File(targetDir(appInfo), name + ".tmp");
    }

    private void notifyStatus(int status, String appId) {
        if (status == STATUS_DOWNLOADING) {
            DownloadTaskManager.getInstance().onRunning(appId);
        } else if (status == STATUS_PAUSED) {
            DownloadTaskManager.getInstance().onPaused(appId);
        } else {
            DownloadTaskManager.getInstance().remove(appId);
        }
        DownloadCallback callback = downloadCallback;
        if (callback != null) {
            callback.onDownloadStatus(status, appId);
        }
    }

    private void notifyProgress(int progress, String appId) {
        DownloadCallback callback = downloadCallback;
        if (callback != null) {
            callback.onProgress(progress, appId);
        }
    }
}
