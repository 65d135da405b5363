/*
 * Keeps at most one MediaRecorder and one MediaPlayer at a time, guarded by the instance lock,
 * plus two maps that tie local audio ids to files and recorded seconds. startRecord writes an AMR
 * file into the cache subfolder and may schedule onMaxDuration on the main handler. stopRecord, or
 * that task, ends the recording and stores its duration, which uploadRecord later reports with the
 * media id. play looks up any id in localFiles, so it plays both recordings and files that
 * download has added. The upload's and download's outcomes reach their listeners through the main
 * handler.
 */
package com.alibaba.taurus.web.core.open.jsapi.audio.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import taurus.CodeMessageListener;
import taurus.CodeMessageSink;
import taurus.ErrorSink;
import taurus.FileDownloader2;
import taurus.MediaUrlResolver2;
import taurus.MessageSink;
import taurus.UploadCallback2;
import taurus.UploadManager2;
import taurus.UploadResult2;

/**
 * Recording and playback for the web audio JS APIs. Recorded and downloaded files are known to
 * the page by a local audio id; a recording is uploaded to a media id, and a media id is
 * downloaded to a local audio id. Durations are in seconds.
 */
public class AudioService {

    private final Context context;
    private final File audioDir;
    /** local audio id -> file */
    private final Map<String, File> localFiles = new HashMap<>();
    /** local audio id -> recorded duration, seconds */
    private final Map<String, Integer> durations = new HashMap<>();

    private MediaRecorder recorder;
    private String recordingId;
    private long recordStartTime;
    private Runnable maxDurationTask;
    private CodeMessageSink recordEndListener;

    private MediaPlayer player;
    private String playingId;
    private MessageSink playEndListener;

    public AudioService(Context context) {
        // Prefers the application context, falling back to the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioDir = new File(this.context.getCacheDir(), "web_audio");
    }

    /**
     * Starts recording; maxDuration (seconds) above 0 stops the recording by itself when reached,
     * then uploads it and reports to the record end listener. False when a recording runs or the
     * recorder can't start.
     */
    public synchronized boolean startRecord(int maxDuration) {
        // Only one recording at a time: recorder is set only after start succeeds, so a non-null
        // recorder means one is running.
        if (recorder != null) {
            return false;
        }
        audioDir.mkdirs();
        // One random UUID names both the local audio id and the file; id X is stored as
        // web_audio/X.amr.
        String id = UUID.randomUUID().toString();
        File file = new File(audioDir, id + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the half-set recorder is released and its file deleted, so no field or
            // map entry is left behind.
            mediaRecorder.release();
            file.delete();
            return false;
        }
        recorder = mediaRecorder;
        recordingId = id;
        // elapsedRealtime is monotonic, so changing the wall clock during a recording does not
        // distort the duration stopRecord computes.
        recordStartTime = SystemClock.elapsedRealtime();
        localFiles.put(id, file);
        if (maxDuration > 0) {
            maxDurationTask = new Runnable() {
                @Override
                public void run() {
                    onMaxDuration();
                }
            };
            // The delay is in milliseconds: maxDuration 60 gives 60000 ms, and the long literal
            // keeps the product from overflowing int.
            ThreadPool.getMainHandler().postDelayed(maxDurationTask, maxDuration * 1000L);
        }
        return true;
    }

    private void onMaxDuration() {
        // Cleared first so stopRecord skips removeCallbacks for the task that is already running.
        maxDurationTask = null;
        String id = stopRecord();
        // Read once into a final local, so the result goes to the listener set at the time the
        // recording stopped.
        final CodeMessageSink listener = recordEndListener;
        if (listener == null) {
            return;
        }
        // stopRecord gives null when stop failed, so the listener gets code -1 instead of an
        // upload.
        if (TextUtils.isEmpty(id)) {
            listener.onCodeMessage(-1, "record fail");
            return;
        }
        // Passes both outcomes of the upload on unchanged to the record end listener.
        uploadRecord(id, new CodeMessageListener() {
            @Override
            public void onCodeMessage(int errorCode, String param) {
                listener.onCodeMessage(errorCode, param);
            }

            @Override
            public void onMessageCode(String mediaId, int duration) {
                listener.onMessageCode(mediaId, duration);
            }
        });
    }

