/*
 * Tells whether a manufacturer/model code is blocked: isModelAllowed checks the given values
 * against two entries added by the constructor, and isAllowedOnDevice checks the running device
 * against a second set created empty.
 */
package taurus;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DeviceBlacklist {
    private Set<String> blockedModels = new HashSet<String>();
    private Set<String> secondaryBlockedModels;

    public DeviceBlacklist() {
        this.blockedModels.add("samsung/SCH-I739");
        this.blockedModels.add("LENOVO/Lenovo A820t");
        this.secondaryBlockedModels = new HashSet<String>();
    }

    public boolean isModelAllowed(String manufacturer, String model) {
        // Codes match exactly and case-sensitively, so a differently cased manufacturer won't
        // match.
        String code = manufacturer + "/" + model;
        return !this.blockedModels.contains(code);
    }

    public boolean isAllowedOnDevice() {
        String code = Build.MANUFACTURER + "/" + Build.MODEL;
        return !this.secondaryBlockedModels.contains(code);
    }
}
