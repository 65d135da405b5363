package taurus;

/**
 * Environment switches of the photo browser, read from the "app_config" configuration.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    /** Whether the original of a local photo loads by itself (else the user asks for it). */
    public static boolean isLocalOriginAutoLoad() {
        return AppConfig2.getBoolean("local_origin_auto_load", true);
    }

    /** Whether a directory path handed to DownloadHelper must end with the path separator. */
    public static boolean needsTrailingSeparator() {
        return AppConfig2.getBoolean("download_dir_trailing_separator", true);
    }
}
