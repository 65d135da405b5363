package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class MapKitResources {

    private MapKitResources() {
    }

    public static final class id {

        private id() {
        }

        public static final int icon_back = R.id.icon_back;
        public static final int location_search_edit_text = R.id.location_search_edit_text;
        public static final int recycler_search_result_view = R.id.recycler_search_result_view;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_locate_search = R.layout.activity_locate_search;
    }

    public static final class string {

        private string() {
        }

        public static final int taurus_map_no_result = R.string.taurus_map_no_result;
    }
}
