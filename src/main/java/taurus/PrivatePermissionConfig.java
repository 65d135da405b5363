package taurus;

import com.alibaba.taurus.config.ConfigService;

/**
 * Remote switches of the private permission check, read from the "app_config" namespace on each
 * call. Without a config service the check stays on with a one-day silent period.
 */
public class PrivatePermissionConfig {

    private static final PrivatePermissionConfig INSTANCE = new PrivatePermissionConfig();

    /** Milliseconds in one day. */
    private static final int DEFAULT_SILENT_PERIOD = 86400000;

    public static PrivatePermissionConfig getInstance() {
        return INSTANCE;
    }

    /** True when the check has been switched off remotely. */
    public boolean isDowngraded() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService != null && configService.getBoolean("app_config", "private_permission_downgrade", false);
    }

    /**
     * Milliseconds after a "later" press during which the permission dialog is not shown again. A
     * missing or unreadable value gives one day.
     */
    public int getSilentPeriod() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return DEFAULT_SILENT_PERIOD;
        }
        String value = configService.getString("app_config", "private_permission_silent_period",
                String.valueOf(DEFAULT_SILENT_PERIOD));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return DEFAULT_SILENT_PERIOD;
        }
    }
}
