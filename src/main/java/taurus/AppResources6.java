/*
 * Exposes Android resource ids from this package's R class under nested holders named after R's
 * own nested classes: color, id, layout, string and style. A caller can write
 * AppResources6.string.install_new where it would otherwise write R.string.install_new. The
 * holders carry only static final ints, with no methods or mutable state. When R's field is a
 * compile-time constant, the alias is a constant too and is inlined into callers. Otherwise each
 * nested holder reads its values from R the first time one of its fields is used.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources6 {

    /**
     * The private constructor keeps the outer class from being instantiated, so it serves only as
     * a namespace for the nested holders.
     */
    private AppResources6() {
    }

    /**
     * Each nested holder also has a private constructor and is used only through its static
     * fields. A field's name matches the R field it reads, so renaming a resource without renaming
     * it here makes this class fail to compile.
     */
    public static final class color {

        private color() {
        }

        public static final int taurusColorBlue = R.color.taurusColorBlue;
    }

    /**
     * View ids listed in name order, each read from R.id under the same name.
     */
    public static final class id {

        private id() {
        }

        public static final int dialog_left = R.id.dialog_left;
        public static final int dialog_right = R.id.dialog_right;
        public static final int iv_launcher_icon = R.id.iv_launcher_icon;
        public static final int tv_ban_permission = R.id.tv_ban_permission;
        public static final int tv_grant_permission = R.id.tv_grant_permission;
        public static final int upgrade_check_new_version_tv_content = R.id.upgrade_check_new_version_tv_content;
        public static final int upgrade_check_new_version_tv_title = R.id.upgrade_check_new_version_tv_title;
        public static final int upgrade_check_new_version_tv_version = R.id.upgrade_check_new_version_tv_version;
    }

    public static final class layout {

        private layout() {
        }

        public static final int dialog_update_permission = R.layout.dialog_update_permission;
        public static final int upgrade_check_new_version_dialog = R.layout.upgrade_check_new_version_dialog;
    }

    /**
     * String resource ids in name order. Each int is an id to look up, not the text itself.
     */
    public static final class string {

        private string() {
        }

        public static final int checking_upgrade = R.string.checking_upgrade;
        public static final int data_invalid = R.string.data_invalid;
        public static final int download_cancel = R.string.download_cancel;
        public static final int download_error_str = R.string.download_error_str;
        public static final int download_exception = R.string.download_exception;
        public static final int download_start_str = R.string.download_start_str;
        public static final int has_no_new_version = R.string.has_no_new_version;
        public static final int install_new = R.string.install_new;
        public static final int taurus_icon_checkcircle_line = R.string.taurus_icon_checkcircle_line;
        public static final int upgrade_download_finished = R.string.upgrade_download_finished;
        public static final int upgrade_exception = R.string.upgrade_exception;
        public static final int upgrade_find_new_versions = R.string.upgrade_find_new_versions;
        public static final int upgrade_install_new_version = R.string.upgrade_install_new_version;
        public static final int upgrade_less_than_interval = R.string.upgrade_less_than_interval;
        public static final int upgrade_version = R.string.upgrade_version;
        public static final int upgrade_version_now = R.string.upgrade_version_now;
        public static final int upgrade_version_up_later = R.string.upgrade_version_up_later;
        public static final int warning_updating = R.string.warning_updating;
    }

    public static final class style {

        private style() {
        }

        public static final int DGDialogTheme = R.style.DGDialogTheme;
    }
}
