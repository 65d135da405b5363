package taurus;

/**
 * The app's settings read from the "app_config" configuration (see AppConfig2), grouped for the
 * photo browser.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Settings settings = new Settings();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Switches of the photo browser; each is read from the configuration when asked. */
    public static class Settings {

        /** Pages are drawn on a transparent background. */
        public boolean isTransparentBackground() {
            return AppConfig2.getBoolean("photo_browser_transparent_bg", false);
        }

        /** In dark mode the page background stays white. */
        public boolean isDarkModeWhiteBackground() {
            return AppConfig2.getBoolean("photo_browser_dark_white_bg", false);
        }

        /** Large originals may be shown without asking. */
        public boolean isLargeOriginAllowed() {
            return AppConfig2.getBoolean("photo_browser_large_origin_allowed", true);
        }

        /** Image loads are measured by the full-flow statistics. */
        public boolean isFullFlowStatEnabled() {
            return AppConfig2.getBoolean("photo_browser_full_flow_stat", false);
        }

        /** Downloaded pictures are saved into the app's cache directory rather than the gallery. */
        public boolean isCacheDirSaveEnabled() {
            return AppConfig2.getBoolean("photo_browser_cache_dir_save", false);
        }
    }
}
