/*
 * Implements the three voice-to-text JS APIs on top of VoiceToTextManager. startVoiceToText
 * replies at once with a random taskId and then starts recording. stopVoiceToText and
 * keepAliveVoiceToText read that taskId from the request params. Immediate replies go through the
 * bridge callback. Transcripts and later errors are pushed to the page asynchronously through
 * WebMsgSender, addressed by the request URL and taskId.
 */
package taurus;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 录音 Js 处理器
 */
public class RecordJsMethodHandler implements JsMethodHandler {

    /**
     * One sender serves every call; it keeps no per-task state, and each message carries its own
     * URL and taskId.
     */
    private final WebMsgSender sender;

    public RecordJsMethodHandler() {
        sender = new WebMsgSender();
    }

    @Override
    public void handle(final String jsApi, BridgeRequest bridgeRequest, final WebCallback callback) {
        // Normally reached only with names from getApiNames; any other name passed in directly
        // gets error "3".
        if(jsApi.equals("startVoiceToText")) {
            startRecording(bridgeRequest, callback);

        } else if(jsApi.equals("stopVoiceToText")) {
            stopRecording(bridgeRequest, callback);

        } else if(jsApi.equals("keepAliveVoiceToText")) {
            keepAlive(bridgeRequest, callback);
        } else {
            if (callback != null) {
                String errorCode = "3";
                String errorDesc = "jsapi " + jsApi + " can not be handled.";
                callback.onError(errorCode, errorDesc);
            }
        }
    }

    @Override
    public boolean canHandle(String jsApi) {
        // Builds a fresh name list on every check.
        return getApiNames().contains(jsApi);
    }

    @Override
    public List<String> getApiNames() {
        List<String> names = new ArrayList<String>();
        names.add("startVoiceToText");
        names.add("stopVoiceToText");
        names.add("keepAliveVoiceToText");
        return names;
    }



    /**
     * The Activity is held only weakly, so a recording that outlives the page does not keep it
     * alive; the timeout handler checks for null before vibrating. Because the page already holds
     * the taskId, later start failures can be reported against it.
     */
    private void startRecording(final BridgeRequest request, final WebCallback callback) {
        // 先返回 taskId, 然后启动录音
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(request.getActivity());
        final String taskId = AiAgentUtils.randomString(16); // 随机生成录音ID
        final String url = request.getUrl();

        try {
            // The reply goes out before recording starts. Without permission, startRecord is not
            // run.
            if (AiAgentUtils.hasRecordPermission()) {
                if (callback != null) {
                    JSONObject data = newResponse();
                    data.put("taskId", taskId);
                    callback.onSuccess(data);
                }
            } else {
                if (callback != null) {
                    callback.onError("4",
                        TaurusManager.getApplication().getString(ResourceIds9.string.taurus_ai_no_audio_permission));
                }
                return;
            }

            // On timeout the device vibrates for 200 ms, the page gets error "300002", and the
            // recording is stopped with its transcript pushed as a data update. A start failure is
            // pushed as an error carrying the manager's code.
            VoiceToTextManager.getInstance().startRecord(activityRef, taskId,
                true, new TimeoutListener() {
                   @Override
                   public void onTimeout() {
                       Activity activity = activityRef.get();
                       if(activity != null) {
                           AiAgentUtils.vibrate(activity, 200L);
                       } else {
                           TaurusLogger2.logInfo("RecordJsMethodHandler", "activity is null, skip vibrate.");
                       }


                       // The timeout error goes out before stopRecord, so the page sees the error
                       // event ahead of the transcript or the stop error.
                       sender.sendError(url, taskId, "300002", "record timeout.");
                       //  录音时间到达最长限额，停止当前录音，发送语音转文字请求
                       VoiceToTextManager.getInstance().stopRecord(taskId, new VoiceCallback<String>() {

                           @Override
                           public void onSuccess(ResultWrapper<String> data) {
                               sender.sendDataUpdate(url, taskId, Collections.singletonList(data.getValue()));

                           }

                           @Override
                           public void onError(String code, String msg) {
                               sender.sendError(url, taskId, code, msg);
                           }
                       });
                   }
               }, new VoiceCallback<Boolean>() {
                                         // A successful start needs no message, since the taskId
                                         // reply has already been sent.
                                         @Override
                                         public void onSuccess(ResultWrapper<Boolean> data) {

                                         }

                                         @Override
                                         public void onError(String code, String msg) {
                                            sender.sendError(url, taskId, code, msg);
                                         }
                                     });
        } catch (Exception e) {
            // Exceptions during start are reported asynchronously with code "300001" and the
            // exception message, which may be null.
            sender.sendError(url, taskId, "300001", e.getMessage());
        }
    }

    private void stopRecording(BridgeRequest request, final WebCallback callback) {
        String taskId = request.getParams().getString("taskId");
        // A missing "cancel" param counts as false, so the default is to stop and transcribe.
        Boolean cancel = request.getParams().getBoolean("cancel");
        final String url = request.getUrl();

        if (cancel == null) {
            cancel = false;
        }

        // Processing ends after this error reply.
        if(!AiAgentUtils.hasRecordPermission()) {
            if (callback != null) {
                callback.onError("4", TaurusManager.getApplication().getString(ResourceIds9.string.taurus_ai_no_audio_permission));
            }
            return;
        }

        // An empty taskId replies error "2"; otherwise the callback succeeds at once, and the
        // transcript or error arrives later through the sender, not this callback.
        if (StringUtils4.isEmpty(taskId)) {
            if (callback != null) {
                String errorCode = "2";
                String errorDesc = "taskId is empty";
                callback.onError(errorCode, errorDesc);
            }
            return;
        } else {
            if (callback != null) {
                callback.onSuccess(newResponse());
            }
        }

        try {
            if (cancel) {
                // Cancelling sends no data update or error from this handler.
                VoiceToTextManager.getInstance().cancelRecord(taskId);
            } else {
                VoiceToTextManager.getInstance().stopRecord(taskId, new VoiceCallback<String>() {

                    @Override
                    public void onSuccess(ResultWrapper<String> data) {
                        sender.sendDataUpdate(url, taskId, Collections.singletonList(data.getValue()));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Code "300000" is replaced with a localized too-short message, "-300000"
                        // is dropped without telling the page, and any other code is forwarded
                        // with its message.
                        if("300000".equals(code)) { // 录音时间太短
                            sender.sendError(url, taskId, code, TaurusManager.getApplication()
                                .getString(ResourceIds9.string.taurus_ai_record_too_short));
                        } else if (!"-300000".equals(code)) {
                            sender.sendError(url, taskId, code, msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            sender.sendError(url, taskId, "300001", e.getMessage());
        }
    }

    /**
     * Unlike start and stop, there is no permission check; an empty taskId replies "2", otherwise
     * success is sent before VoiceToTextManager.keepAlive runs.
     */
    private void keepAlive(BridgeRequest request, WebCallback callback) {
        String taskId = request.getParams().getString("taskId");

        if (StringUtils4.isEmpty(taskId)) {
            if (null != callback) {
                String errorCode = "2";
                String errorDesc = "taskId is empty";
                callback.onError(errorCode, errorDesc);
            }
            return;
        } else {
            if (callback != null) {
                callback.onSuccess(newResponse());
            }
        }
        VoiceToTextManager.getInstance().keepAlive(taskId);
    }

    /**
     * A new empty object for each reply, so adding fields never affects another reply.
     */
    private JSONObject newResponse() {
        return new JSONObject();
    }
}
