/*
 * Re-exports resource ids of the scan module from R under nested holders named after R's own
 * groups, so code can refer to them through this holder. Each field copies its value from R when
 * its holder class is initialised.
 */
package taurus;

/**
 * Resource ids of the scan module under this holder's names: each field is the id that R gives the
 * resource.
 */
public final class ScanResources {

    /**
     * No instances: this holder and each nested class only carry static fields.
     */
    private ScanResources() {
    }

    /**
     * Strings grouped under a holder name that differs from R's; the ids still come from R.string.
     */
    public static final class StringResources {

        private StringResources() {
        }

        public static final int camera_no_permission = R.string.camera_no_permission;
        public static final int home_menu_qr_scan = R.string.home_menu_qr_scan;
        public static final int im_request_timeout = R.string.im_request_timeout;
        public static final int scan_has_no_qrcode_error = R.string.scan_has_no_qrcode_error;
        public static final int taurus_icon_scan = R.string.taurus_icon_scan;
        public static final int taurus_scheme = R.string.taurus_scheme;
    }

    public static final class string {

        private string() {
        }

        public static final int scan_confirm = R.string.scan_confirm;
        public static final int scan_qr_not_support_title = R.string.scan_qr_not_support_title;
    }

    /**
     * View ids copied from R.id.
     */
    public static final class id {

        private id() {
        }

        public static final int btn_album = R.id.btn_album;
        public static final int root = R.id.root;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_not_support_qr = R.layout.activity_not_support_qr;
        public static final int activity_tarus_scan = R.layout.activity_tarus_scan;
        public static final int taurus_scan_title_bar = R.layout.taurus_scan_title_bar;
    }

    public static final class raw {

        private raw() {
        }

        /**
         * The only raw resource this holder re-exports.
         */
        public static final int beep = R.raw.beep;
    }
}
