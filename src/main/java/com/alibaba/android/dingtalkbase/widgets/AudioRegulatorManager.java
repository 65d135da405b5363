/*
 * Routes app audio between loudspeaker, earpiece and Bluetooth SCO through the AudioManager that
 * the app delegate supplies. createRegulator builds an AudioRegulator and gives it a
 * ModeController chosen by SDK level. enableSpeaker and enableHandset then use that controller to
 * set the audio mode before changing the route. Every routing call first checks that no wired
 * headset is plugged in and does nothing otherwise. The switchTo methods add an optional toast
 * before delegating, and registerVolumeListener requests audio focus with a listener whose body is
 * empty.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.AudioFocusHelper;
import taurus.R;

public class AudioRegulatorManager {
    static final String deviceModel = Build.MODEL;

    /**
     * Picked by createRegulator when ActivityUtils.getSdkVersion() is below 21.
     */
    public static class LegacyModeController implements ModeController {
        @Override
        public void setNormalMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        @Override
        public void setCallMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Picked by createRegulator for SDK 21 and above; sets MODE_NORMAL and MODE_IN_CALL like the
     * other controller.
     */
    public static class ModernModeController implements ModeController {
        @Override
        public void setNormalMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        @Override
        public void setCallMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Passes the application context rather than the caller's context. The controller is only
     * attached here, so a regulator built with the constructor alone has none and its enable
     * methods skip every mode change.
     */
    public static AudioRegulator createRegulator(Context context) {
        AudioRegulator audioRegulator = new AudioRegulator(context.getApplicationContext());
        audioRegulator.setModeController(ActivityUtils.getSdkVersion() >= 21 ? new ModernModeController() : new LegacyModeController());
        return audioRegulator;
    }

    public static class AudioRegulator {
        /**
         * Null until setModeController is called; enableSpeaker and enableHandset test it before
         * each use, so a null controller only skips the mode call.
         */
        private ModeController modeController;

        public AudioRegulator(Context context) {
        }

        public void setModeController(ModeController modeController) {
            this.modeController = modeController;
        }

        /**
         * Turns the loudspeaker on, or keeps Bluetooth SCO when SCO is already on and the headset
         * profile is not reported disconnected. A null AudioManager makes isWiredHeadsetAbsent
         * return false, so that case already returns at the first check.
         */
        public void enableSpeaker() {
            if (!isWiredHeadsetAbsent()) {
                return;
            }
            AudioManager audioManager = AppContext2.getInstance().getAppDelegate().getAudioManager();
            if (audioManager == null) {
                return;
            }
            // Copied to a local so both mode calls below see the same controller even if
            // setModeController runs meanwhile.
            ModeController modeController = this.modeController;
            if (modeController != null) {
                modeController.setNormalMode(audioManager);
            }
            // Music volume is read before the route change and written back afterwards, so
            // switching outputs keeps the level; flag 0 shows no volume UI.
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // In the SCO branch the mode set to normal just above is switched to in-call before
            // the SCO link is started.
            if (audioManager.isBluetoothScoOn() && isBluetoothScoAvailable()) {
                if (modeController != null) {
                    modeController.setCallMode(audioManager);
                }
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                // Any exception from setSpeakerphoneOn is printed, and the volume restore below
                // still runs.
                try {
                    audioManager.setSpeakerphoneOn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }
        }

        /**
         * Earpiece counterpart of enableSpeaker. Call mode is set first and stays set in both
         * branches, and the speakerphone is turned off unless SCO is on and available.
         */
        public void enableHandset() {
            if (!isWiredHeadsetAbsent()) {
                return;
            }
            AudioManager audioManager = AppContext2.getInstance().getAppDelegate().getAudioManager();
            if (audioManager == null) {
                return;
            }
            ModeController modeController = this.modeController;
            if (modeController != null) {
                modeController.setCallMode(audioManager);
            }
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (audioManager.isBluetoothScoOn() && isBluetoothScoAvailable()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                try {
                    audioManager.setSpeakerphoneOn(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }
        }

        /**
         * Returns false when no AudioManager is available. Every routing method reads that as a
         * headset being present and does nothing.
         */
        public boolean isWiredHeadsetAbsent() {
            AudioManager audioManager = AppContext2.getInstance().getAppDelegate().getAudioManager();
            if (audioManager == null) {
                return false;
            }
            return !audioManager.isWiredHeadsetOn();
        }

        /**
         * Errs towards true: below API 14 or on any exception it reports available. False only
         * when the adapter query succeeds and reports the headset disconnected.
         */
        public boolean isBluetoothScoAvailable() {
            try {
                // BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth;
                // the resulting exception reaches the catch and reports true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        public void switchToHandsetWithPrompt() {
            switchToHandset(false);
        }

        /**
         * silent=true only skips the toast. While a wired headset is plugged in, neither the toast
         * nor the route change happens.
         */
        public void switchToHandset(boolean silent) {
            if (isWiredHeadsetAbsent()) {
                if (!silent) {
                    ActivityUtils.showToast(R.string.switch_to_handset);
                }
                enableHandset();
            }
        }

        /**
         * Same gate as switchToHandset: with a wired headset plugged in, nothing is shown or
         * changed.
         */
        public void switchToSpeaker(boolean silent) {
            if (isWiredHeadsetAbsent()) {
                if (!silent) {
                    ActivityUtils.showToast(R.string.switch_to_speaker);
                }
                enableSpeaker();
            }
        }

        /**
         * Requests audio focus for the application only when an AudioManager exists. The listener
         * ignores every focus change.
         */
        public void registerVolumeListener() {
            if (AppContext2.getInstance().getAppDelegate().getAudioManager() == null) {
                return;
            }
            AudioFocusHelper.requestFocus(AppContext2.getInstance().getApplication(), new AudioFocusHelper.FocusListener() {
                @Override
                public void onFocusChange(int focusChange) {
                }
            });
        }
    }

    /**
     * setCallMode serves the earpiece and SCO paths; setNormalMode serves the speaker path.
     */
    public interface ModeController {
        void setCallMode(AudioManager audioManager);

        void setNormalMode(AudioManager audioManager);
    }
}
