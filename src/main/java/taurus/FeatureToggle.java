package taurus;

/**
 * Remote switches of the log, crash and upgrade channels. Each reads one "app_config" key through
 * ConfigHelper and is off while nothing is configured.
 */
public class FeatureToggle {

    private static final String NAMESPACE = "app_config";

    /**
     * Uploaded log files are sent over LWP instead of HTTP.
     */
    public static boolean isLwpEnabled() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_upload_logfile_use_lwp");
    }

    /**
     * The upgrade check goes to the ops gateway instead of MetaX.
     */
    public static boolean isEnabled() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_upgrade_use_ops");
    }

    /**
     * Log and crash notifications go to the ops gateway instead of MetaX.
     */
    public static boolean isOpsDowngraded() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_ops_downgrade");
    }

    /**
     * The lite MetaX version, which reports no crash info.
     */
    public static boolean isMetaxLite() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_lite");
    }

    /**
     * Turns off every HTTP downgrade of MetaX requests.
     */
    public static boolean isDisabled() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_http_downgrade_disabled");
    }

    /**
     * Log tasks are synced from ops rather than from MetaX.
     */
    public static boolean isOpsSyncEnabled() {
        return ConfigHelper.isConfigEnabled(NAMESPACE, "metax_ops_sync");
    }
}
