/*
 * Picks one AudioModeStrategy per process from the device model, brand and SDK level, and installs
 * it on the shared AudioRouteManager through getSpeakerManager. AudioRouteManager calls
 * onSpeakerOn or onSpeakerOff before toggling the speakerphone, so each strategy decides which
 * AudioManager mode is in force for that route. The private helpers choose between
 * MODE_IN_COMMUNICATION and MODE_IN_CALL from the isConcurrencyDisabled flag of ConcurrencyConfig.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.lang.reflect.Method;

public class AudioModeHelper {
    /**
     * Read once at class load; all SDK checks below compare against this copy.
     */
    private final static int sdkVersion = Build.VERSION.SDK_INT;

    private final static String deviceModel = Build.MODEL;
    private final static String deviceBrand = Build.BRAND;

    /**
     * Assigned once by the static block and shared by every manager getSpeakerManager returns.
     */
    private static AudioModeStrategy strategy;

    /**
     * Called by AudioRouteManager with its AudioManager, which is null if that manager was built
     * from a null context.
     */
    public interface AudioModeStrategy {
        void onSpeakerOn(AudioManager audioManager);
        void onSpeakerOff(AudioManager audioManager);
    }

    static {
        // Branches are tested in order and the first match wins, so a device listed earlier keeps
        // its strategy even if a later test would also match; any Samsung device not matched above
        // stops at the Samsung branch and never reaches the model lists below it.
        if ("MB860".equals(deviceModel) ||
            "Galaxy Nexus".equals(deviceModel)) {
            strategy = new LegacyModeStrategy();
        } else if ("M040".equals(deviceModel)) {
            strategy = new M040ModeStrategy();
        } else if (isSamsung()) {
            // On Samsung, the three listed models or any device on SDK 26 (O) or newer get
            // ModernModeStrategy; for example an SM-G9300 on SDK 24 gets LegacyAndroidStrategy.
            if (deviceModel.equals("SM-G9350") ||
                    deviceModel.equals("SM-G9500") ||
                    deviceModel.equals("SM-G9550") || sdkVersion >= Build.VERSION_CODES.O) {
                strategy = new ModernModeStrategy();
            } else {
                strategy = new LegacyAndroidStrategy();
            }
        } else if ("MI 3".equals(deviceModel) ||
                "HTC One X".equals(deviceModel) || "Che2-TL00".equals(deviceModel) ||
                "PRO 5".equals(deviceModel) || ("HONOR".equalsIgnoreCase(deviceBrand) &&
                "CHM-TL00H".equalsIgnoreCase(deviceModel)) || deviceModel.contains
                ("ZD-P1-TJ3") || deviceModel.contains("Doov L5P_M")) {
            strategy = new DefaultModeStrategy();
        } else if ("MI 2SC".equals(deviceModel) || "MI 2A".equals(deviceModel) || "Coolpad 5891".equals(deviceModel)) {
            strategy = new ForceUseStrategy();
        } else if ("vivo X6S A".equalsIgnoreCase(deviceModel) || deviceModel.contains("OPPO R9s") ||
                ("Meizu".equalsIgnoreCase(deviceBrand) && "15".equalsIgnoreCase(deviceModel)) ||
                ("Meizu".equalsIgnoreCase(deviceBrand) && "15 Plus".equalsIgnoreCase(deviceModel))) {
            strategy = new ModernModeStrategy();
        } else if ("Le X820".equalsIgnoreCase(deviceModel)) {
            strategy = new NoopModeStrategy();
        } else {
            // Any device matching none of the lists gets AltDefaultModeStrategy.
            strategy = new AltDefaultModeStrategy();
        }
    }

    /**
     * Overwrites the callback on the shared singleton each time; the context only matters on the
     * first call, when it creates that singleton.
     */
    public static AudioRouteManager getSpeakerManager(Context context) {
        AudioRouteManager manager = AudioRouteManager.getInstance(context);
        manager.setCallback(strategy);
        return manager;
    }

    /**
     * Case-insensitive brand check; a null brand is treated as not Samsung.
     */
    public final static boolean isSamsung() {
        if (deviceBrand != null) {
            return "samsung".equalsIgnoreCase(deviceBrand);
        }
        return false;
    }

    /**
     * Moves to MODE_IN_COMMUNICATION when isConcurrencyDisabled() is true and to MODE_IN_CALL
     * otherwise, calling setMode only if the current mode differs; a null manager is ignored.
     */
    private static void applyCommMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * Undoes applyCommMode: returns to MODE_NORMAL only when the current mode is the one
     * applyCommMode would set. With concurrency enabled and the mode at MODE_IN_COMMUNICATION, for
     * instance, nothing changes.
     */
    private static void resetMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
            if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }

    /**
     * Always targets MODE_IN_COMMUNICATION; the current mode is checked first only when
     * concurrency is disabled, otherwise setMode is called every time.
     */
    private static void applyLegacyMode(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }

        if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
            if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }


    /**
     * True for API 5 through 7 (ECLAIR to ECLAIR_MR1).
     */
    private static boolean isLegacySdkRange() {
        return sdkVersion >= Build.VERSION_CODES.ECLAIR && sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * On API 3 and 4 the speaker gets MODE_NORMAL and the earpiece the call or communication mode;
     * on API 5 to 7 the reverse; on later SDKs speaker means MODE_NORMAL and earpiece
     * MODE_IN_COMMUNICATION, set unconditionally.
     */
    static class DefaultModeStrategy implements AudioModeStrategy {
        private DefaultModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            if (Build.VERSION_CODES.CUPCAKE == sdkVersion || Build.VERSION_CODES.DONUT == sdkVersion) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else if (AudioModeHelper.isLegacySdkRange()) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }


        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            if (Build.VERSION_CODES.CUPCAKE == sdkVersion || Build.VERSION_CODES.DONUT == sdkVersion) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else if (AudioModeHelper.isLegacySdkRange()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
    }

    /**
     * Same as DefaultModeStrategy except that turning the speaker off on later SDKs goes through
     * applyLegacyMode, which skips setMode when concurrency is disabled and the mode is already
     * MODE_IN_COMMUNICATION.
     */
    static class AltDefaultModeStrategy implements AudioModeStrategy {
        private AltDefaultModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            if (Build.VERSION_CODES.CUPCAKE == sdkVersion || Build.VERSION_CODES.DONUT == sdkVersion) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else if (AudioModeHelper.isLegacySdkRange()) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }


        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            if (Build.VERSION_CODES.CUPCAKE == sdkVersion || Build.VERSION_CODES.DONUT == sdkVersion) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else if (AudioModeHelper.isLegacySdkRange()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                applyLegacyMode(audioManager);
            }
        }
    }


    /**
     * Speaker on always sets MODE_NORMAL; speaker off sets MODE_IN_COMMUNICATION only when
     * ActivityUtils.isSdkAbove(11) is true and otherwise leaves the mode as it was.
     */
    static class LegacyModeStrategy implements AudioModeStrategy {
        private LegacyModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            if (ActivityUtils.isSdkAbove(11)) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
    }

    /**
     * Outside API 5 to 7 both directions call applyLegacyMode, so the mode stays
     * MODE_IN_COMMUNICATION whether the speaker is on or off; within that range it behaves like
     * the middle branch of DefaultModeStrategy.
     */
    static class ModernModeStrategy implements AudioModeStrategy {
        private ModernModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            if (AudioModeHelper.isLegacySdkRange()) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else {
                applyLegacyMode(audioManager);
            }
        }

        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            if (AudioModeHelper.isLegacySdkRange()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                applyLegacyMode(audioManager);
            }
        }
    }

    /**
     * Speaker on forces MODE_NORMAL regardless of SDK; speaker off applies the call or
     * communication mode through applyCommMode.
     */
    static class NoopModeStrategy implements AudioModeStrategy {
        private NoopModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            applyCommMode(audioManager);
        }
    }

    /**
     * Changes routing through AudioSystem.setForceUse, then leaves or enters the call mode through
     * resetMode and applyCommMode.
     */
    static class ForceUseStrategy implements AudioModeStrategy {
        private ForceUseStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            try {
                // AudioSystem is not part of the public SDK, so the class and its setForceUse(int,
                // int) are looked up by reflection; any failure is printed and the mode change
                // below still runs.
                Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystemClass.getDeclaredMethod("setForceUse", int.class, int.class);
                if (setForceUse != null) {
                    setForceUse.invoke(null, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetMode(audioManager);
        }


        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            // Same lookup as onSpeakerOn with the second argument 0; failures here are swallowed
            // without printing, and applyCommMode still runs.
            try {
                Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                Method setForceUse = audioSystemClass.getDeclaredMethod("setForceUse", int.class, int.class);
                if (setForceUse != null) {
                    setForceUse.invoke(null, 0, 0);
                }
            } catch (Exception e) {
            }
            applyCommMode(audioManager);
        }
    }


    /**
     * Within API 5 to 7 it matches the middle branch of DefaultModeStrategy; on other SDKs speaker
     * on undoes applyCommMode through resetMode and speaker off applies it.
     */
    static class LegacyAndroidStrategy implements AudioModeStrategy {
        private LegacyAndroidStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            if (AudioModeHelper.isLegacySdkRange()) {
                if (ConcurrencyConfig.getInstance().isConcurrencyDisabled()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            } else {
                resetMode(audioManager);
            }
        }

        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            if (AudioModeHelper.isLegacySdkRange()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                applyCommMode(audioManager);
            }
        }
    }


    /**
     * SDK-independent: speaker on undoes applyCommMode and speaker off applies it.
     */
    static class M040ModeStrategy implements  AudioModeStrategy {
        private M040ModeStrategy() {
        }

        @Override
        public void onSpeakerOn(AudioManager audioManager) {
            resetMode(audioManager);
        }

        @Override
        public void onSpeakerOff(AudioManager audioManager) {
            applyCommMode(audioManager);
        }
    }
}
