/*
 * Base voice recorder that takes a partial wake lock only while recording is set, plus an
 * UploadTask that uploads a batch of audio files one at a time. UploadTask moves forward through a
 * main-looper Handler: each message starts one uploadCurrent pass on a background executor. That
 * pass starts a single upload, and the upload's callback either advances the index or cancels;
 * both paths send the next message. When the index reaches the end or the task is cancelled, the
 * collected records are handed once to the callback on the main thread. AudioFileInfo rebuilds
 * start and end times from a file's name and modification time.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.RecordMediaIdModel;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractVoiceRecord implements VoiceRecord {
    protected final Activity activity;
    /**
     * Not reference-counted (set in the constructor), so a single release drops the lock however
     * many acquires came before.
     */
    final protected PowerManager.WakeLock wakeLock;
    final protected boolean cancellable;
    protected boolean recording;
    protected long recordStartTime;

    /**
     * Static and overwritten by every constructor call; UploadTask's callbacks read it to report
     * success and failure rates, so an AbstractVoiceRecord must exist before an upload finishes.
     */
    protected static Statistics statistics;

    public AbstractVoiceRecord(Activity activity) {
        cancellable = false;
        this.activity = Preconditions.checkNotNull(activity);

        PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AbstractVoiceRecord.class.getSimpleName());
        wakeLock.setReferenceCounted(false);
        initRecorder();
        statistics = UserTracker.getStatistics();
    }

    @Override
    public boolean acquireWakeLock() {

        // Refuses the lock when no recording is in progress; a lock that is already held counts as
        // success.
        if (!recording) {
            return false;
        }
        if (wakeLock.isHeld()) {
            return true;
        }
        wakeLock.acquire();
        TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "mWakeLock.acquire()!");
        return true;
    }

    @Override
    public boolean releaseWakeLock() {
        // Returns false when nothing is held, so it can be called on any path without checking
        // first.
        if (!wakeLock.isHeld()) {
            return false;
        }
        wakeLock.release();
        TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "mWakeLock.release();");
        return true;
    }

    @Override
    public boolean cancelRecord(long recordStartTime) {
        // Only releases the wake lock; the start-time argument is ignored and the result is false
        // in every case.
        releaseWakeLock();
        return false;
    }

    private void initRecorder() {

    }

    public static class AudioFileInfo {
        long startTime;
        long endTime;

        protected AudioFileInfo() {

        }

        /**
         * Returns null for a missing or non-regular file, an empty name, or a name without an
         * underscore.
         */
        static AudioFileInfo parseFileInfo(File file) {
            if (file == null || !file.isFile()) {
                return null;
            }
            String fileName = FileNameUtils.getFileName(file.getAbsolutePath());
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            int separator = fileName.indexOf("_");
            if (separator < 0) {
                return null;
            }
            // Text before the first underscore is the duration in milliseconds, e.g. a name
            // "3500_x" on a file modified at 100000 gives endTime 100000 and startTime 96500.
            long duration = NumberUtils.parseLong(fileName.substring(0, separator));
            AudioFileInfo audioFileInfo = new AudioFileInfo();
            audioFileInfo.endTime = file.lastModified();
            audioFileInfo.startTime = audioFileInfo.endTime - duration;
            return audioFileInfo;
        }

    }

    public static class UploadTask implements Runnable {
        private final Handler handler; // 用于实现同步执行
        private final Activity activity;
        /**
         * Written by cancelUpload from any thread and read by passes running on executor threads.
         */
        private volatile boolean cancelled;
        /**
         * Guarded by the uploadedItems lock so the list reaches the callback at most once, even if
         * cancelUpload and a final advance both queue an end-of-run pass.
         */
        private boolean delivered;
        private final File[] files;
        /**
         * Index of the file being uploaded; only advance moves it, one step per successful upload.
         */
        private int index;
        private final DataCallback2<List<UploadedRecord>> callback;
        /**
         * A single instance is reused, with its file path overwritten for each file.
         */
        private final UploadParams uploadParams;
        private final List<UploadedRecord> uploadedItems;

        public UploadTask(Activity ac, File[] fs, DataCallback2<List<UploadedRecord>> cb) {
            activity = ac;
            cancelled = false;
            files = Preconditions.checkNotNull(fs);
            index = 0;
            callback = Preconditions.checkNotNull(cb);
            uploadParams = new UploadParams();
            uploadedItems = new ArrayList<UploadedRecord>(fs.length);

            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message code 1 is the only one handled; each one runs exactly one
                    // uploadCurrent pass off the main thread.
                    if (msg.what == 1) {
                        ActivityUtils.getExecutor("AbstractVoiceRecord", 1).start(new Runnable() {
                            @Override
                            public void run() {
                                uploadCurrent();
                            }
                        });
                    }
                }
            };
        }

        private void uploadCurrent() {
            if (index == files.length || cancelled) {
                synchronized (uploadedItems) {
                    if (delivered) {
                        return;
                    }
                    delivered = true;
                }
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(uploadedItems);
                    }
                });

                return;
            }

            // Reports the records collected so far and the index of the file about to start, e.g.
            // a list of 2 and index 2 before the third file.
            callback.onProgress(uploadedItems, index);

            // A null or non-regular entry ends the whole batch through cancelUpload, so later
            // files are not tried and the callback gets only the earlier uploads.
            if (index >= files.length || files[index] == null || !files[index].isFile()) {
                cancelUpload();
                return;
            }

            final File file = files[index];
            final String mediaHash = Md5Util.getFileMd5(file);
            uploadParams.setFilePath(file.getAbsolutePath());
            final AudioFileInfo info = new AudioFileInfo();
            AudioFileInfo audioFileInfo = AudioFileInfo.parseFileInfo(file);

            // Without a parsable name, the recording is taken as the two seconds ending at the
            // file's modification time.
            if (audioFileInfo == null) {
                info.endTime = file.lastModified();
                info.startTime = info.endTime - 2000L;
            } else {
                info.endTime = audioFileInfo.endTime;
                info.startTime = audioFileInfo.startTime;
            }
            UploadCallback2 uploadCallback = UserTracker.wrapCallback(new UploadCallback2<UploadResult2>() {

                @Override
                public void onSuccess(UploadResult2 result) {
                    // A null result is handled like a failure and ends the batch.
                    if (result == null) {
                        UploadTask.this.cancelUpload();
                    } else {
                        RecordMediaIdModel record = RecordMediaIdModel.toRecordMediaIdModel(result.getMediaId(), mediaHash, info.startTime, info.endTime);
                        synchronized (uploadedItems) {
                            // Checked under the same lock as delivered: a success that arrives
                            // after cancelUpload is dropped rather than added to a list that may
                            // already be delivered, and the chain stops without advance.
                            if (cancelled) {
                                return;
                            }
                            uploadedItems.add(new UploadedRecord(file.getName(), record));
                        }
                        statistics.commitRateSuccess("deploy_expert", "record_upload");
                        // Schedules the next file only after this record is stored.
                        UploadTask.this.advance();
                        TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "getMediaId:" + result.getMediaId());
                        TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "getAuthMediaId:" + result.getAuthMediaId());

                    }
                }

                @Override
                public void onProgress(long transferSize, long totalSize, int totalProgress) {

                }

                @Override
                public void onException(int errorCode, String reason) {
                    TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), StringUtils3.join(new String[]{"code", String.valueOf(errorCode), "reason:", reason}));
                    statistics.commitRateFail("deploy_expert", "record_upload", "duration", String.valueOf(info.endTime - info.startTime));
                    // Size is reported in whole MiB by integer division, e.g. 3,500,000 bytes
                    // gives 3.
                    statistics.commitRateFail("deploy_expert", "record_upload", "size", String.valueOf(file.length() / (1024 * 1024)));
                    UploadTask.this.cancelUpload();
                }
            }, UploadCallback2.class, activity);
            UploadManager2.getInstance().doUploadFile(uploadParams, uploadCallback);
        }

        @Override
        public void run() {
            // Only posts the first message; work starts when the main looper handles it.
            handler.sendEmptyMessage(1);
        }

        public void cancelUpload() {
            TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "cancelUpload:");
            // The pass triggered below delivers whatever has been uploaded so far.
            cancelled = true;
            handler.sendEmptyMessage(1);
        }

        private void advance() {
            TraceUtil.recordTrace("im", AbstractVoiceRecord.class.getSimpleName(), "nextUpload:");
            index++;
            handler.sendEmptyMessage(1);
        }
    }

}
