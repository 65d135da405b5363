/*
 * Collects the resource ids of the upgrade notification and the download progress dialog into
 * nested holders for strings, the launcher icon, the dialog layout and its views, each field
 * copying its R entry.
 */
package taurus;

/**
 * Resource ids of the upgrade notification and download dialog under this holder's names: each
 * field is the id that R gives the resource.
 */
public final class UpgradeResources {

    /**
     * Private so the holder is never instantiated; only the nested holders are used.
     */
    private UpgradeResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int download_error_str = R.string.download_error_str;
        public static final int updating_newest_app_str = R.string.updating_newest_app_str;
        public static final int upgrade_download_finished = R.string.upgrade_download_finished;
        public static final int upgrade_notification = R.string.upgrade_notification;
        public static final int upgrade_process = R.string.upgrade_process;
        public static final int upgrade_title = R.string.upgrade_title;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        /**
         * Despite the holder's name, this is a mipmap id taken from R.mipmap.
         */
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int download_progress_dialog = R.layout.download_progress_dialog;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int download_progress = R.id.download_progress;
        public static final int download_progress_bar = R.id.download_progress_bar;
        public static final int upgrage_title = R.id.upgrage_title;
    }
}
