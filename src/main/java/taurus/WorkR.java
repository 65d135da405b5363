package taurus;

/**
 * Resource ids of the work panel under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class WorkR {

    private WorkR() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_panel_view_little_item = R.layout.layout_panel_view_little_item;
    }

    public static final class id {

        private id() {
        }

        public static final int recent_app_icon = R.id.recent_app_icon;
        public static final int recent_app_name = R.id.recent_app_name;
        public static final int tv_red_tip = R.id.tv_red_tip;
    }
}
