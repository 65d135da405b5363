package com.alibaba.android.dingtalkim.base.voice.v2;

import taurus.VoiceTranscriberConfig;

/**
 * Records speech and turns it into text; the callback is told of each step.
 */
public interface VoiceTranscriberInterface {

    void setCallback(TranscribeCallback callback);

    void startTranscribe(VoiceTranscriberConfig config);

    void stopTranscribe();

    interface TranscribeCallback {
        void onStartTranscribe();

        void onTranscribe(String transcribed);

        void onVolumeChange(int volume);

        void onError(int errorCode, String errorMsg);

        void onStop();
    }
}
