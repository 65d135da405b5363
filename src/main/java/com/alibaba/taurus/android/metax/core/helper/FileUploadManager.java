/*
 * Tracks files waiting for upload in the auxiliary table of the global Taurus Room database and
 * moves them through numbered stages. uploadPending loads the records for the configured business
 * types, removes expired records and old zip files, and then acts on each remaining record's
 * stage. Uploads go through UploadManager in HTTP or LWP mode, as chosen by the callback's
 * getUploadMode. A TraceCallback built for each record writes stage changes back on the IO
 * executor and reports them to FileUploadCallback.
 */
package com.alibaba.taurus.android.metax.core.helper;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.android.database.TaurusRoomDatabase;
import com.alibaba.taurus.android.database.metax.model.UploadFileInfo;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.CoreLogger;
import taurus.FileDeleter;
import taurus.TaurusDatabaseManager;
import taurus.TraceCallback;
import taurus.UploadManager;

public class FileUploadManager {

    /**
     * getUploadMode is read in uploadPending and before each upload. onFileUploaded is also called
     * directly for stage 2 records found by uploadPending.
     */
    public interface FileUploadCallback {
        int getUploadMode();

        void onFilePrepared(UploadFileInfo fileInfo);

        void onUploadError(ApiError error, UploadFileInfo fileInfo);

        void onFileUploaded(UploadFileInfo fileInfo);
    }

