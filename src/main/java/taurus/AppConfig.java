package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The app's settings read from the "app_config" configuration (see AppConfig2), grouped for the
 * photo browser.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Settings settings = new Settings();
    private final Config config = new Config();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Runs the initializer at once on this config. */
    public void addInitializer(Initializer initializer) {
        if (initializer != null) {
            initializer.initialize(this);
        }
    }

    /** Sets up the config for the host app; given to addInitializer at startup. */
    public interface Initializer {
        void initialize(AppConfig config);
    }

    public Settings getSettings() {
        return settings;
    }

    public Config getConfig() {
        return config;
    }

    /** Switches and hooks of the photo editor. */
    public static class Config {

        /** The editor uses its v3 layout. */
        public boolean useV3Layout() {
            return AppConfig2.getBoolean("photo_deal_v3_layout", true);
        }

        /** The context the editor runs in: the one given. */
        public Context wrapContext(Context base) {
            return base;
        }

        /** The editor checks its views for null before using them. */
        public boolean isNullCheckEnabled() {
            return AppConfig2.getBoolean("photo_deal_null_check", true);
        }

        /** The picker's preview offers to edit a picture. */
        public boolean isEditEnabled() {
            return AppConfig2.getBoolean("photo_deal_edit_enabled", true);
        }

        /** A saved picture other than JPEG or GIF is re-encoded as JPEG; off unless configured. */
        public boolean isImageReencodeEnabled() {
            return AppConfig2.getBoolean("photo_image_reencode", false);
        }

        /** The media scanner is told of a deleted input file. */
        public boolean isMediaScanEnabled() {
            return AppConfig2.getBoolean("photo_deal_media_scan", true);
        }

        /**
         * The edit of the custom flow is done: the editor's result carries both paths, and the
         * editor closes.
         */
        public void onEditComplete(Activity activity, String originalPath, String destPath) {
            Intent data = new Intent();
            data.putExtra("intent_key_original_path", originalPath);
            data.putExtra("intent_key_repath_url", destPath);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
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

        /** The big image of a photo is downloaded ahead, before its page asks for it. */
        public boolean isPreDownloadEnabled() {
            return AppConfig2.getBoolean("photo_browser_pre_download", true);
        }

        /** The photo list is fetched in the background while the current photo shows alone. */
        public boolean isAsyncPhotoFetchEnabled() {
            return AppConfig2.getBoolean("photo_browser_async_fetch", false);
        }
    }
}
