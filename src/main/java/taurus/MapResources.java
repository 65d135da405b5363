package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class MapResources {

    private MapResources() {
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int fragment_amap = R.layout.fragment_amap;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int amap_view = R.id.amap_view;
    }
}
