/*
 * Reads boot-screen settings from the "app_config" group of ConfigService and falls back to
 * built-in defaults when the service is absent or a value is blank or not a number. One shared
 * instance is created lazily by a holder class on the first getInstance call. The interval,
 * disabled flag and side limit are kept in fields, so a failed read returns the last value that
 * was read successfully. The image check reads only a file's dimensions and compares each side
 * with a limit derived from a configured total pixel count.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class BootScreenConfig {
    /**
     * Overwritten on every isBootScreenDisabled call while ConfigService exists; if the service is
     * missing, the last value read (initially false) is returned.
     */
    private boolean bootScreenDisabled = false;
    public static BootScreenConfig getInstance() {
        return BootScreenHolder.INSTANCE;
    }

    public long getDataInterval() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String intervalMs = configService.getString("app_config", "dg_get_data_interval", "60000");
            if (!TextUtils.isEmpty(intervalMs)) {
                try {
                    // A value that is not a number, such as "abc", leaves dataIntervalMs at its
                    // previous value (60000 at first), and that value is returned.
                    dataIntervalMs = Long.parseLong(intervalMs);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataIntervalMs;
    }


    public boolean isBootScreenDisabled() {

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            bootScreenDisabled = configService.getBoolean("app_config", "dg_boot_screen_disable", false);
        }
        return bootScreenDisabled;
    }


    private long cachedMaxSize = 0;
    private int maxSidePixels = 3000;
    private long dataIntervalMs = 60 * 1000;


    public long getMaxImageSize() {
        if (cachedMaxSize > 0) {
            return cachedMaxSize;
        }

        // The configured value is in megabytes and is multiplied as a long: "5" gives 5 * 1048576
        // = 5242880 bytes. Blank, non-numeric, zero or negative values keep this 20 MB default.
        long defaultSize = 20 * 1024 * 1024;

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String maxSize = configService.getString("app_config", "dg_boot_screen_image_max_size", "");
            if (!TextUtils.isEmpty(maxSize)) {
                try {
                    long maxSizeMb = Long.parseLong(maxSize);
                    if (maxSizeMb > 0) {
                        defaultSize = 1024 * 1024 * maxSizeMb;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultSize;
    }

    private long loadMaxSidePixels() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            String maxSize = configService.getString("app_config", "dg_boot_screen_image_max_pixel", "9000000");
            if (!TextUtils.isEmpty(maxSize)) {
                try {
                    long maxSizeMb = Long.parseLong(maxSize);
                    if (maxSizeMb > 0) {
                        // The setting is a total pixel count, and each side may be at most its
                        // square root: the default 9000000 gives 3000. Invalid or non-positive
                        // values keep the previous limit.
                        this.maxSidePixels = (int) Math.sqrt(maxSizeMb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return maxSidePixels;
    }

    public boolean isImageWithinLimit(String localPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; an
        // unreadable file leaves them non-positive, so the check returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        loadMaxSidePixels();
        // The comparisons are strict: with a limit of 3000, a 3000x2000 image is rejected and a
        // 2999x2999 image passes.
        return options.outHeight > 0 && options.outWidth > 0
                && options.outHeight < this.maxSidePixels
                && options.outWidth < this.maxSidePixels;
    }

    /**
     * The JVM initialises the class on first access, which creates the instance lazily, exactly
     * once, without explicit locking.
     */
    static class BootScreenHolder {
        private static final BootScreenConfig INSTANCE = new BootScreenConfig();

        private BootScreenHolder() {}
    }
}
