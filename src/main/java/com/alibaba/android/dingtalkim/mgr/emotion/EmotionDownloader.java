package com.alibaba.android.dingtalkim.mgr.emotion;

import android.text.TextUtils;

import java.util.HashMap;

import taurus.DownloadManager2;
import taurus.FileDownloadCallback;
import taurus.MediaUrlResolver2;

/**
 * Downloads one package zip (by its media id) into a directory under a given file name and reports
 * each state change with the params it was given: Init when started, Downloading with the percent,
 * Installing once the whole file is on disk, Error on a failure and Cancel when cancelled.
 */
public class EmotionDownloader {

    public enum DownloadStatus {
        Uninstall, Init, Downloading, Installing, Installed, Incomplete, Error, Cancel
    }

    public enum DownloadType {
        ZIP
    }

    /** A state of the download: the status, percent done, where the file goes and any error. */
    public static class DownloadInfo {
        public DownloadStatus status;
        public int progress;
        public String directory;
        public String fileName;
        public Exception error;
    }

    public interface DownloadListener {
        void onStatusChanged(HashMap<String, Object> params, DownloadInfo status);
    }

    private final String directory;
    private final String fileName;
    private final String mediaId;
    private DownloadListener listener;
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private volatile boolean cancelled;

    public EmotionDownloader(String directory, String fileName, String mediaId) {
        this.directory = directory;
        this.fileName = fileName;
        this.mediaId = mediaId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public void start() {
        cancelled = false;
        notifyStatus(DownloadStatus.Init, 0, null);
        String url = MediaUrlResolver2.resolve(mediaId);
        if (TextUtils.isEmpty(url)) {
            notifyStatus(DownloadStatus.Error, 0, new IllegalArgumentException("media id is empty"));
            return;
        }
        DownloadManager2.getInstance().downloadNamed(url, directory, fileName, new FileDownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (!cancelled) {
                    notifyStatus(DownloadStatus.Downloading, progress, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!cancelled) {
                    notifyStatus(DownloadStatus.Error, 0, new Exception(code + ":" + message));
                }
            }

            @Override
            public void onFinish(String path) {
                if (!cancelled) {
                    notifyStatus(DownloadStatus.Installing, 100, null);
                }
            }
        });
    }

    /** Later progress of the running download is no longer reported; listeners get Cancel. */
    public void cancel() {
        cancelled = true;
        notifyStatus(DownloadStatus.Cancel, 0, null);
    }

    private void notifyStatus(DownloadStatus status, int progress, Exception error) {
        DownloadListener current = listener;
        if (current == null) {
            return;
        }
        DownloadInfo info = new DownloadInfo();
        info.status = status;
        info.progress = progress;
        info.directory = directory;
        info.fileName = fileName;
        info.error = error;
        current.onStatusChanged(params, info);
    }
}
