package org.solvinex.webrtc.deviceinfo;

import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.util.Log;

/**
 * What the device's audio stack offers the voice engine: here whether the platform has a loudness
 * enhancer (Android 4.4 on), and the effect that raises the playback loudness of one audio session.
 */
public class AudioUtils {
    private static final String TAG = "AudioUtils";

    private AudioUtils() {
    }

    public static boolean isLoudnessEnhanceSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The loudness enhancer of one playback session; a new enable replaces the previous one.
     */
    public static class WebrtcAudioEffects {
        /** The gain the enhancer targets, in millibels. */
        private static final int TARGET_GAIN_MB = 600;

        private LoudnessEnhancer loudnessEnhancer;

        private WebrtcAudioEffects() {
        }

        public static WebrtcAudioEffects create() {
            return new WebrtcAudioEffects();
        }

        public boolean enableLoudnessEnhance(int audioSessionId) {
            release();
            try {
                loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                loudnessEnhancer.setTargetGain(TARGET_GAIN_MB);
                loudnessEnhancer.setEnabled(true);
                return true;
            } catch (RuntimeException e) {
                Log.w(TAG, "loudness enhancer unavailable: " + e.getMessage());
                loudnessEnhancer = null;
                return false;
            }
        }

        public void release() {
            if (loudnessEnhancer != null) {
                loudnessEnhancer.setEnabled(false);
                loudnessEnhancer.release();
                loudnessEnhancer = null;
            }
        }
    }
}
