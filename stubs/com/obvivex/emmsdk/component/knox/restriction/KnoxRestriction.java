// Stand-in for the restriction view of the Samsung plugin app's AIDL (a separate APK, not part of
// this build): whether a device feature is disabled, by the type codes setRestriction takes.
package com.obvivex.emmsdk.component.knox.restriction;

public interface KnoxRestriction {
    boolean isDisabled(int type);
}
