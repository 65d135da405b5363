package taurus;

/**
 * Resource ids of the document editor and the doc js api under this holder's names: each field is
 * the id that R gives the resource.
 */
public final class DocResources {

    private DocResources() {
    }

    /** Toolbar icons and the insert-link dialog's texts. */
    public static final class IconResources {

        private IconResources() {
        }

        public static final int dt_doc_btn_cancel = R.string.dt_doc_btn_cancel;
        public static final int dt_doc_insert_address_placeholder = R.string.dt_doc_insert_address_placeholder;
        public static final int dt_doc_insert_approval_btn = R.string.dt_doc_insert_approval_btn;
        public static final int dt_doc_insert_text_placeholder = R.string.dt_doc_insert_text_placeholder;
        public static final int dt_doc_no_content = R.string.dt_doc_no_content;
        public static final int icon_doc_at = R.string.icon_doc_at;
        public static final int icon_doc_font = R.string.icon_doc_font;
        public static final int icon_doc_list = R.string.icon_doc_list;
    }

    public static final class string {

        private string() {
        }

        public static final int js_api_doc_camera = R.string.js_api_doc_camera;
        public static final int js_api_doc_file = R.string.js_api_doc_file;
        public static final int js_api_doc_photo = R.string.js_api_doc_photo;
        public static final int js_api_doc_space = R.string.js_api_doc_space;
    }
}
