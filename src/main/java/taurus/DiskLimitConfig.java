package taurus;

/**
 * Local settings for the disk upload limits: each key is the id of a string resource holding the
 * limit in bytes (read through SettingUtil.getLong).
 */
public final class DiskLimitConfig {

    private DiskLimitConfig() {
    }

    public static final class Keys {

        private Keys() {
        }

        public static final int max_send_file_size = R.string.max_send_file_size;
        public static final int max_send_file_size_cloudspace = R.string.max_send_file_size_cloudspace;
        public static final int max_unencrypted_file_size = R.string.max_unencrypted_file_size;
        public static final int max_unencrypted_file_size_cloudspace = R.string.max_unencrypted_file_size_cloudspace;
    }
}