    /** Stops the running recording; its local audio id, or null when none ran or it failed. */
    public synchronized String stopRecord() {
        if (recorder == null) {
            return null;
        }
        // A manual stop cancels the pending max-duration task, so it can't stop a later recording.
        if (maxDurationTask != null) {
            ThreadPool.getMainHandler().removeCallbacks(maxDurationTask);
            maxDurationTask = null;
        }
        String id = recordingId;
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws when no valid data was recorded, for example when called
            // right after start; the file is then discarded below.
            recorder.stop();
        } catch (Exception e) {
            stopped = false;
        }
        // Released and cleared whether stop worked or not, so startRecord can run again.
        recorder.release();
        recorder = null;
        recordingId = null;
        if (!stopped) {
            File file = localFiles.remove(id);
            if (file != null) {
                file.delete();
            }
            return null;
        }
        // Rounded to whole seconds with a floor of 1: 400 ms gives 1, 2600 ms gives 3.
        int seconds = (int) Math.max(1, Math.round((SystemClock.elapsedRealtime() - recordStartTime) / 1000.0));
        durations.put(id, seconds);
        return id;
    }

    /** Uploads the recording of the local id; the listener gets the media id and the duration. */
    public void uploadRecord(String localId, final CodeMessageListener listener) {
        File file = localFiles.get(localId);
        // Only ids in localFiles can be uploaded; an unknown id or a deleted file reports -1 at
        // once, on the caller's thread.
        if (file == null || !file.isFile()) {
            listener.onCodeMessage(-1, "record not exist: " + localId);
            return;
        }
        Integer duration = durations.get(localId);
        // An id added by download has no entry in durations, so it uploads with 0 seconds.
        final int seconds = duration == null ? 0 : duration;
        UploadParams params = new UploadParams();
        params.setFilePath(file.getAbsolutePath());
        UploadManager2.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
            @Override
            public void onProgress(long current, long total, int percent) {
            }

            @Override
            public void onSuccess(final UploadResult2 result) {
                // Both upload outcomes are posted to the main handler, so the listener runs on the
                // main thread.
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageCode(result.getMediaId(), seconds);
                    }
                });
            }

            @Override
            public void onException(final int code, final String reason) {
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCodeMessage(code, reason);
                    }
                });
            }
        });
    }

    public void setRecordEndListener(CodeMessageSink listener) {
        this.recordEndListener = listener;
    }

    public void setPlayEndListener(MessageSink listener) {
        this.playEndListener = listener;
    }

    /** Plays the file of the local audio id from its start, ending any playback before. */
    public synchronized boolean play(final String localId) {
        // An empty id, or one not in localFiles, returns false before any running playback is
        // touched.
        File file = TextUtils.isEmpty(localId) ? null : localFiles.get(localId);
        if (file == null || !file.isFile()) {
            return false;
        }
        // The previous player is released first, so only one plays at a time, even when this new
        // one then fails.
        releasePlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare is synchronous; if it or start throws, the new player is released and player
            // stays null.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The check runs under the lock; player == mp keeps the completion of a
                    // replaced player from releasing the newer one.
                    synchronized (AudioService.this) {
                        if (player == mp) {
                            releasePlayer();
                        }
                    }
                    // The end listener is called outside the lock, with the id this play was
                    // started for.
                    MessageSink listener = playEndListener;
                    if (listener != null) {
                        listener.sendMessage(localId);
                    }
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            mediaPlayer.release();
            return false;
        }
        player = mediaPlayer;
        playingId = localId;
        return true;
    }

    public synchronized boolean stop() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            releasePlayer();
            return false;
        }
        releasePlayer();
        return true;
    }

    public synchronized boolean pause() {
        if (player == null) {
            return false;
        }
        try {
            // pause throws IllegalStateException in a wrong state; then false is returned and the
            // player is kept.
            player.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized boolean resume() {
        if (player == null) {
            return false;
        }
        try {
            // start continues from where pause left off; a wrong state gives false and keeps the
            // player.
            player.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // Cleared together with player so both always describe the same playback.
            playingId = null;
        }
    }

    /**
     * Downloads the media id into a local file; the sink's reportError gets its local audio id,
     * reportCodeError the failure. Both on the main thread.
     */
    public void download(final String mediaId, final ErrorSink sink) {
        // The fetch runs on the IO executor and its outcome is posted to the main handler.
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                audioDir.mkdirs();
                final String id = UUID.randomUUID().toString();
                final File file = new File(audioDir, id + ".audio");
                // fetch gives an error text on failure and null on success.
                final String error = FileDownloader2.fetch(MediaUrlResolver2.resolve(mediaId), null, file);
                ThreadPool.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            // On failure the file is not registered, so no id for it reaches the
                            // page.
                            sink.reportCodeError(-1, error);
                            return;
                        }
                        // The map write takes the lock, since the synchronized methods read
                        // localFiles.
                        synchronized (AudioService.this) {
                            localFiles.put(id, file);
                        }
                        sink.reportError(id);
                    }
                });
            }
        });
    }
}
