/*
 * Wraps each step of voice-to-text as a cold RxJava Observable: asking for RECORD_AUDIO, starting
 * the shared VoiceRecorder3, stopping it and checking the output file, and uploading the file for
 * transcription. Nothing runs until subscription, and each emitter sends one onNext or one
 * onError; none calls onComplete. ResultWrapper pairs each value with its task id, so later stages
 * can tell which task a result belongs to.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.taurus.ai.agent.kit.model.AIServerResponse;
import com.alibaba.taurus.ai.agent.kit.rx.BizException;

import java.io.File;
import java.lang.ref.WeakReference;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxVoiceToText {

    /**
     * Emits false at once if the activity has been collected. Otherwise it emits true or false
     * whenever the requester invokes its granted or denied callback, so the value can arrive after
     * subscribe returns.
     */
    public static Observable<Boolean> requestRecordPermission(WeakReference<Activity> weakReference) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Context context = weakReference.get();
                if (context == null) {
                    emitter.onNext(false);
                    return;
                }
                PermissionRequester requester =
                        PermissionRequester.with(context, new String[]{"android.permission.RECORD_AUDIO"});
                requester.onGranted(() -> onGranted(emitter)).onDenied(() -> onDenied(emitter)).request();
            }

            private void onGranted(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(true);
            }

            private void onDenied(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(false);
            }
        });
    }


    /**
     * init does its setup only on the first call, so later subscriptions just start the existing
     * recorder on whatever thread subscribes. Any exception becomes onError; on success it emits
     * (true, taskId).
     */
    public static Observable<ResultWrapper<Boolean>> startVoiceRecord(String taskId) {
        return Observable.create(new ObservableOnSubscribe<ResultWrapper<Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultWrapper<Boolean>> emitter) throws Exception {
                try {
                    VoiceRecorder3.getInstance().init();
                    VoiceRecorder3.getInstance().startRecord();
                    emitter.onNext(new ResultWrapper<>(true, taskId));
                } catch (Exception e) {
                    emitter.onError(e);
                }

            }
        });
    }

    /**
     * Stopping the recorder returns its output path. Only a file that exists and has nonzero
     * length is emitted; otherwise a BizException with code "-1" is sent instead.
     */
    public static Observable<ResultWrapper<String>> checkRecordedFile(String taskId) {
        return Observable.create(new ObservableOnSubscribe<ResultWrapper<String>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultWrapper<String>> emitter) throws Exception {
                try {
                    String outputFilePath = VoiceRecorder3.getInstance().stopRecord();
                    File outputFile = new File(outputFilePath);
                    if (!outputFile.exists()) {
                        emitter.onError(new BizException("-1", "outputFilePath is not exists!"));
                    } else if (outputFile.length() <= 0) {
                        emitter.onError(new BizException("-1", "outputFilePath length is 0!"));
                    } else {
                        emitter.onNext(new ResultWrapper<String>(outputFilePath, taskId));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }


    /**
     * Instance method, unlike the others. Uploads through AgentApi.voiceToText with the session's
     * user id. Success with non-empty content emits (text, taskId). Both empty content and a
     * failed response become a BizException, the latter carrying the server's code and message.
     * Exceptions thrown by the call escape subscribe, and Observable.create routes them to
     * onError.
     */
    public Observable<ResultWrapper<String>> convertVoiceToText(String taskId, String outputFilePath) {
        return Observable.create(new ObservableOnSubscribe<ResultWrapper<String>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultWrapper<String>> emitter) throws Exception {
                String userId = SessionManager.getInstance().getUserId();
                AIServerResponse response = AgentApi.voiceToText(userId, outputFilePath);
                if (response.success) {
                    // content is cast to String, so content of another type throws
                    // ClassCastException, which also reaches onError.
                    if (StringUtils4.isEmpty((String) response.content)) {
                        TaurusLogger2.logInfo("RxVoiceToText", "voiceToText failed, content is empty!");
                        emitter.onError(BizException.create("-1", "voiceToText failed, content is empty!"));
                    } else {
                        TaurusLogger2.logInfo("RxVoiceToText", "voiceToText success");
                        emitter.onNext(new ResultWrapper<>((String) response.content, taskId));
                    }
                } else {
                    TaurusLogger2.logError("RxVoiceToText", "voiceToText failed, " + response.errorCode + " " + response.errorMsg);
                    emitter.onError(BizException.create(response.errorCode, response.errorMsg));
                }
            }
        });
    }


}
