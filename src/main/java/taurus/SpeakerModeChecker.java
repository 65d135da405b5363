package taurus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

/**
 * Whether a voice clip must play on the speaker (music stream) rather than the earpiece: the
 * device has no earpiece (no telephony), or a headset takes the sound anyway.
 */
public class SpeakerModeChecker {
    public static final SpeakerModeChecker INSTANCE = new SpeakerModeChecker();

    private SpeakerModeChecker() {
    }

    /** No earpiece: the device has no telephony feature (tablets and the like). */
    public boolean isEarphoneUnavailable() {
        Context context = AppContext2.getInstance().getApplication();
        return context != null && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** A wired or Bluetooth headset is connected, so the clip plays on the music stream to it. */
    @SuppressWarnings("deprecation")
    public boolean isSpeakerRequired() {
        Context context = AppContext2.getInstance().getApplication();
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }
}
