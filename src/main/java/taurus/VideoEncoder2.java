/*
 * Transcodes one input video to a generated output path through MediaEncoderMgr, and reports the
 * result to a DataCallback2 and to VideoEncodeReporter. setBitrateForSize drives the sequence: it
 * validates the arguments and loads two native libraries in turn. Then, on a worker thread, it
 * raises the thread priority, registers the native finish listener, and either hands back an
 * existing file or creates and starts an encode handle. Completion arrives through the listener,
 * which reads the result after a timer delay and restores the saved priority. finished is never
 * cleared, so an instance acts on only its first finish notice.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.taobao.media.MediaEncoder;
import com.taobao.media.MediaEncoderMgr;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoEncoder2 implements VideoEncoder{
    private String outputPath; // 转码后的输出文件路径
    private long encodeHandle; // 转码任务句柄
    private boolean finished = false; // 转码是否已结束
    private DataCallback2<String> callback; // 结果回调
    private String inputPath; // 需要转码的文件路径
    private VideoInfo videoInfo; // 要转码的视频文件信息
    private long startTime; // 转码任务开始时间
    private long finishTime;// 转码任务结束时间
    private long outputSize; // out size
    /**
     * Integer.MIN_VALUE marks that nothing has been saved yet; restoreThreadPriority does nothing
     * until both threadId and threadPriority are set.
     */
    private int threadId = Integer.MIN_VALUE; // 保存线程ID，便于恢复线程优先级
    private int threadPriority = Integer.MIN_VALUE; // 保存线程优先级
    private boolean fromTaoPai; // 是否来自淘拍

    public VideoEncoder2(String inputPath, DataCallback2<String> callback) {
        this.inputPath = inputPath;
        this.callback = callback;
    }

    public VideoEncoder2(String inputPath, DataCallback2<String> callback, boolean fromTaoPai) {
        this(inputPath, callback);
        this.fromTaoPai = fromTaoPai;
    }

    @Override
    public void setOutputCallback(DataCallback2<String> callback) {
        this.callback = callback;
    }

    @Override
    public void setBitrate(double scale) {

    }

    /**
     * startTime is taken before validation, so the reported time includes library loading and file
     * checks. scale must lie in (0, 1] and quality in 1..3. An empty inputPath returns with no
     * callback at all. A bad scale or quality is reported as "400" from a worker thread rather
     * than from the caller's thread.
     */
    @Override
    public void setBitrateForSize(double scale, int quality) {
        startTime = System.currentTimeMillis();

        // 校验参数
        if (TextUtils.isEmpty(this.inputPath)) {
            return;
        }
        if (scale <= 0 || scale > 1) {
            ActivityUtils.createWorker("VideoEncoder", 1).start(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onException("400", "Invalid parameter scale");
                    }
                    reportError("400", "Invalid parameter scale");
                }
            });
            return;
        }
        if (quality < 1 || quality > 3) {
            ActivityUtils.createWorker("VideoEncoder", 1).start(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onException("400", "Invalid parameter quality");
                    }
                    reportError("400", "Invalid parameter quality");
                }
            });
            return;
        }

        // init encode library
        DsoLoader.getInstance().prepare("tpffmpeg", new DsoLoader.PrepareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            // MediaEncode starts loading only after tpffmpeg has loaded successfully.
            @Override
            public void onSuccess(Void aVoid) {
                // 1、加载 MediaEncode 库
                DsoLoader.getInstance().prepare("MediaEncode", new DsoLoader.PrepareCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(Void aVoid, int i) {

                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // 2、在工作线程中准备转码任务
                        ActivityUtils.createWorker("VideoEncoder", 1).start(new Runnable() {
                            @Override
                            public void run() {
                                // Saves this worker's id and priority, then raises it to -1 (on
                                // Android, lower values are more urgent), so later exits can put
                                // the priority back.
                                threadId = android.os.Process.myTid();
                                threadPriority = android.os.Process.getThreadPriority(threadId);
                                android.os.Process.setThreadPriority(-1);

                                // Registered before the file checks; of the early returns below,
                                // only the already-qualified branch unregisters it.
                                registerListener();

                                // 视频文件是否存在，不存在直接仍然调用失败
                                File file = new File(inputPath);
                                // A missing input ends with "404" on this worker thread, and the
                                // priority is restored.
                                if (!file.exists()) {
                                    if (callback != null) {
                                        callback.onException("404", "file not found");
                                    }
                                    reportError("404", "file not found");
                                    restoreThreadPriority();
                                    return;
                                }

                                // 生成输出文件名
                                outputPath = VideoUtils.buildOutputPath(file.getName(), file.getPath());
                                // 获取视频信息
                                videoInfo = VideoUtils.getFullVideoInfo(inputPath);
                                // When input and output paths are equal, the input is handed back
                                // unchanged. With the switch on, this also requires a supported
                                // mime; otherwise the task goes on to encode.
                                if (VideoEncodeSupport.isEnabled()) {
                                    if (inputPath.equals(outputPath) && VideoEncodeSupport.isFormatSupported(videoInfo)) {
                                        if (callback != null) {
                                            callback.onDataReceived(outputPath);
                                        }
                                        restoreThreadPriority();
                                        return;
                                    }
                                } else {
                                    if (inputPath.equals(outputPath)) {
                                        if (callback != null) {
                                            callback.onDataReceived(outputPath);
                                        }
                                        restoreThreadPriority();
                                        return;
                                    }
                                }

                                String inputPaths[] = {inputPath};
                                String outputPaths[] = {outputPath};

                                // Removes any existing file at the output path, so the later
                                // existence check reflects only this encode. This is skipped when
                                // the paths are equal, so the input is not deleted.
                                if (!inputPath.equals(outputPath)) {
                                    VideoUtils.deleteFile(outputPath);
                                }

                                // 视频已满足要求则无需转码，直接使用原始文件
                                if (VideoUtils.checkVideoQualified(videoInfo, false, "base")) {
                                    MediaEncoder.unRegisterNativeListener();
                                    if (callback != null) {
                                        callback.onDataReceived(inputPath);
                                        VideoEncodeReporter.reportFreeEncode(inputPath, "base", videoInfo, "taoRecorder");
                                    }
                                    restoreThreadPriority();
                                    return;
                                }

                                // 3、启动转码任务
                                encodeHandle = MediaEncoderMgr.reEncodeMp4Files_createHandle(inputPaths, outputPaths, scale, quality);
                                // encodeHandle is stored so that stop() and the finish listener
                                // can use it; the result arrives only through the listener.
                                MediaEncoderMgr.reEncodeMp4Files_start(encodeHandle);
                                TraceUtil.recordTrace("im", "VideoEncoder", "video encode start");
                            }
                        });
                    }

                    @Override
                    public void onException(final String code, final String msg) {
                        // The worker task never ran on this path, so for a new instance the
                        // sentinel makes this call do nothing. The error still reaches the
                        // callback from a worker thread.
                        restoreThreadPriority();
                        ErrorLogger.logError("VideoEncoder", StringUtils3.join(new String[]{"video encode err ", code, " ", msg}));
                        ActivityUtils.createWorker("VideoEncoder", 1).start(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onException(code, msg);
                                }
                                reportError(code, msg);
                            }
                        });
                    }
                });
            }

            // A tpffmpeg load failure goes to the callback and to the failure statistic from a
            // worker thread, without touching the thread priority.
            @Override
            public void onException(String code, String msg) {
                ActivityUtils.createWorker("VideoEncoder", 1).start(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(code, msg);
                        }
                        reportError(code, msg);
                    }
                });
            }
        });
    }

    @Override
    public void start() {
        // Default run: scale 0.5 at quality 1.
        setBitrateForSize(0.5, 1);
    }

    @Override
    public void stop() {
        // Cancels only an encode that has a handle and has not yet finished; before the worker
        // creates a handle, encodeHandle is 0 and nothing happens.
        if (!finished && encodeHandle != 0) {
            MediaEncoderMgr.reEncodeMp4Files_cancel(encodeHandle);
        }
    }

    @Override
    public void setRecording(boolean recording) {

    }

    @Override
    public void setStateListener(EncoderStateListener listener) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * finished is set at once, so repeated notices are ignored. finishTime is taken at the notice,
     * then a one-shot Timer waits 100 ms before calling reEncodeMp4Files_finish; a negative result
     * means failure.
     */
    private void registerListener() {
        MediaEncoder.registerNativeListener(new MediaEncoder.OnReEncodeFinishListener() {
            @Override
            public void notifyReEncodeFinish() {
                if (!finished) {
                    finished = true;
                    finishTime = System.currentTimeMillis();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (MediaEncoderMgr.reEncodeMp4Files_finish(encodeHandle) < 0) {
                                TraceUtil.recordTrace("im", "VideoEncoder", "video encode error");
                                if (callback != null) {
                                    callback.onException("404", "video encode error");
                                }
                                reportError("404", "video encode error");
                            } else {
                                TraceUtil.recordTrace("im", "VideoEncoder", "video encode finish");
                                File file = new File(outputPath);
                                // With the switch on, a missing output file is accepted only for a
                                // supported mime. In that case the input is returned and its size
                                // becomes outputSize; otherwise a failure is reported and the
                                // success statistic is skipped.
                                if (VideoEncodeSupport.isEnabled()) {
                                    if (!file.exists()) {
                                        if (VideoEncodeSupport.isFormatSupported(videoInfo)) {
                                            if (callback != null) {
                                                callback.onDataReceived(inputPath);
                                            }
                                            outputSize = videoInfo.size;
                                        } else {
                                            if (callback != null) {
                                                callback.onException("404", "video encode error");
                                            }
                                            reportError("404", "video encode error");
                                            restoreThreadPriority();
                                            return;
                                        }
                                    } else {
                                        outputSize = file.length();
                                        if (callback != null) {
                                            callback.onDataReceived(outputPath);
                                        }
                                    }
                                } else {
                                    // With the switch off, the output path is returned if that
                                    // file exists, otherwise the input path; outputSize keeps its
                                    // earlier value when there is no output file.
                                    if (callback != null) {
                                        callback.onDataReceived(file.exists() ? outputPath : inputPath);
                                    }
                                    if (file.exists()) {
                                        try {
                                            outputSize = file.length();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Needs both timestamps. For example, a start of 2000 and a finish
                                // of 12000 report 10000 as the encode time.
                                if (finishTime > 0 && startTime > 0) {
                                    VideoEncodeReporter.reportSuccess(inputPath, "base", outputSize, finishTime - startTime, videoInfo, "taoRecorder", fromTaoPai);
                                }
                            }

                            // Reached on the error and success paths; the unsupported-missing-file
                            // branch restores the priority itself before returning.
                            restoreThreadPriority();
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Any Throwable from reporting is caught, so a statistics failure does not end the thread that
     * delivers the result.
     */
    private void reportError(String code, String msg) {
        try{
            VideoEncodeReporter.reportFailure(inputPath, "base", code, msg, videoInfo, "taoRecorder", fromTaoPai);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved priority to the saved thread id, which works from the timer thread as well
     * as from the worker itself.
     */
    private void restoreThreadPriority() {
        if (threadId > Integer.MIN_VALUE && threadPriority > Integer.MIN_VALUE) {
            try {
                android.os.Process.setThreadPriority(threadId, threadPriority);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
