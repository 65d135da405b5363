/*
 * Gathers the scrollable tab view's resource ids into four nested holders, for layouts, view ids,
 * dimensions and one drawable, each field copying the matching R entry so callers can reach them
 * through UiResources.
 */
package taurus;

/**
 * Resource ids of the scrollable tab view under this holder's names: each field is the id that R
 * gives the resource.
 */
public final class UiResources {

    /**
     * Private so the holder is never instantiated; only its static nested classes are used.
     */
    private UiResources() {
    }

    /**
     * The two tab layouts, framework and content, kept under their R names.
     */
    public static final class layout {
        private layout() {
        }

        public static final int ui_private_util_tab_scrollable_framework_layout = R.layout.ui_private_util_tab_scrollable_framework_layout;
        public static final int ui_private_util_tab_scrollable_content_layout = R.layout.ui_private_util_tab_scrollable_content_layout;
    }

    /**
     * Each view id holds the same int as its R field, so either one can be passed to findViewById.
     */
    public static final class id {
        private id() {
        }

        public static final int fl_tab_scrollable_framework_root = R.id.fl_tab_scrollable_framework_root;
        public static final int rv_framework = R.id.rv_framework;
        public static final int v_divider = R.id.v_divider;
        public static final int ll_content = R.id.ll_content;
        public static final int v_indicator = R.id.v_indicator;
        public static final int ll_tab_right_icon_container = R.id.ll_tab_right_icon_container;
        public static final int tab_right_icon = R.id.tab_right_icon;
        public static final int tab_right_icon_redview = R.id.tab_right_icon_redview;
    }

    /**
     * These are dimension resource ids, not pixel sizes; a caller still resolves them through
     * Resources.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int dp44 = R.dimen.dp44;
        public static final int ui_common_sub_tab_right_icon_width = R.dimen.ui_common_sub_tab_right_icon_width;
        public static final int ui_common_navigate_tab_item_padding_vertical = R.dimen.ui_common_navigate_tab_item_padding_vertical;
        public static final int ui_common_tab_indicator_height = R.dimen.ui_common_tab_indicator_height;
        public static final int ui_common_tab_indicator_bottom_margin = R.dimen.ui_common_tab_indicator_bottom_margin;
        public static final int ui_common_tab_divider_height = R.dimen.ui_common_tab_divider_height;
    }

    /**
     * The one drawable id, keeping the leading underscore of its R name.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int _ui_private_tab_text_bg = R.drawable._ui_private_tab_text_bg;
    }
}
