package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources10 {

    private AppResources10() {
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int share_file_empty_tips = R.string.share_file_empty_tips;
    }
}
