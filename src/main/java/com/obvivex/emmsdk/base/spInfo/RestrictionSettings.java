package com.obvivex.emmsdk.base.spInfo;

public class RestrictionSettings extends SpInfoBase {

    public static void setAudioRecordRestriction(boolean isRestriction) {
        sp.putBoolean("restriction_audio_record_key", isRestriction);
    }

    public static boolean isAudioRecordRestriction() {
        return sp.getBoolean("restriction_audio_record_key", false);
    }
}
