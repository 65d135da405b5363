package com.obvivex.emmsdk.util;

import android.content.Context;
import android.media.AudioManager;

import com.obvivex.emmsdk.consts.NsLog;

/**
 * Keeps the microphone in the state the recording policy asks for: muted while recording is
 * blocked (AudioRecordMonitorService checks it on its timer, since another app may unmute it) and
 * unmuted once the block is lifted.
 */
public class AudioRecordChecker {
    private static final String TAG = "AudioRecordChecker";

    public static void check(Context context, boolean blocked) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            NsLog.e(TAG, "[MICMute] no audio service");
            return;
        }
        if (audioManager.isMicrophoneMute() != blocked) {
            NsLog.d(TAG, "[MICMute] set microphone mute = " + blocked);
            audioManager.setMicrophoneMute(blocked);
        }
    }
}
