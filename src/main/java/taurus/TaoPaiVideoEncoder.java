/*
 * Compresses a local video into a cached H.264 file with the TaoPai transcoder, falling back from
 * hardware to software encoding and, in some failures, to the original file. start() loads a
 * native library, then on a worker thread bootstraps sessions once per process and runs
 * startEncode. startEncode reuses a cache or skips compression where it can; otherwise, on a
 * second thread, it derives scale and codec settings, writes to a temp file and starts the
 * transcoder. Completion renames the temp file to the cache path and reports the smaller of input
 * and output; errors go through onEncodeFailed, which retries in software after a hardware
 * failure. A one-second main-thread watchdog, only when compressTimeoutEnabled, turns missing
 * progress into an error.
 */
package taurus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.taobao.media.MediaEncoder;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class TaoPaiVideoEncoder implements VideoEncoder {
    /**
     * Evaluated once at class load: true outside release mode or when the remote config switch is
     * on. It gates the watchdog, the original-file fallback in onEncodeFailed and the probing of
     * the temp output in onComplete.
     */
    private static boolean compressTimeoutEnabled = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "video_compress_support_time_out_android", false, true);
    /**
     * Milliseconds by which a cached result may be shorter than the source and still be reused by
     * needsCompress.
     */
    private static int cacheDurationTolerance = 50;
    /**
     * Static and volatile so that bootstrapSessions runs Sessions.bootstrap at most once per
     * process across instances and threads.
     */
    private static volatile boolean sessionsBootstrapped;
    /**
     * Bit set passed to the DefaultMediaTranscoder constructor; only setFlag changes it.
     */
    private int encoderFlags;
    /**
     * Starts true on API 21 and above; onEncodeFailed clears it before the software retry, and
     * nothing sets it back, so the hardware-to-software retry happens at most once per instance.
     */
    private volatile boolean hardwareEncode;
    private String inputPath;
    private DataCallback2<String> progressCallback;
    private boolean highQuality = false;
    /**
     * Overwritten by computeScale before the encoder factory reads it.
     */
    private float bitrateFactor = 1.2f;
    /**
     * Overwritten by computeScale and written into the x264 option string as crf=N.
     */
    private int crf = 29;
    /**
     * Set when the software retry starts; passed to the success and failure reports.
     */
    private volatile boolean softEncodeFallback = false;
    private EncoderStateListener listener;
    /**
     * Zero means no override; setBitrate only stores values in (0, 1].
     */
    private double scaleOverride;
    private String finalPath;
    /**
     * Sibling of finalPath named "tmp_" plus its file name; the transcoder writes here and
     * onComplete renames it to finalPath.
     */
    private String tempPath;
    private long startTime;
    private long endTime;
    private long outputSize;
    private VideoInfo videoInfo;
    /**
     * Volatile because it is assigned on the encode thread and read by the main-thread watchdog
     * and by stop().
     */
    private volatile DefaultMediaTranscoder transcoder;
    private DefaultMediaTranscoder.Callback transcoderCallback;
    /**
     * Integer.MIN_VALUE marks "not recorded yet" for this and threadPriority, so
     * restoreThreadPriority does nothing before the encode thread has saved its values.
     */
    private int threadId = Integer.MIN_VALUE;
    private int threadPriority = Integer.MIN_VALUE;
    /**
     * Cleared for good by a "404" failure; isRunning() reads it.
     */
    private volatile boolean originEnabled = true;
    /**
     * Hash codes of transcoders whose error was already handled, so the watchdog and the pipeline
     * cannot both run failure handling for one transcoder. Synchronized because the watchdog runs
     * on the main thread.
     */
    private Set<Integer> failedTranscoders = Collections.synchronizedSet(new HashSet());
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper by scheduleTimeout. It routes a synthetic error through the same
     * onError as real failures, so deduplication and the software retry apply to timeouts too.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (TaoPaiVideoEncoder.this.transcoder != null && TaoPaiVideoEncoder.this.transcoderCallback != null) {
                MediaPipelineException ex = new MediaPipelineException(new TimeoutException("onTimeout"));
                ex.nodeName = "onTimeout";
                TaoPaiVideoEncoder.this.transcoderCallback.onError(TaoPaiVideoEncoder.this.transcoder, ex);
            }
        }
    };
    private volatile boolean timeoutCancelled;
    private String tag;

    public TaoPaiVideoEncoder(String inputPath, DataCallback2<String> callback, String tag) {
        this.inputPath = inputPath;
        this.progressCallback = callback;
        // Hardware encoding is only tried on API 21 and above.
        this.hardwareEncode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        this.tag = tag;
        // Both bits are set here and nowhere else, so encoderFlags is 0xC0000000 for every
        // instance.
        this.setHardwareFlag(true);
        this.setTimeoutFlag(true);
    }

    @Override
    public void setBitrate(double scale) {
        // Values outside (0, 1], including zero and negatives, are ignored and leave any earlier
        // override in place.
        if (scale > 0.0D && scale <= 1.0D) {
            this.scaleOverride = scale;
        }

    }

    @Override
    public void setStateListener(EncoderStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        // False after a "404" failure or while ActivityUtils.isRestricted() is true;
        // onEncodeFailed uses a false result to send the original file.
        return this.originEnabled && !ActivityUtils.isRestricted();
    }

    @Override
    public void setOutputCallback(DataCallback2<String> callback) {
        this.progressCallback = callback;
    }

    @Override
    public void setRecording(boolean record) {
        // Affects the cache path, the resolution limits in computeScale, the x264 maxrate (scaled
        // by 1.5) and the quality check in tryFreeEncode.
        this.highQuality = record;
    }

    @Override
    public void setBitrateForSize(double scale, int size) {
        // Both arguments are ignored; this only starts encoding.
        this.start();
    }

    /**
     * Restores the encode thread's priority, then takes one of three paths: software retry, report
     * the error, or deliver the original file. Only the last skips the failure report at the end.
     */
    private void onEncodeFailed(String errorCode, String msg, String encoderType) {
        this.restoreThreadPriority();
        boolean fileNotFound = false;
        // A "404" code marks the input as unusable, which rules out both the retry and the
        // original-file fallback below.
        if (!TextUtils.isEmpty(errorCode) && "404".equals(errorCode)) {
            this.originEnabled = false;
            fileNotFound = true;
        }

        boolean needFallback = this.hardwareEncode && !fileNotFound;
        if (needFallback) {
            this.hardwareEncode = false;
            this.softEncodeFallback = true;
            // Restarts the whole pipeline, including the native library check and a fresh
            // startTime; with hardwareEncode now false, the factory is built in software mode.
            this.start();
        } else if (!compressTimeoutEnabled) {
            if (this.progressCallback != null) {
                this.progressCallback.onException(errorCode, msg);
            }

            if (this.listener != null) {
                this.listener.onStateChanged(this, false);
            }
        } else {
            // The original is only sent if its format is supported and it is under 52428800 bytes
            // (50 MiB); videoInfo is only set once the encode thread has run.
            boolean sendOrigin = this.videoInfo != null && VideoEncodeSupport.isFormatSupported(this.videoInfo) && this.videoInfo.size < 52428800L;
            // With fileNotFound false, isRunning() can only be false here if
            // ActivityUtils.isRestricted() is true or an earlier call saw a "404".
            if (!fileNotFound && !this.isRunning() && sendOrigin) {
                this.onEncodeComplete(this.inputPath, this.inputPath, this.videoInfo);

                try {
                    VideoEncodeReporter.reportSuccess(this.inputPath, this.tag, this.videoInfo.size, this.endTime - this.startTime, this.videoInfo, "taoPai", this.hardwareEncode, this.softEncodeFallback, false, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                ErrorLogger.log("TaoPaiVideoEncoder", "send video use origin ");
                // Returning here skips reportFailure, since the caller received a usable file.
                return;
            }

            if (this.progressCallback != null) {
                this.progressCallback.onException(errorCode, msg);
            }

            if (this.listener != null) {
                this.listener.onStateChanged(this, false);
            }
        }

        try {
            // After a software retry hardwareEncode is already false, so the report shows the
            // settings of the attempt that is about to run.
            boolean fallback = this.isRunning() || this.softEncodeFallback;
            VideoEncodeReporter.reportFailure(this.inputPath, this.tag, errorCode, msg, this.videoInfo, encoderType, this.hardwareEncode, fallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void onEncodeSuccess(String outputPath) {
        this.restoreThreadPriority();
        if (this.progressCallback != null) {
            this.progressCallback.onDataReceived(outputPath);
        }

        if (this.listener != null) {
            this.listener.onStateChanged(this, false);
        }

    }

    @Override
    public void start() {
        // Start of the timing that success reports use as endTime minus startTime.
        this.startTime = System.currentTimeMillis();
        DsoLoader.getInstance().prepare("taopai-ffmpeg", new DsoLoader.PrepareCallback() {
            @Override
            public void onSuccess(Void data) {
                ErrorLogger.log("TaoPaiVideoEncoder", "check so success");
                // Encoding runs off the caller's thread once the native library is ready.
                ActivityUtils.newThread("TaoPaiVideoEncoder", 1).start(new Runnable() {
                    @Override
                    public void run() {
                        TaoPaiVideoEncoder.this.bootstrapSessions();
                        TaoPaiVideoEncoder.this.startEncode();
                    }
                });
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onException(String errorCode, String msg) {
                ErrorLogger.logError("TaoPaiVideoEncoder", StringUtils3.concat(new String[]{"down load taopai-ffmpeg.so fail! ", "code:", errorCode, "errMsg:", msg}));
                // A library load failure goes through the normal failure path, so with hardware
                // still enabled it is retried in software.
                TaoPaiVideoEncoder.this.onEncodeFailed(errorCode, msg, "taoPai");
            }
        });
    }

    /**
     * Returns the input unchanged as the result when compression is disallowed or the video
     * already meets the quality check; the caller then builds no transcoder.
     */
    private boolean tryFreeEncode(VideoInfo videoInfo, String videoPath, String encoderType) {
        boolean isFree = this.isCompressionDisallowed() || VideoUtils.checkVideoQualified(videoInfo, this.highQuality, this.tag);
        if (isFree) {
            this.onEncodeSuccess(videoPath);
            MediaEncoder.unRegisterNativeListener();
            VideoEncodeReporter.reportFreeEncode(videoPath, this.tag, videoInfo, encoderType);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty input fails as "404"; otherwise needsCompress settles cache paths and may finish
     * early, and only then is a transcoder built on a new thread.
     */
    private void startEncode() {
        if (TextUtils.isEmpty(this.inputPath)) {
            ErrorLogger.log("TaoPaiVideoEncoder", "mInputUrl is null");
            this.onEncodeFailed("404", "mInputUrl is null", "taoPai");
        } else {
            VideoInfo videoInfo = VideoUtils.getFullVideoInfo(this.inputPath);
            // needsCompress has already reported success or failure itself when it returns false.
            if (!this.needsCompress(videoInfo)) {
                ErrorLogger.log("TaoPaiVideoEncoder", "needCompress is false");
            } else {
                ErrorLogger.log("TaoPaiVideoEncoder", "start encodeVideoByTaoPai");
                ActivityUtils.newThread("TaoPaiVideoEncoder", 1).start(new Runnable() {
                    @Override
                    public void run() {
                        TaoPaiVideoEncoder.this.threadId = Process.myTid();
                        // The original priority is saved before boosting to -1, which is above the
                        // default of 0 on Android; restoreThreadPriority puts it back when the
                        // encode finishes.
                        TaoPaiVideoEncoder.this.threadPriority = Process.getThreadPriority(TaoPaiVideoEncoder.this.threadId);
                        Process.setThreadPriority(-1);
                        // Removes any earlier result so that the output.exists() check in
                        // onComplete reflects only this run.
                        VideoUtils.deleteFile(TaoPaiVideoEncoder.this.finalPath);

                        double scale;
                        try {
                            scale = TaoPaiVideoEncoder.this.computeScale(videoInfo);
                        } catch (Exception e) {
                            // 0.5 halves each side if the scale computation throws.
                            scale = 0.5D;
                            ErrorLogger.log("TaoPaiVideoEncoder", StringUtils3.concat(new String[]{"encode adjust failed, error=", e.getMessage()}));
                        }

                        // A caller-set scale replaces the computed one, but the crf and bitrate
                        // factor from computeScale still apply.
                        if (TaoPaiVideoEncoder.this.scaleOverride != 0.0D) {
                            scale = TaoPaiVideoEncoder.this.scaleOverride;
                        }

                        // Stored so onEncodeFailed and the success report can use the source
                        // details.
                        TaoPaiVideoEncoder.this.videoInfo = videoInfo;
                        if (TaoPaiVideoEncoder.this.tryFreeEncode(videoInfo, TaoPaiVideoEncoder.this.inputPath, "taoPai")) {
                            ErrorLogger.log("TaoPaiVideoEncoder", "isFreeEncode is true");
                        } else {
                            AvcEncoderFactory encoderFactory = new AvcEncoderFactory(1, TaoPaiVideoEncoder.this.hardwareEncode ? 1 : 0, videoInfo);
                            encoderFactory.setBitratePerPixel(TaoPaiVideoEncoder.this.bitrateFactor);
                            // maxrate is 6000000, or 9000000 in high-quality mode, e.g.
                            // "crf=29:maxrate=6000000".
                            encoderFactory.setX264EncoderOptions(String.format(Locale.US, "crf=%d:maxrate=%d", TaoPaiVideoEncoder.this.crf, (int) ((TaoPaiVideoEncoder.this.highQuality ? 1.5F : 1.0F) * 6000000F)));
                            // The main handler is passed in, and the same handler hosts the
                            // watchdog.
                            TaoPaiVideoEncoder.this.transcoder = new DefaultMediaTranscoder((new GraphicsDeviceFactory()).setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser()).newInstance(), AppContext2.getInstance().getApplication().getAssets(), TaoPaiVideoEncoder.this.mainHandler, encoderFactory, 0, TaoPaiVideoEncoder.this.encoderFlags);
                            TaoPaiVideoEncoder.this.transcoder.setInputPath(new File(TaoPaiVideoEncoder.this.inputPath));
                            TaoPaiVideoEncoder.this.transcoder.setOutputPath(new File(TaoPaiVideoEncoder.this.tempPath));
                            ProgressListener<DefaultMediaTranscoder> progressListener = new ProgressListener<DefaultMediaTranscoder>() {
                                @Override
                                public void onProgress(DefaultMediaTranscoder t, int complete, float frac) {
                                    TaoPaiVideoEncoder.this.cancelTimeout();
                                    if (TaoPaiVideoEncoder.this.progressCallback != null) {
                                        try {
                                            // Progress is sent as a whole percent keyed by the
                                            // input path's hash, e.g. frac 0.42 gives 42.
                                            TaoPaiVideoEncoder.this.progressCallback.onProgress(String.valueOf(TaoPaiVideoEncoder.this.inputPath.hashCode()), (int) (frac * 100.0F));
                                        } catch (Exception ignored) {
                                        }
                                    }

                                }
                            };
                            if (videoInfo != null) {
                                if (videoInfo.width > 0 && videoInfo.height > 0) {
                                    // Truncates, then rounds odd sides up to even, e.g. 1350x758
                                    // at scale 0.5 gives 675x379, sent as 676x380.
                                    int width = (int) ((double) videoInfo.width * scale);
                                    int height = (int) ((double) videoInfo.height * scale);
                                    TaoPaiVideoEncoder.this.transcoder.setVideoSize(width % 2 == 0 ? width : width + 1, height % 2 == 0 ? height : height + 1);
                                } else {
                                    ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai no set size");
                                }

                                if (videoInfo.millisecondsDuration > 0L) {
                                    // The millisecond duration is scaled by 1000, e.g. 15000 ms
                                    // gives 15000000 as the range end.
                                    TaoPaiVideoEncoder.this.transcoder.setTimeRange(0L, videoInfo.millisecondsDuration * 1000L);
                                } else {
                                    ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai no set duration");
                                }
                            }

                            TaoPaiVideoEncoder.this.transcoderCallback = new DefaultMediaTranscoder.Callback() {
                                @Override
                                public void onComplete(final DefaultMediaTranscoder t) {
                                    TaoPaiVideoEncoder.this.cancelTimeout();
                                    ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete");
                                    // Finishing is deferred 100 ms onto a one-shot Timer thread;
                                    // the task cancels its own timer so the thread ends after this
                                    // run.
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            TaoPaiVideoEncoder.this.endTime = System.currentTimeMillis();
                                            if (t != null) {
                                                t.close();
                                            }

                                            if (TaoPaiVideoEncoder.this.progressCallback != null) {
                                                try {
                                                    // Sends 1 as the final progress value before the
                                                    // file checks.
                                                    TaoPaiVideoEncoder.this.progressCallback.onProgress(String.valueOf(TaoPaiVideoEncoder.this.inputPath.hashCode()), 1);
                                                } catch (Exception ignored) {
                                                }
                                            }

                                            File temp = new File(TaoPaiVideoEncoder.this.tempPath);
                                            File output = new File(TaoPaiVideoEncoder.this.finalPath);
                                            if (temp.exists()) {
                                                // With the watchdog off, the temp file is renamed
                                                // without checking it; with it on, it must be
                                                // readable with a non-empty mime type, or it stays
                                                // put and the check below fails with "400".
                                                if (!TaoPaiVideoEncoder.compressTimeoutEnabled) {
                                                    temp.renameTo(output);
                                                } else {
                                                    VideoInfo videoInfo = VideoUtils.getFullVideoInfo(temp.getAbsolutePath());
                                                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mime)) {
                                                        temp.renameTo(output);
                                                    } else {
                                                        ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete valid format");
                                                    }
                                                }
                                            } else {
                                                long freeSize = FileNameUtils.getFreeSpace();
                                                // A missing temp file with no mounted storage or
                                                // under 104857600 bytes (100 MiB) free is a "404",
                                                // which skips the software retry.
                                                if (!FileNameUtils.isSdcardMounted() || freeSize < 104857600L) {
                                                    ActivityUtils.showToast(R.string.sdcard_full);
                                                    ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete sdcard full freeSize:" + freeSize);
                                                    TaoPaiVideoEncoder.this.onEncodeFailed("404", "sdcard full", "taoPai");
                                                    return;
                                                }
                                            }

                                            // Reached when the temp file was invalid or missing
                                            // while space was adequate.
                                            if (!output.exists()) {
                                                ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete and no file");
                                                TaoPaiVideoEncoder.this.onEncodeFailed("400", "video encode error", "taoPai");
                                            } else {
                                                // Passes the source's videoInfo; the probed one
                                                // above is scoped to its own block.
                                                TaoPaiVideoEncoder.this.onEncodeComplete(TaoPaiVideoEncoder.this.inputPath, TaoPaiVideoEncoder.this.finalPath, videoInfo);
                                                if (output.exists()) {
                                                    try {
                                                        TaoPaiVideoEncoder.this.outputSize = output.length();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // The success report is skipped unless both
                                                // timestamps were recorded.
                                                if (TaoPaiVideoEncoder.this.endTime > 0L && TaoPaiVideoEncoder.this.startTime > 0L) {
                                                    VideoEncodeReporter.reportSuccess(TaoPaiVideoEncoder.this.inputPath, TaoPaiVideoEncoder.this.tag, TaoPaiVideoEncoder.this.outputSize, TaoPaiVideoEncoder.this.endTime - TaoPaiVideoEncoder.this.startTime, TaoPaiVideoEncoder.this.videoInfo, "taoPai", TaoPaiVideoEncoder.this.hardwareEncode, TaoPaiVideoEncoder.this.softEncodeFallback);
                                                }
                                            }

                                        }
                                    }, 100L);
                                }

                                @Override
                                public void onError(DefaultMediaTranscoder t, MediaPipelineException e) {
                                    TaoPaiVideoEncoder.this.cancelTimeout();
                                    if (t != null) {
                                        t.close();
                                        // Transcoders are told apart by hash code; a second error
                                        // for the same instance, e.g. the watchdog firing after a
                                        // pipeline error, returns here.
                                        Integer instanceTag = t.hashCode();
                                        if (TaoPaiVideoEncoder.this.failedTranscoders.contains(instanceTag)) {
                                            return;
                                        }

                                        TaoPaiVideoEncoder.this.failedTranscoders.add(instanceTag);
                                    }

                                    // Captured before onEncodeFailed, which clears hardwareEncode
                                    // when it starts the software retry.
                                    boolean used = TaoPaiVideoEncoder.this.hardwareEncode;
                                    TaoPaiVideoEncoder.this.onEncodeFailed(String.valueOf(e.getCode()), e.getMessage(), "taoPai");
                                    String stringError = Log.getStackTraceString(e);
                                    ErrorLogger.logError("TaoPaiVideoEncoder", StringUtils3.concat(new String[]{"hardEncode:", String.valueOf(used), TaoPaiVideoEncoder.this.inputPath, " encodeVideoByTaoPai onError message:", stringError}));
                                    Map<String, String> args = new HashMap();
                                    args.put("url", TaoPaiVideoEncoder.this.inputPath);
                                    // Only the URL is sent when the source details are unknown.
                                    if (videoInfo != null) {
                                        args.put("size", String.valueOf(videoInfo.size));
                                        args.put("height", String.valueOf(videoInfo.height));
                                        args.put("width", String.valueOf(videoInfo.width));
                                        args.put("hardEncode", String.valueOf(used));
                                        args.put("duration", String.valueOf(videoInfo.duration));
                                        args.put("stack", stringError);
                                    }

                                    DoraemonUT.customEvent(null, "tao_pai_encode_error", args);
                                }
                            };
                            // Armed before start() so a transcoder that never reports progress
                            // still fails after one second.
                            TaoPaiVideoEncoder.this.scheduleTimeout();
                            TaoPaiVideoEncoder.this.transcoder.setCallback(TaoPaiVideoEncoder.this.transcoderCallback);
                            TaoPaiVideoEncoder.this.transcoder.setProgressCallback(progressListener);
                            TaoPaiVideoEncoder.this.transcoder.start();
                            ErrorLogger.log("TaoPaiVideoEncoder", "start mTranscoder");
                        }
                    }
                });
            }
        }
    }

    /**
     * The flag keeps repeated progress callbacks from removing the callback again until
     * scheduleTimeout rearms it.
     */
    private void cancelTimeout() {
        if (compressTimeoutEnabled && !this.timeoutCancelled) {
            this.mainHandler.removeCallbacks(this.timeoutTask);
            this.timeoutCancelled = true;
        }

    }

    // Fails the transcode with a timeout error unless progress arrives before the delay.
    private void scheduleTimeout() {
        if (compressTimeoutEnabled) {
            // Removing first leaves at most one pending watchdog, even after a software retry.
            this.mainHandler.removeCallbacks(this.timeoutTask);
            this.mainHandler.postDelayed(this.timeoutTask, 1000L);
            this.timeoutCancelled = false;
        }

    }

    /**
     * Returns true only when a new transcode is needed. It sets finalPath and tempPath, deletes
     * any stale temp file and reports success directly when the cache path equals the input or a
     * cached result can be reused.
     */
    private boolean needsCompress(VideoInfo videoInfo) {
        File file = new File(this.inputPath);
        boolean needCompress;
        // A missing input is reported as "404" here, and the method returns false.
        if (!file.exists()) {
            this.onEncodeFailed("404", "file not found", "taoPai");
            needCompress = false;
        } else {
            this.finalPath = VideoUtils.getCachePath(file.getPath(), this.highQuality);
            needCompress = true;
        }
        if (!TextUtils.isEmpty(this.finalPath)) {
            // Returns the input itself as the result when it already sits at its cache path.
            if (this.inputPath.equals(this.finalPath)) {
                this.onEncodeSuccess(this.finalPath);
                return false;
            }

            File finalFile = new File(this.finalPath);
            File tempFile = new File(finalFile.getParentFile().getPath(), "tmp_" + finalFile.getName());
            this.tempPath = tempFile.getPath();
            VideoUtils.deleteFile(this.tempPath);
            if (finalFile.exists()) {
                VideoInfo resultVideoInfo = VideoUtils.readVideoInfo(this.finalPath);
                // The difference is signed, so a cache only fails when it is at least 50 ms
                // shorter, e.g. 10000 ms source and 9970 ms cache gives 30 and is reused.
                if (resultVideoInfo != null && videoInfo != null && videoInfo.millisecondsDuration - resultVideoInfo.millisecondsDuration < (long) cacheDurationTolerance) {
                    this.onEncodeComplete(this.inputPath, this.finalPath, videoInfo);
                    ErrorLogger.log("TaoPaiVideoEncoder", "onEncodeComplete use cache");
                    needCompress = false;
                }
            }
        }

        return needCompress;
    }

    /**
     * True only on API 29, on a device DeviceUtil2 flags, with the compression feature gate off.
     */
    private boolean isCompressionDisallowed() {
        boolean result = false;

        try {
            result = ActivityUtils.getSdkVersion() == 29 && DeviceUtil2.isRestrictedDevice() && !GaeaFeatureGates.isVideoCompressionEnabled();
            if (result) {
                ErrorLogger.log("TaoPaiVideoEncoder", "[encodeVideoByTaoPai]disallowCompression true");
            }
        } catch (Throwable e) {
            // Any failure in these checks allows compression.
            result = false;
            ErrorLogger.log("TaoPaiVideoEncoder", StringUtils3.concat(new String[]{"[encodeVideoByTaoPai]disallowCompression error: ", e.getMessage()}));
        }

        return result;
    }

    /**
     * Delivers whichever of input and output is preferred by size; a missing file counts as 0
     * bytes.
     */
    private void onEncodeComplete(String inputPath, String finalPath, VideoInfo videoInfo) {
        if (VideoEncodeSupport.isEnabled()) {
            // Here the input is chosen only if the output is larger and the source format is
            // supported, e.g. 8 MB input and 9 MB output gives the input; otherwise the output is
            // used.
            if (this.fileSize(finalPath) > this.fileSize(inputPath) && VideoEncodeSupport.isFormatSupported(videoInfo)) {
                ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete and use origin file");
                this.onEncodeSuccess(inputPath);
            } else {
                this.onEncodeSuccess(finalPath);
            }
        } else if (this.fileSize(finalPath) <= this.fileSize(inputPath)) {
            this.onEncodeSuccess(finalPath);
        } else {
            ErrorLogger.log("TaoPaiVideoEncoder", "encodeVideoByTaoPai onComplete and use origin file");
            this.onEncodeSuccess(inputPath);
        }

    }

    @Override
    public void stop() {
        ErrorLogger.log("TaoPaiVideoEncoder", "cancel encodeVideoByTaoPai");
        // Without a transcoder there is nothing to cancel; cancelling the watchdog first keeps it
        // from reporting a timeout for a cancelled run.
        if (this.transcoder != null) {
            this.cancelTimeout();
            this.transcoder.cancel();
        }

    }

    /**
     * Returns a factor in (0, 1] for each side and sets crf and bitrateFactor as a side effect,
     * which is why it runs before the encoder factory is built. Unknown info, sizes or duration
     * give 0.5.
     */
    private double computeScale(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return 0.5D;
        } else {
            int width = videoInfo.width;
            int height = videoInfo.height;
            if (width > 0 && height > 0 && videoInfo.millisecondsDuration > 0L) {
                int softLimitWidth;
                int softLimitHeight;
                double scale;
                // The high-quality limits follow orientation, e.g. landscape 1920x1080 under 60 s
                // gives min(1280/1920, 720/1080) = 0.667, crf 27 and a factor of 1.5 x 1.5 = 2.25.
                if (this.highQuality && PatchProcessorHolder.getInstance().getProcessor().isHighResolutionSupported()) {
                    boolean isLandscape = width >= height;
                    this.crf = 27;
                    this.bitrateFactor = 1.5F;
                    softLimitWidth = isLandscape ? 1280 : 720;
                    softLimitHeight = isLandscape ? 720 : 1280;
                    // Over two minutes the limits drop to 960x540, and over one minute only crf
                    // and bitrate drop, giving a factor of 1.2 x 1.5 = 1.8.
                    if (videoInfo.millisecondsDuration > 120000L) {
                        this.crf = 29;
                        this.bitrateFactor = 1.2F;
                        softLimitWidth = isLandscape ? 960 : 540;
                        softLimitHeight = isLandscape ? 540 : 960;
                    } else if (videoInfo.millisecondsDuration > 60000L) {
                        this.crf = 29;
                        this.bitrateFactor = 1.2F;
                    }

                    // bitrateFactor was reassigned above on every path, so repeated calls from a
                    // retry do not compound this.
                    this.bitrateFactor *= 1.5F;
                    scale = Math.min((double) softLimitWidth / (double) width, (double) softLimitHeight / (double) height);
                } else {
                    if (PatchProcessorHolder.getInstance().getProcessor().isMediumResolutionSupported()) {
                        this.crf = 27;
                        this.bitrateFactor = 1.5F;
                        softLimitWidth = 640;
                        softLimitHeight = 368;
                        // Up to two minutes the limit is 960x540, using crf 29 and 1.35 between
                        // one and two minutes; longer videos get 640x368.
                        if (videoInfo.millisecondsDuration <= 120000L) {
                            if (videoInfo.millisecondsDuration > 60000L) {
                                this.crf = 29;
                                this.bitrateFactor = 1.35F;
                            }
                            softLimitWidth = 960;
                            softLimitHeight = 540;
                        }
                    } else {
                        // Without medium-resolution support, 960x540 is allowed only up to one
                        // minute, and 640x368 after that.
                        this.crf = 29;
                        this.bitrateFactor = 1.2F;
                        softLimitWidth = 640;
                        softLimitHeight = 368;
                        if (videoInfo.millisecondsDuration <= 60000L) {
                            softLimitWidth = 960;
                            softLimitHeight = 540;
                        }
                    }

                    // Comparing the long side with the long limit makes this independent of
                    // orientation, e.g. portrait 1080x1920 against 960x540 gives min(960/1920,
                    // 540/1080) = 0.5.
                    int maxDimension = Math.max(width, height);
                    int minDimension = Math.min(width, height);
                    scale = Math.min((double) softLimitWidth / (double) maxDimension, (double) softLimitHeight / (double) minDimension);
                }

                // Capped at 1 so small sources are never enlarged.
                return Math.min(scale, 1.0D);
            } else {
                return 0.5D;
            }
        }
    }

    /**
     * Empty paths and missing files count as 0 bytes.
     */
    private long fileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        } else {
            File file = new File(path);
            return !file.exists() ? 0L : file.length();
        }
    }

    /**
     * Runs on whichever thread reports the result, using the saved thread id to reset the encode
     * thread.
     */
    private void restoreThreadPriority() {
        if (this.threadId > Integer.MIN_VALUE && this.threadPriority > Integer.MIN_VALUE) {
            try {
                Process.setThreadPriority(this.threadId, this.threadPriority);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Double-checked locking on the class; the volatile flag makes the unsynchronized first check
     * see a completed bootstrap.
     */
    private void bootstrapSessions() {
        if (!sessionsBootstrapped) {
            synchronized (TaoPaiVideoEncoder.class) {
                if (!sessionsBootstrapped) {
                    Sessions.bootstrap(Doraemon.getContext(), new Intent(), new Bundle());
                    sessionsBootstrapped = true;
                }
            }
        }

    }

    /**
     * Sets or clears the given mask bits in encoderFlags.
     */
    private void setFlag(int mask, boolean set) {
        if (set) {
            this.encoderFlags |= mask;
        } else {
            this.encoderFlags &= ~mask;
        }

    }

    /**
     * Integer.MIN_VALUE is bit 31 (0x80000000).
     */
    private void setTimeoutFlag(boolean value) {
        this.setFlag(Integer.MIN_VALUE, value);
    }

    /**
     * 1073741824 is bit 30 (0x40000000).
     */
    private void setHardwareFlag(boolean value) {
        this.setFlag(1073741824, value);
    }
}
