/*
 * Holder of the work panel's layout, view and colour ids. Each nested class groups one kind of
 * resource and copies its values field by field from R, so code can use these names instead of R
 * directly.
 */
package taurus;

/**
 * Resource ids of the work panel under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class WorkR {

    /**
     * There is only static state here, so the private constructor keeps the class from being
     * built; each nested holder does the same.
     */
    private WorkR() {
    }

    /**
     * Layout ids for the panel's small item and for a work item row.
     */
    public static final class layout {

        private layout() {
        }

        public static final int layout_panel_view_little_item = R.layout.layout_panel_view_little_item;
        public static final int layout_work_item = R.layout.layout_work_item;
    }

    /**
     * View ids inside those layouts: the recent app's icon, name and red tip, and the work item's
     * name, check icon, container and divider.
     */
    public static final class id {

        private id() {
        }

        public static final int recent_app_icon = R.id.recent_app_icon;
        public static final int recent_app_name = R.id.recent_app_name;
        public static final int tv_red_tip = R.id.tv_red_tip;
        public static final int work_name_tv = R.id.work_name_tv;
        public static final int work_checked_icon = R.id.work_checked_icon;
        public static final int workitem_container_relat = R.id.workitem_container_relat;
        public static final int view_work_item_depart = R.id.view_work_item_depart;
    }

    public static final class color {

        private color() {
        }

        public static final int taurusColorPrimary = R.color.taurusColorPrimary;
        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
    }
}
