/*
 * Connects two mini-app bridge actions to a voice transcriber. The start action asks for the
 * record-audio permission. Once it is granted, the plugin gets a fresh transcriber, installs a
 * callback and starts it with a duration read from the event. The stop action stops the current
 * transcriber. The callback sends each stage back to the page as a "recordRecoEvent" with a type
 * field, and keeps the latest recognized text in mResult so the stop event can carry it. Each
 * start overwrites mEvent and mMiniAppId, so all later callbacks target the most recent start
 * request.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;

import taurus.AbstractPermissionListener;
import taurus.PermissionManager2;
import taurus.VoiceTranscriberConfig;

/**
 * 语音转文本插件, 基于 {@link VoiceTranscriberInterface}
 */
public class MiniappRecordRecoV2Plugin extends MiniBasePlugin {
    /**
     * Request code handed to the permission helper for the record-audio request.
     */
    private static final int CHECK_RECORD_PERMISSION_REQUEST_CODE = 2;
    private static final String TAG = "MiniappRecordRecoPlugin";
    private static final String START_RECORD = "startRecordReco";
    private static final String STOP_RECORD = "stopRecordReco";
    private static final String TYPE = "type";
    private static final String RESULT = "result";
    private static final String CALL_BACK_EVENT_TYPE = "recordRecoEvent";
    private static final String CALL_BACK_EVENT_ON_START = "onstart";
    private static final String CALL_BACK_EVENT_ON_ERROR = "onerror";
    private static final String CALL_BACK_EVENT_ON_STOP = "onstop";
    private static final String CALL_BACK_EVENT_ON_RECONGNIZE = "onrecognize";
    private static final String TRANSCRIBE_BIZ_TYPE = "3";
    /**
     * Used as the default duration in the config and as the fallback when the event gives no
     * positive duration.
     */
    private static final int MAX_RECORDING_TIME_MILLISECONDS = 60 * 1000;
    private H5Event mEvent;
    /**
     * A single shared config whose duration is overwritten on every start, so the value from the
     * last start applies.
     */
    private VoiceTranscriberConfig mConfig = new VoiceTranscriberConfig(TRANSCRIBE_BIZ_TYPE, MAX_RECORDING_TIME_MILLISECONDS);
    private VoiceTranscriberInterface mVoiceTranscriber;
    /**
     * Null until the first onStartTranscribe, which clears it to an empty string; after that it
     * holds the last text delivered by onTranscribe.
     */
    private String mResult;
    private String mMiniAppId;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        if (filter != null) {
            filter.addAction(START_RECORD);
            filter.addAction(STOP_RECORD);
        }
    }

    @Override
    public boolean handleEvent(final H5Event event, H5BridgeContext context) {
        // Calls missing either the event or the context fall through to the base handler.
        if (event != null && context != null) {
            final Activity activity = event.getActivity();
            final String action = event.getAction();
            switch (action) {
                case START_RECORD: {
                    // The permission request is asynchronous, and true is returned at once. The
                    // outcome reaches the page later, either through startVoiceTranscribe or
                    // through an onerror event with code 5 sent via the event rather than the
                    // context.
                    PermissionManager2.requestPermissionsWithCallback(activity, CHECK_RECORD_PERMISSION_REQUEST_CODE, new String[]{"android.permission.RECORD_AUDIO"}, new AbstractPermissionListener() {
                        @Override
                        public void grant() {
                            MiniLogger.traceApi(TAG, "record permission grant");
                            startVoiceTranscribe(event);
                        }
                        @Override
                        public void onDenied() {
                            super.onDenied();
                            MiniLogger.traceApi(TAG, "record permission onDenied");
                            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 5);
                        }
                        @Override
                        public void onNeverAsk() {
                            // A never-ask answer takes the same error path as a plain denial.
                            super.onNeverAsk();
                            MiniLogger.traceApi(TAG, "record permission onDenied");
                            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 5);
                        }
                    });
                    return true;
                }
                case STOP_RECORD: {
                    // No bridge result is sent here; the page learns of the stop through the
                    // onstop callback. Nothing happens if no start has created a transcriber.
                    endVoiceTranscribe();
                    return true;
                }
                default: {
                    return super.handleEvent(event, context);
                }
            }
        }
        return super.handleEvent(event, context);
    }

    @Override
    public void onRelease() {
        // Stops any transcription still running when the plugin goes away.
        endVoiceTranscribe();
        super.onRelease();
    }

    private void initVoiceTranscriber() {
        // Detaches the callback from the previous instance so its late callbacks stop writing to
        // the shared fields.
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.setCallback(null);
        }
        mVoiceTranscriber = IMInterface.getInterfaceImpl().getV2VoiceTranscriber();
        // With no instance, the page gets error 10001 through the stored event, and
        // mVoiceTranscriber stays null, so start and stop skip it.
        if (mVoiceTranscriber == null) {
            JSONObject data = new JSONObject();
            data.put(TYPE, CALL_BACK_EVENT_ON_ERROR);
            data.put("errorCode", "10001");
            data.put("errorMessage", "Init error. No voice transcriber instance.");
            MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, data);
            return;
        }

        mVoiceTranscriber.setCallback(new VoiceTranscriberInterface.TranscribeCallback() {
            @Override
            public void onStartTranscribe() {
                // The title-bar hint is shown only when the feature switch is on and both the
                // event and the mini-app id are known.
                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().showPermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
                JSONObject data = new JSONObject();
                data.put(TYPE, CALL_BACK_EVENT_ON_START);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, data);
                // Clearing happens after onstart is sent, so a new session's onstop does not
                // repeat the previous session's text.
                resetRecognizeResult();
            }

            @Override
            public void onTranscribe(String transcribed) {
                // Null text becomes an empty string so the result field is always a string.
                if (transcribed == null) {
                    transcribed = "";
                }
                JSONObject data = new JSONObject();
                // Each call replaces mResult rather than appending to it, so onstop carries only
                // the last delivered text.
                mResult = transcribed;
                data.put(RESULT, transcribed);
                data.put(TYPE, CALL_BACK_EVENT_ON_RECONGNIZE);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, data);
            }

            @Override
            public void onVolumeChange(int volume) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                MiniLogger.traceApi(TAG, "onRecordError: errorCode =", errorCode, "errorMsg =", errorMsg);

                JSONObject data = new JSONObject();
                data.put(TYPE, CALL_BACK_EVENT_ON_ERROR);
                data.put("errorCode", errorCode);
                data.put("errorMessage", errorMsg);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, data);

                // After the hint is hidden, reset rebuilds the transcriber. This detaches this
                // callback from the failed instance and may itself send error 10001 if no new
                // instance is available.
                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
                reset();
            }

            @Override
            public void onStop() {
                JSONObject data = new JSONObject();
                // The result is null here if onStop arrives before any onStartTranscribe.
                data.put(RESULT, mResult);
                data.put(TYPE, CALL_BACK_EVENT_ON_STOP);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, data);

                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
            }
        });
    }

    private boolean isEappRecordShowPermissionHintFeatureEnable() {
        // The switch is read on every call, so a change applies to the next callback.
        return RuntimeGrayReleaseManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint");
    }

    private void resetRecognizeResult() {
        mResult = "";
    }

    private void startVoiceTranscribe(H5Event event) {
        // The event and id are stored before init because init's error path and every callback
        // read them.
        this.mEvent = event;
        mMiniAppId = MiniAppUtil.getMiniAppIdByEvent(event);
        initVoiceTranscriber();
        // A missing duration gives 60000, and 0 or -5 is replaced by 60000. A value such as 30000
        // is used as given, with no upper limit applied here.
        int duration = H5Utils.getInt(event.getParam(), "duration", MAX_RECORDING_TIME_MILLISECONDS);
        if (duration <= 0) {
            duration = MAX_RECORDING_TIME_MILLISECONDS;
        }
        mConfig.duration = duration;
        // Init may have left the field null when no instance could be obtained.
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.startTranscribe(mConfig);
        }
    }

    private void endVoiceTranscribe() {
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.stopTranscribe();
        }
    }

    public void reset() {
        // Re-running init detaches the old instance's callback and fetches a new instance;
        // stopTranscribe is not called on the old one.
        initVoiceTranscriber();
    }
}
