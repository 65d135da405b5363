package taurus;

/**
 * Log lines of the contact module, all under one tag ahead of the caller's tag.
 */
public class ContactLog {
    private static final String TAG = "_CONTACT_GD_";

    public static void debug(String caller, String text) {
        TaurusLogger.debug(TAG, caller, text);
    }

    public static void error(String caller, String text) {
        TaurusLogger.error(TAG, caller, text);
    }
}
