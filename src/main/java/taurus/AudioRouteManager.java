/*
 * Holds one process-wide AudioManager wrapper that toggles the speakerphone, letting the strategy
 * set by AudioModeHelper.getSpeakerManager adjust the audio mode first. The first context passed
 * to getInstance decides the AudioManager; later contexts are ignored.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouteManager {
    private AudioManager audioManager;

    private static AudioRouteManager instance;

    /**
     * Set by saveMode from AudioManager.getMode.
     */
    private int savedMode;

    // 设置callback
    private AudioModeHelper.AudioModeStrategy callback;

    public synchronized static AudioRouteManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRouteManager(context);
        }
        return instance;
    }

    /**
     * With a null context audioManager stays null, and isWiredHeadsetOn then returns false.
     */
    private AudioRouteManager(Context context) {
        if (context == null) {
            return;
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setCallback (AudioModeHelper.AudioModeStrategy callback) {
        this.callback = callback;
    }

    /**
     * The strategy's mode change runs before the speaker is switched on; exceptions from
     * setSpeakerphoneOn are printed and swallowed.
     */
    public void enableSpeaker() {
        if (callback != null) {
            callback.onSpeakerOn(audioManager);
        }

        try {
            audioManager.setSpeakerphoneOn(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableSpeaker() {
        if (callback != null) {
            callback.onSpeakerOff(audioManager);
        }

        audioManager.setSpeakerphoneOn(false);
    }

    public boolean isWiredHeadsetOn() {

        if (audioManager == null) {
            return false;
        }

        return audioManager.isWiredHeadsetOn();
    }

    public void saveMode() {
        savedMode = audioManager.getMode();
    }
}
