/*
 * Coordinates one voice-to-text session at a time, keyed by a caller-supplied task id. startRecord
 * asks for permission and returns when it is missing. Otherwise it starts the recorder and, on
 * success, makes the task current, stamps the start time and arms a 60-second timeout plus an
 * optional 5-second heartbeat. stopRecord, cancelRecord and keepAlive act only on the current task
 * id. stopRecord stops the recorder, checks the file and transcribes it on the IO executor.
 * Success paths clear the current task through onStop; failures use onError3, which also cancels
 * timers.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.util.ThreadPool;

import java.lang.ref.WeakReference;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class VoiceToTextManager {

    private static VoiceToTextManager instance;

    /**
     * An empty string means no active session; incoming ids are compared with equals.
     */
    private String currentTaskId = "";

    /**
     * Wall-clock milliseconds at onStart, used by stopRecord's one-second minimum.
     */
    private long startTime = 0;

    private final TimerScheduler timerScheduler = new TimerScheduler();

    public static VoiceToTextManager getInstance() {
        if (instance == null) {
            synchronized (VoiceToTextManager.class) {
                if (instance == null) {
                    instance = new VoiceToTextManager();
                }
            }
        }
        return instance;
    }


    /**
     * @param taskId 任务 Id
     */
    public void startRecord(final WeakReference<Activity> weakReference,
                            final String taskId,
                            final boolean enableHeartBeat,
                            final TimeoutListener timeoutListener,
                            final VoiceCallback<Boolean> callback) {
        // An empty task id fails immediately with code "-1" and does nothing else; a null callback
        // is allowed throughout this class.
        if (StringUtils4.isEmpty(taskId)) {
            //taskId为空直接拦截回调失败
            TaurusLogger2.logError("VoiceToTextManager", "startRecord failed, taskId is empty");
            if (callback != null) {
                callback.onError("-1", "taskId is empty");
            }
            return;
        }

        try {
            // Without permission this only asks for it, ignores the answer and reports nothing to
            // the callback. Recording starts only when startRecord is called again after the
            // grant.
            if (!AiAgentUtils.hasRecordPermission()) {
                TaurusLogger2.logInfo("VoiceToTextManager", "request record permission and skip start record");
                RxVoiceToText.requestRecordPermission(weakReference).subscribe(new SafeObserver<Boolean>() {});
            } else {
                TaurusLogger2.logInfo("VoiceToTextManager", "startRecord, taskId: " + taskId);
                // The recorder starts on the calling thread, since there is no subscribeOn.
                // onStart and the callbacks run on MainScheduler.get(). The task becomes current
                // only after a successful start, so stop, cancel and keepAlive for this id are
                // rejected until then.
                RxVoiceToText.startVoiceRecord(taskId).observeOn(MainScheduler.get()).subscribe(new SafeObserver<ResultWrapper<Boolean>>() {
                    @Override
                    public void onNext(ResultWrapper<Boolean> result) {
                        VoiceToTextManager.this.onStart(taskId, enableHeartBeat, timeoutListener);
                        if (callback != null) callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        VoiceToTextManager.this.onError3(taskId);
                        if (callback != null) callback.onError("300001", e.getMessage());
                    }
                });
            }
        } catch (Exception exception) {
            // A synchronous failure while subscribing clears the current task and cancels this
            // id's timers.
            onError3(taskId);
        }
    }

    /**
     * 停止录音
     *
     * @param taskId 任务 Id
     */
    public void stopRecord(final String taskId, final VoiceCallback<String> callback) {
        TaurusLogger2.logInfo("VoiceToTextManager", "stopRecord, taskId: " + taskId);
        if (StringUtils4.isEmpty(taskId)) {
            if (callback != null)
                callback.onError("-1", "taskId is empty");
            return;
        }
        // Checks run in order: empty id ("-1"), id not current ("-300000"), then less than 1 s
        // since start ("300000"). Example: started at 10000 ms and stopped at 10800 ms gives 800 <
        // 1000, so the stop is rejected. A rejected stop leaves the session and its timers
        // running.
        if (!currentTaskId.equals(taskId)) {
            if (callback != null)
                callback.onError("-300000", "taskId is not equals currentTaskId");
            return;
        }
        // 录音时长小于1s直接回调失败
        if (System.currentTimeMillis() - startTime < 1000) {
            TaurusLogger2.logInfo("VoiceToTextManager", "record time is less than 1s.");
            if (callback != null) callback.onError("300000", "record time is less than 1s.");
            return;
        }
        // Timers are cancelled before stopping, so neither the timeout nor the heartbeat can
        // cancel a stop that is already in progress.
        timerScheduler.cancelTimers(taskId);
        try {
            // The recorder is stopped on MainScheduler. The file result then moves to the IO
            // executor for upload, and the final result comes back on MainScheduler.
            RxVoiceToText.checkRecordedFile(taskId).subscribeOn(MainScheduler.get()).observeOn(SchedulerProvider.from(ThreadPool.getInstance().getIoExecutor())).flatMap(new Function<ResultWrapper<String>, ObservableSource<ResultWrapper<String>>>() {

                // The task id carried in the wrapper is compared with currentTaskId on the IO
                // thread. If another task is current, transcription is skipped and ("", taskId) is
                // emitted, so the callback still receives onSuccess with empty text.
                @Override
                public ObservableSource<ResultWrapper<String>> apply(final ResultWrapper<String> resultWrapper) throws Exception {
                    //如果taskId已不是当前任务，则忽略录音文件
                    if (resultWrapper.getMessage().equals(currentTaskId)) {
                        return new RxVoiceToText().convertVoiceToText(resultWrapper.getMessage(), resultWrapper.getValue());
                    } else {
                        return Observable.just(new ResultWrapper<>("", resultWrapper.getMessage()));
                    }
                }
            }).observeOn(MainScheduler.get()).subscribe(new SafeObserver<ResultWrapper<String>>() {
                @Override
                public void onNext(ResultWrapper<String> result) {
                    // The session ends only after transcription, or the skip, has completed.
                    VoiceToTextManager.this.onStop(taskId);
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void onError(Throwable e) {
                    // Any failure ends the session and is reported as "300001" with the exception
                    // message: a missing or empty file, a server error or empty text.
                    VoiceToTextManager.this.onError3(taskId);
                    if (callback != null) callback.onError("300001", e.getMessage());
                }
            });
        } catch (Exception e) {
            onError3(taskId);
        }
    }


    /**
     * 取消录音
     *
     * @param taskId 任务 Id
     */
    public void cancelRecord(final String taskId) {
        // Also reached from StopRecordRunnable when heartbeats lapse. The recorder is still
        // stopped through checkRecordedFile, but its result or error is dropped. onStop ends the
        // session right away, without waiting for the stop to finish.
        TaurusLogger2.logInfo("VoiceToTextManager", "cancelRecord, taskId: " + taskId);
        if (StringUtils4.isEmpty(taskId)) {
            return;
        }
        if (!currentTaskId.equals(taskId)) {
            TaurusLogger2.logError("VoiceToTextManager", "cancelRecord, taskId is not equals currentTaskId");
            return;
        }
        timerScheduler.cancelTimers(taskId);
        try {
            RxVoiceToText.checkRecordedFile(taskId).subscribeOn(MainScheduler.get()).subscribe(new SafeObserver<ResultWrapper<String>>() {});
            onStop(taskId);
        } catch (Exception e) {
            onError3(taskId);
        }
    }

    /**
     * 保活
     *
     * @param taskId 任务 Id
     */
    public void keepAlive(final String taskId) {
        // Restarts the 5-second heartbeat for the current task. If the session was started without
        // a heartbeat, this call starts one. Other ids are ignored.
        TaurusLogger2.logInfo("VoiceToTextManager", "keepAlive, taskId: " + taskId);
        if (StringUtils4.isEmpty(taskId)) {
            return;
        }
        if (!currentTaskId.equals(taskId)) {
            TaurusLogger2.logError("VoiceToTextManager", "keepAlive, taskId is not equals currentTaskId");
            return;
        }
        timerScheduler.scheduleHeartBeat(taskId);
    }

    /**
     * The current id and start time are set before the timers are armed. The timeout is always
     * armed; the heartbeat only when requested.
     */
    private void onStart(String taskId, boolean enableHeartBeat, final TimeoutListener timeoutListener) {
        TaurusLogger2.logInfo("VoiceToTextManager", "onStart, taskId: " + taskId);
        currentTaskId = taskId;
        startTime = System.currentTimeMillis();
        timerScheduler.scheduleTimeout(taskId, new TimeoutRunnable(taskId, timeoutListener));
        if (enableHeartBeat) {
            timerScheduler.scheduleHeartBeat(taskId);
        }
    }

    private void onStop(String taskId) {
        TaurusLogger2.logInfo("VoiceToTextManager", "onStop, taskId: " + taskId);
        currentTaskId = "";
    }

    /**
     * Unlike onStop, this also cancels timers. onStop does not need to, because stopRecord and
     * cancelRecord cancel them before stopping.
     */
    private void onError3(String taskId) {
        TaurusLogger2.logError("VoiceToTextManager", "onError, taskId: " + taskId);
        currentTaskId = "";
        timerScheduler.cancelTimers(taskId);
    }
}
