package taurus;

/**
 * Debug-only switches of the IM code. All of them follow the running mode set in TaurusManager:
 * on in debug builds, off in release builds.
 */
public class DebugConfig {

    public static boolean isDebug() {
        return TaurusManager.isDebug();
    }

    /** Extra lookup logging (config reads and the like). */
    public static boolean isDebugLogEnabled() {
        return isDebug();
    }

    /** Per-item logging of sync payloads. */
    public static boolean isVerbose() {
        return isDebug();
    }

    /** Short cloud-setting refresh intervals and the cloud listeners used to test them. */
    public static boolean isCloudRefreshEnabled() {
        return isDebug();
    }
}
