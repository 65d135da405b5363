package taurus;

/**
 * Resource ids of the web container under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class WebResources {

    private WebResources() {
    }

    public static final class ChooseVideoStringIds {

        private ChooseVideoStringIds() {
        }

        public static final int web_error_page_load_url_error = R.string.web_error_page_load_url_error;
        public static final int web_error_page_network_error_desc = R.string.web_error_page_network_error_desc;
        public static final int web_error_page_refresh = R.string.web_error_page_refresh;
        public static final int web_ssl_error_content = R.string.web_ssl_error_content;
        public static final int web_ssl_error_continue = R.string.web_ssl_error_continue;
        public static final int web_ssl_error_title = R.string.web_ssl_error_title;
        public static final int web_title_close = R.string.web_title_close;
    }
}
