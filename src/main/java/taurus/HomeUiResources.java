package taurus;

/**
 * Resource ids of the home screen's bottom tab item under this holder's names: each field is the
 * id that R gives the resource.
 */
public final class HomeUiResources {

    private HomeUiResources() {
    }

    public static final class id {

        private id() {
        }

        public static final int iv_selected_point = R.id.iv_selected_point;
        public static final int tab_item_icon_font = R.id.tab_item_icon_font;
        public static final int tab_item_icon_stub = R.id.tab_item_icon_stub;
        public static final int tab_item_text = R.id.tab_item_text;
        public static final int tab_item_unread_badge = R.id.tab_item_unread_badge;
        public static final int tab_item_unread_tip = R.id.tab_item_unread_tip;
    }

    public static final class layout {

        private layout() {
        }

        public static final int home_bottom_tab_item = R.layout.home_bottom_tab_item;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] HomeBottomTabItem = R.styleable.HomeBottomTabItem;
        public static final int HomeBottomTabItem_icon_font_img = R.styleable.HomeBottomTabItem_icon_font_img;
        public static final int HomeBottomTabItem_icon_font_text = R.styleable.HomeBottomTabItem_icon_font_text;
        public static final int HomeBottomTabItem_icon_image_animation = R.styleable.HomeBottomTabItem_icon_image_animation;
        public static final int HomeBottomTabItem_icon_image_round_radius = R.styleable.HomeBottomTabItem_icon_image_round_radius;
        public static final int HomeBottomTabItem_icon_image_src = R.styleable.HomeBottomTabItem_icon_image_src;
        public static final int HomeBottomTabItem_text = R.styleable.HomeBottomTabItem_text;
        public static final int HomeBottomTabItem_text_color = R.styleable.HomeBottomTabItem_text_color;
        /**
         * The icon-font colour, read from the tab item's attributes (the tab item's styleable
         * carries the icon font view's attribute).
         */
        public static final int IconFontImageView_taurus_icon_font_src = R.styleable.HomeBottomTabItem_taurus_icon_font_src;
    }
}
