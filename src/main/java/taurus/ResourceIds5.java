/*
 * Holds one dimension id, two view ids, one layout id and two string ids from taurus.R, each
 * copied once from the R field of the same name. No methods or state exist beyond these constants.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds5 {

    private ResourceIds5() {
    }

    public static final class Dimens {

        private Dimens() {
        }

        /**
         * A dimension resource id, not a size. Converting it to pixels takes a Resources lookup
         * such as getDimensionPixelSize.
         */
        public static final int permission_reason_item_margin_top = R.dimen.permission_reason_item_margin_top;
    }

    /**
     * These R.id values are shared by name across all of R.id, so tv_title equals any other
     * R.id.tv_title reference.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int tv_des = R.id.tv_des;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class Layouts {

        private Layouts() {
        }

        /**
         * A layout id. The two view ids in Ids are separate R.id entries, not parts of this
         * number.
         */
        public static final int permission_request_reason_view = R.layout.permission_request_reason_view;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int show_languages = R.string.show_languages;
        public static final int taurus_language_show_key = R.string.taurus_language_show_key;
    }
}
