package com.obvivex.emmsdk.strategy;

import com.obvivex.emmsdk.base.spInfo.ConfigSpInfo;
import com.obvivex.emmsdk.base.spInfo.RestrictionSettings;

/**
 * The stored disable states of the device restrictions.
 */
public final class DisableUtil {

    private DisableUtil() {
    }

    /** Forgets every stored disable state, as when the device leaves management. */
    public static void reset() {
        RestrictionSettings.setAudioRecordRestriction(false);
        RestrictionSettings.setSystemSettingsRestricted(false);
        ConfigSpInfo.setRestrictionFlag(false);
    }
}
