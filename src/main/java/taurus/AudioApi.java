/*
 * Connects page calls for audio recording and playback to one AudioService, which is created on
 * the first call and then reused. process matches the API name ignoring case and returns true for
 * each of the nine names it lists, false for any other. Playback calls share playingAudioId:
 * playAudio sets it, and pause, resume and stop act only when the caller's localAudioId equals it,
 * ignoring case. Recording starts only after the microphone permission is granted, and stopping a
 * recording uploads it and returns a media id and a duration. Failures reach the page as code "12"
 * with a localized message.
 */
package taurus;

import android.Manifest;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.open.jsapi.audio.service.AudioService;

import java.util.ArrayList;
import java.util.List;

//录音相关
public class AudioApi implements JsApiHandler2 {

    /**
     * Created in process with the activity of the first request and kept for every later request,
     * even ones from another activity.
     */
    private AudioService audioService;
    /**
     * Set by every playAudio call, even when play then fails, and never cleared here. pause,
     * resume and stop compare the caller's id against it.
     */
    private String playingAudioId;

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("downloadAudio");
        apiNames.add("onRecordAudioEnd");
        apiNames.add("pauseAudio");
        apiNames.add("playAudio");
        apiNames.add("resumeAudio");
        apiNames.add("startRecordAudio");
        apiNames.add("stopAudio");
        apiNames.add("stopRecordAudio");
        apiNames.add("onAudioPlayEnd");

        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback webCallback) {

        JSONObject params = request.getParams();

        //首次调用时创建
        if (null == audioService) {
            audioService = new AudioService(request.getActivity());
        }

        if ("downloadAudio".equalsIgnoreCase(apiName)) {
            downloadAudio(params, webCallback, request);
            return true;
        }

        if ("onRecordAudioEnd".equalsIgnoreCase(apiName)) {
            listenRecordEnd(request, webCallback);
            return true;
        }

        if ("pauseAudio".equalsIgnoreCase(apiName)) {
            pauseAudio(params, webCallback, request);
            return true;
        }

        if ("playAudio".equalsIgnoreCase(apiName)) {
            playAudio(params, webCallback, request);
            return true;
        }

        if ("resumeAudio".equalsIgnoreCase(apiName)) {
            resumeAudio(params, webCallback, request);
            return true;
        }

        if ("startRecordAudio".equalsIgnoreCase(apiName)) {
            startRecord(request, webCallback);
            return true;
        }

        if ("stopAudio".equalsIgnoreCase(apiName)) {
            stopAudio(params, webCallback, request);
            return true;
        }

        if ("stopRecordAudio".equalsIgnoreCase(apiName)) {
            stopRecord(request, webCallback);
            return true;
        }

        if ("onAudioPlayEnd".equalsIgnoreCase(apiName)) {
            listenPlayEnd(request, webCallback);
            return true;
        }
        return false;
    }

    private void startRecord(final BridgeRequest request, final WebCallback webCallback) {
        // Only the grant is handled in this callback, so recording starts only once RECORD_AUDIO
        // is granted.
        StoragePermissionUtils.requestPermissionsOrCallback(request.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 0, new StoragePermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                JSONObject params = request.getParams();

                int maxDuration = 0;
                try {
                    // The conditional unboxes the Integer, so a missing key throws a
                    // NullPointerException here and a non-numeric value throws from fastjson. The
                    // catch below handles both, which leaves maxDuration at 0.
                    maxDuration = null != params ? params.getInteger("maxDuration") : 0;
                } catch (Exception e) {
                    // maxDuration 缺失或无效时按 0 处理
                }

                boolean startRecord = audioService.startRecord(maxDuration);
                if (startRecord) {
                    webCallback.onSuccess((JSONObject) null);
                } else {
                    webCallback.onError("12", request.getActivity().getResources().getString(
                            TaurusResources.StringIds.js_api_response_start_record_fail));
                }
            }
        });
    }

    private void stopRecord(final BridgeRequest request, final WebCallback webCallback) {
        // An empty id means no recording was produced, so no upload is tried and the page gets the
        // stop-record error.
        String recordId = audioService.stopRecord();
        if (TextUtils.isEmpty(recordId)) {
            webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_stop_record_fail));
            return;
        }
        // On a successful upload, content is the media id and code is the duration, and both go
        // back to the page. On failure, the service's code and message are replaced by code "12"
        // and a fixed localized text.
        audioService.uploadRecord(recordId, new CodeMessageListener() {
            @Override
            public void onMessageCode(String content, int code) {
                JSONObject result = new JSONObject();
                result.put("mediaId", content);
                result.put("duration", code);
                webCallback.onSuccess(result);
            }

            @Override
            public void onCodeMessage(int code, String message) {
                webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_upload_record_file_fail));
            }
        });
    }


    private void listenRecordEnd(final BridgeRequest request, final WebCallback webCallback) {
        // Gives the page the same shape that stopRecord returns: mediaId from content and duration
        // from code.
        audioService.setRecordEndListener(new CodeMessageSink() {
            @Override
            public void onMessageCode(String content, int code) {
                JSONObject result = new JSONObject();
                result.put("mediaId", content);
                result.put("duration", code);
                webCallback.onSuccess(result);
            }

            @Override
            public void onCodeMessage(int code, String message) {
                webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_record_fail));
            }
        });
    }

    private void playAudio(JSONObject params, WebCallback webCallback, BridgeRequest request) {
        // params must be non-null here. A missing localAudioId gives null, and that null is still
        // stored as the playing id before play is tried.
        playingAudioId = params.getString("localAudioId");
        boolean isPlaySuccess = audioService.play(playingAudioId);
        if (isPlaySuccess) {
            webCallback.onSuccess((JSONObject) null);
        } else {
            webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_play_fail));
        }
    }

    private void stopAudio(JSONObject params, WebCallback webCallback, BridgeRequest recuest) {
        String stopId = params.getString("localAudioId");
        // Fails first when nothing has been played yet, before the given id is looked at.
        if (TextUtils.isEmpty(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_not_playing));
            return;
        }

        // Example: with the playing id "a1", a stop id of "A1" matches and stopping goes ahead,
        // while an empty id or "b2" gets the local-id error.
        if (TextUtils.isEmpty(stopId) || !stopId.equalsIgnoreCase(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_local_id_error));
            return;
        }

        // playingAudioId is kept after a successful stop, so a later pause or resume with the same
        // id passes both checks and reaches the service.
        boolean isStopSuccess = audioService.stop();
        if (isStopSuccess) {
            webCallback.onSuccess((JSONObject) null);
        } else {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_stop_fail));
        }
    }

    private void pauseAudio(JSONObject params, WebCallback webCallback, BridgeRequest recuest) {
        String pauseId = params.getString("localAudioId");
        // Same two checks as stopAudio: something must have been played, and the given id must
        // match it ignoring case.
        if (TextUtils.isEmpty(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_not_playing));
            return;
        }

        if (TextUtils.isEmpty(pauseId) || !pauseId.equalsIgnoreCase(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_local_id_error));
            return;
        }

        boolean isStopSuccess = audioService.pause();
        if (isStopSuccess) {
            webCallback.onSuccess((JSONObject) null);
        } else {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_pause_fail));
        }
    }

    private void resumeAudio(JSONObject params, WebCallback webCallback, BridgeRequest recuest) {
        String resumeId = params.getString("localAudioId");
        // Same checks as pause and stop. Resume is tried only for the id last passed to playAudio.
        if (TextUtils.isEmpty(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_not_playing));
            return;
        }

        if (TextUtils.isEmpty(resumeId) || !resumeId.equalsIgnoreCase(playingAudioId)) {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_local_id_error));
            return;
        }

        boolean isStopSuccess = audioService.resume();
        if (isStopSuccess) {
            webCallback.onSuccess((JSONObject) null);
        } else {
            webCallback.onError("12", recuest.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_resume_fail));
        }
    }

    private void listenPlayEnd(BridgeRequest request, final WebCallback webCallback) {

        // Reports the finished audio under localAudioId, the same key that playAudio, pause,
        // resume and stop read.
        audioService.setPlayEndListener(new MessageSink() {
            @Override
            public void sendMessage(String content) {
                JSONObject result = new JSONObject();
                result.put("localAudioId", content);
                webCallback.onSuccess(result);
            }
        });
    }

    /**
     * mediaId is the server id that stopRecord or the record-end listener returns. An empty id
     * fails before any download is tried.
     */
    private void downloadAudio(JSONObject params, WebCallback webCallback, BridgeRequest request) {
        String mediaId = params.getString("mediaId");
        if (TextUtils.isEmpty(mediaId)) {
            webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_media_id_empty));
            return;
        }

        // Here reportError is the success path: its content is the local id of the downloaded
        // audio, and the page can pass that id to playAudio.
        audioService.download(mediaId, new ErrorSink() {
            @Override
            public void reportError(String content) {
                JSONObject result = new JSONObject();
                result.put("localAudioId", content);
                webCallback.onSuccess(result);
            }

            @Override
            public void reportCodeError(int code, String message) {
                webCallback.onError("12", request.getActivity().getResources().getString(TaurusResources.StringIds.js_api_response_download_fail));
            }
        });

    }


}
