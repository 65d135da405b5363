package taurus;

/**
 * Resource ids of the share module under this holder's names: each field is the id that R gives the
 * resource.
 */
public final class ShareResources {

    private ShareResources() {
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int dd_share_app_id = R.string.dd_share_app_id;
    }

    public static final class string {

        private string() {
        }

        public static final int system_share_chooser_title = R.string.system_share_chooser_title;
    }
}
