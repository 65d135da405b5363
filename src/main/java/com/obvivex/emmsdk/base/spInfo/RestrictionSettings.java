/*
 * Stores two restriction flags, one for audio recording and one for system settings, each read
 * back as false until set to true.
 */
package com.obvivex.emmsdk.base.spInfo;

public class RestrictionSettings extends SpInfoBase {

    public static void setAudioRecordRestriction(boolean isRestriction) {
        sp.putBoolean("restriction_audio_record_key", isRestriction);
    }

    public static boolean isAudioRecordRestriction() {
        return sp.getBoolean("restriction_audio_record_key", false);
    }

    public static void setSystemSettingsRestricted(boolean isRestriction) {
        sp.putBoolean("restriction_system_settings_key", isRestriction);
    }

    public static boolean isSystemSettingsRestricted() {
        return sp.getBoolean("restriction_system_settings_key", false);
    }
}
