package taurus;

/**
 * Holder of the string resource ids that hold the metax service settings, each named after its
 * R.string entry.
 */
public final class ConfigKeys {
    private ConfigKeys() {
    }

    public static final int metax_config_loghub_host = R.string.metax_config_loghub_host;
    public static final int metax_config_host = R.string.metax_config_host;
    public static final int app_uuid = R.string.app_uuid;
    public static final int debug_env_config_class_name = R.string.debug_env_config_class_name;
}
