/*
 * Forwards log events to the registered PermissionDelegate and drops them when none is set; errors
 * go out with action "permission" and a null key.
 */
package taurus;

public class PermissionLogger3 {

    public static void logError(String message) {
        logEvent("permission", null, message);
    }

    public static void logEvent(String action, String key, String value) {
        final PermissionDelegate provider = ConfigManager4.getInstance().getProvider();
        if (provider != null) {
            provider.logEvent(action, key, value);
        }
    }
}