    /**
     * Source retention only, so the annotation is a holder for String constants used as plain
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileBizType {
        String LOG_BIZ_TYPE = "local_log";
        String CRASH_BIZ_TYPE = "crash_dump";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadMode {
        /**
         * dispatchUpload treats every value other than LWP as HTTP.
         */
        int HTTP = 0;
        int LWP = 1;
    }

    /**
     * bizType reaches UploadManager only in LWP mode; the HTTP calls do not take it.
     */
    private String bizType = FileBizType.LOG_BIZ_TYPE; // 日志类型本地日志或crash日志
    /**
     * startUploadFiles and startUploadFile read this field, which only uploadPending and
     * uploadFile refresh, so before either runs these methods use HTTP.
     */
    private int uploadMode = UploadMode.HTTP;    // 默认使用http上传

    /**
     * 1000*60*60*24*7 is 604,800,000 ms, which fits in int arithmetic before it is widened to
     * long.
     */
    private long expireMillis = 1000 * 60 * 60 * 24 * 7;// 文件过期时间7天
    /**
     * The cleanup deletes only regular files directly inside this directory whose lastModified is
     * older than expireMillis.
     */
    private String zipFileSavePath; //不为空则进行清理

    private TaurusRoomDatabase database;

    private List<String> bizTypes;

    private FileUploadCallback callback;

    /**
     * With a null argument the constructor returns early and leaves database null. uploadPending
     * then finds no records, but saveFileInfo, getFilesByStage and deleteFileInfo need a fully
     * constructed instance.
     */
    public FileUploadManager(List<String> bizTypes,
                             FileUploadCallback listener) {
        if (bizTypes == null || listener == null) {
            CoreLogger.logDebug("FileUploadManager", "check params!!!!!");
            return;
        }
        this.bizTypes = bizTypes;
        this.callback = listener;
        database = TaurusDatabaseManager.Companion.getInstance().getGlobalDatabase();
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * The new value applies to both record expiry and zip file cleanup on the next cleanExpired.
     */
    public void setExpireTime(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    public void setZipFileSavePath(String zipFileSavePath) {
        this.zipFileSavePath = zipFileSavePath;
    }

    public void uploadPending() {
        // Cleanup runs before stages are read, so an expired record is never uploaded or reported.
        List<UploadFileInfo> validUploadRecords = loadPendingFiles();
        cleanExpired(validUploadRecords);
        if (callback != null) {
            uploadMode = callback.getUploadMode();
        }
        for (UploadFileInfo record : validUploadRecords) {
            if (record == null) {
                continue;
            }
            // Stage 1 records are uploaded again, stage 2 records are reported through
            // onFileUploaded without uploading, stage 3 is skipped and any other stage is only
            // logged.
            switch (record.stage) {
                case 1:
                    uploadFile(record);
                    break;
                case 2:
                    if (callback != null) {
                        callback.onFileUploaded(record);
                    }
                    break;
                case 3:
                    break;
                default:
                    CoreLogger.logDebug("FileUploadManager", "upload unknow stage!!");
                    break;
            }
        }
    }

    /**
     * A record expires when fileCreateTime is null or its age is strictly greater than
     * expireMillis. With the default, a record created 8 days ago is removed, while one exactly 7
     * days old is kept.
     */
    private void cleanExpired(List<UploadFileInfo> uploadFileList) {
        List<UploadFileInfo> deleteFiles = new ArrayList<>();
        for (UploadFileInfo fileInfo : uploadFileList) {
            if (fileInfo.fileCreateTime == null ||
                    System.currentTimeMillis() - fileInfo.fileCreateTime > expireMillis) {
                // The record's zipPath is deleted recursively before the row goes, and all expired
                // rows are then removed in one deleteAll call.
                FileDeleter.deleteRecursively(fileInfo.zipPath);
                deleteFiles.add(fileInfo);
            }
        }
        if (!deleteFiles.isEmpty()) {
            database.auxiliaryDao().deleteAll(deleteFiles);
            // This changes the caller's list in place, which is how uploadPending skips the
            // deleted records.
            uploadFileList.removeAll(deleteFiles);
        }
        if (!TextUtils.isEmpty(zipFileSavePath)) {
            File zipFileRootPath = new File(zipFileSavePath);
            if (zipFileRootPath.exists()) {
                File[] zipFiles = zipFileRootPath.listFiles();
                if (zipFiles != null && zipFiles.length > 0) {
                    for (File file : zipFiles) {
                        if (file.isFile() && System.currentTimeMillis() - file.lastModified() > expireMillis) {
                            file.delete();
                        }
                    }
                }
            }
        } else {
            CoreLogger.logDebug("FileUploadManager", "not set zipFileSavePath，may product junk files!!!");
        }
    }

    /**
     * If the file at zipPath is gone, the row is deleted and no callback is notified.
     */
    private void uploadFile(final UploadFileInfo record) {
        File file = new File(record.zipPath);
        if (file.exists()) {
            // getUploadMode is called twice here, and the mode passed to dispatchUpload is the
            // value from the second call.
            uploadMode = callback.getUploadMode();
            dispatchUpload(record.zipPath, bizType, createUploadCallback(record), callback.getUploadMode());
        } else {
            database.auxiliaryDao().delete(record);
        }
    }

    private void dispatchUpload(String filePath, String bizType, TraceCallback traceCallback, int uploadMode) {
        if (uploadMode == UploadMode.LWP) {
            UploadManager.INSTANCE.uploadZipFile(filePath, bizType, traceCallback);
        } else {
            UploadManager.INSTANCE.uploadFile(filePath, traceCallback);
        }
    }

    /**
     * Returns an empty list when bizTypes is null or empty or when the query throws. Only the
     * exception message is logged.
     */
    private List<UploadFileInfo> loadPendingFiles() {
        try {
            if (bizTypes != null && bizTypes.size() > 0) {
                return database.auxiliaryDao().getByFileTypes(bizTypes);
            }
        } catch (Exception e) {
            CoreLogger.logDebug("FileUploadManager", e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Unlike loadPendingFiles, database errors here reach the caller.
     */
    public List<UploadFileInfo> getFilesByStage(int stage) {
        return database.auxiliaryDao().getByStageAndFileTypes(stage, bizTypes);
    }

    public void saveFileInfo(UploadFileInfo record) {
        long recordId = database.auxiliaryDao().insert(record);
        // Storing the generated id makes a later onTraceStarted update this row instead of
        // inserting a second one.
        record.id = recordId;
    }

    /**
     * The mode comes from the uploadMode field, not from the callback. Only the LWP branch sends
     * bizType.
     */
    public void startUploadFiles(ArrayList<String> paths, String id, UploadFileInfo info) {
        CoreLogger.logDebug("FileUploadManager", "startUpload files");
        if (uploadMode == UploadMode.LWP) {
            UploadManager.INSTANCE.uploadFilesWithType(paths, id, bizType, createUploadCallback(info));
        } else {
            UploadManager.INSTANCE.uploadFiles(paths, id, createUploadCallback(info));
        }
    }

    /**
     * The single-file counterpart of startUploadFiles follows the same mode rule, and in HTTP mode
     * it calls uploadFileWithType without bizType.
     */
    public void startUploadFile(String path, String id, UploadFileInfo info) {
        CoreLogger.logDebug("FileUploadManager", "startUpload single file");
        if (uploadMode == UploadMode.LWP) {
            UploadManager.INSTANCE.uploadTypedFile(path, id, bizType, createUploadCallback(info));
        } else {
            UploadManager.INSTANCE.uploadFileWithType(path, id, createUploadCallback(info));
        }
    }

    /**
     * All three events in the returned callback share and change the same info object.
     */
    private TraceCallback createUploadCallback(final UploadFileInfo info) {
        return new TraceCallback() {

            @Override
            public void onTraceStarted(String traceId) {
                // Database work runs on the IO executor. zipPath is replaced by the trace id, and
                // onTraceStopped later deletes the file at that value.
                ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        info.stage = 1;
                        info.zipPath = traceId;
                        // An id of 0 marks a record not yet stored, so saveFileInfo inserts it and
                        // sets its id; any other id updates the existing row. onFilePrepared runs
                        // after the write.
                        if (info.id == 0) {
                            saveFileInfo(info);
                        } else {
                            database.auxiliaryDao().update(info);
                        }
                        callback.onFilePrepared(info);
                    }
                });
            }

            @Override
            public void onTraceStopped(final String mediaId) {
                CoreLogger.logDebug("FileUploadManager", "onReceiveMediaId=" + mediaId);
                ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty mediaId is ignored, so the record keeps stage 1 and no
                        // callback fires.
                        if (!TextUtils.isEmpty(mediaId)) {
                            info.mediaId = mediaId;
                            // Steps run in order: save stage 2, delete the file, notify, then
                            // delete the row. If the process stops before the last step, the next
                            // uploadPending finds the stage 2 row and reports it again.
                            info.stage = 2;
                            database.auxiliaryDao().update(info);
                            new File(info.zipPath).delete();
                            callback.onFileUploaded(info);
                            deleteFileInfo(info);
                        }
                    }
                });
            }

            @Override
            public void onTraceError(ApiError error) {
                CoreLogger.logDebug("FileUploadManager", "error=" + (error == null ? "" : error.getErrorMsg()));
                if (error != null) {
                    callback.onUploadError(error, info);
                } else {
                    // A null error is replaced by an ApiError with code "-1", so onUploadError
                    // always gets a non-null error.
                    callback.onUploadError(new ApiError("-1", "UPLOAD HELPER ERROR"), info);
                }
            }
        };
    }

    public void deleteFileInfo(UploadFileInfo info) {
        database.auxiliaryDao().delete(info);
    }

}
