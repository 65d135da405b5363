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
    }
}
