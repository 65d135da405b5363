package taurus;

/**
 * Resource ids of the web kit's test page, taken from R.
 */
public final class WebKitResourceIds {

    private WebKitResourceIds() {
    }

    public static final class layout {
        public static final int activity_web_view_test = R.layout.activity_web_view_test;
    }

    public static final class id {
        public static final int web_view = R.id.web_view;
    }
}
