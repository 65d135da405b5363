/*
 * Feature switch read by PermissionReasonOverlay; isEnabled returns true unconditionally, so the
 * overlay's checks always pass.
 */
package taurus;

public class PermissionReasonSwitch {

    public static boolean isEnabled() {
        return true;
    }
}
