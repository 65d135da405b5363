/*
 * Maps resource names to the int ids that the generated R class assigns, grouped into nested
 * holders by resource kind: colors, one dimension, drawables, string ids, view ids and layouts. A
 * caller reads a field such as AppResources12.ColorResources.ui_common_fg_color and gets exactly
 * the int stored in R.color.ui_common_fg_color. It then hands that int to whichever API resolves
 * that kind of id. There are no methods and no mutable state: every field is static final and
 * every constructor is private, so no call order is needed and nothing here is ever instantiated.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources12 {

    /**
     * Private so the outer class serves only as a namespace for its nested holders; no instance is
     * needed because every member below is static, and the nested holders use the same pattern for
     * the same reason.
     */
    private AppResources12() {
    }

    /**
     * Holds color ids, not colors. Each int names a color resource and must be resolved through
     * Resources or ContextCompat before it is drawn with. Passing the id straight to something
     * that expects an ARGB value still compiles, because both are plain ints, but the id itself is
     * not a color value.
     */
    public static final class ColorResources {

        private ColorResources() {
        }

        /**
         * Each field name matches its R name character for character, and the right-hand side must
         * name an existing R field. Renaming or removing the resource therefore breaks compilation
         * here first, so the two sides must be changed together.
         */
        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int doc_panel_color_item_default_color = R.color.doc_panel_color_item_default_color;
        public static final int ui_common_action_icon_press_color = R.color.ui_common_action_icon_press_color;
        /**
         * If R.color.ui_common_fg_color is a compile-time constant, javac inlines it wherever this
         * field is read. Otherwise the value is copied once when ColorResources is first
         * initialized. Either way it never changes afterwards.
         */
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_gray2_color = R.color.ui_common_gray2_color;
        public static final int ui_common_gray3_color = R.color.ui_common_gray3_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
    }

    /**
     * Holds a single dimension id. The length itself comes only from resolving the id through
     * Resources, so the int stored here is an id and never a size in pixels.
     */
    public static final class DimenResources {

        private DimenResources() {
        }

        /**
         * The only dimension id in this holder. Another dimension, status_bar_fallback_height, is
         * exposed by AppResources13.DimenResources instead.
         */
        public static final int doc_min_keyboard_height = R.dimen.doc_min_keyboard_height;
    }

    /**
     * Holds drawable ids for the thirteen border_style_ variants. The same thirteen names recur,
     * in the same order, in IdResources as R.id values, so a name alone does not say which id is
     * meant; only the enclosing holder does.
     */
    public static final class DrawableResources {

        private DrawableResources() {
        }

        /**
         * Example: DrawableResources.border_style_dash_dot reads R.drawable.border_style_dash_dot,
         * while IdResources.border_style_dash_dot reads R.id.border_style_dash_dot. Passing the
         * first to a view lookup, or the second to a drawable lookup, compiles fine because both
         * are ints, so the compiler cannot catch the mix-up.
         */
        public static final int border_style_dash_dot = R.drawable.border_style_dash_dot;
        public static final int border_style_dash_dot_dot = R.drawable.border_style_dash_dot_dot;
        public static final int border_style_dashed = R.drawable.border_style_dashed;
        public static final int border_style_dotted = R.drawable.border_style_dotted;
        public static final int border_style_double = R.drawable.border_style_double;
        public static final int border_style_hair = R.drawable.border_style_hair;
        public static final int border_style_medium = R.drawable.border_style_medium;
        public static final int border_style_medium_dash_dot = R.drawable.border_style_medium_dash_dot;
        public static final int border_style_medium_dash_dot_dot = R.drawable.border_style_medium_dash_dot_dot;
        public static final int border_style_medium_dashed = R.drawable.border_style_medium_dashed;
        public static final int border_style_slanted_dash_dot = R.drawable.border_style_slanted_dash_dot;
        public static final int border_style_thick = R.drawable.border_style_thick;
        public static final int border_style_thin = R.drawable.border_style_thin;
    }

    /**
     * Despite the holder's name, every field here reads R.string. These are string resource ids
     * and are resolved with getString or getText, not as drawables.
     */
    public static final class IconResources {

        private IconResources() {
        }

        public static final int dt_doc_merge_cell = R.string.dt_doc_merge_cell;
        public static final int dt_doc_insert_image_or_video = R.string.dt_doc_insert_image_or_video;
        public static final int dt_doc_font_color = R.string.dt_doc_font_color;
        public static final int dt_doc_bg_color = R.string.dt_doc_bg_color;
        public static final int dt_doc_border_color = R.string.dt_doc_border_color;
        public static final int dt_doc_border_style = R.string.dt_doc_border_style;
        /**
         * The dt_doc_ and icon_wd_ entries are separate string resources that sit side by side.
         * For instance, dt_doc_font_color and icon_wd_fontcolor come from two different R.string
         * fields, so changing one resource leaves the other as it is.
         */
        public static final int icon_wd_fontcolor = R.string.icon_wd_fontcolor;
        public static final int icon_wd_backgroundco = R.string.icon_wd_backgroundco;
        public static final int icon_wd_framecolor = R.string.icon_wd_framecolor;
        public static final int icon_wd_framestyle = R.string.icon_wd_framestyle;
        public static final int dt_doc_unmerge_cell = R.string.dt_doc_unmerge_cell;
        public static final int dt_doc_follow_area = R.string.dt_doc_follow_area;
        public static final int dt_doc_unfollow_area = R.string.dt_doc_unfollow_area;
        public static final int dt_doc_check_change_info = R.string.dt_doc_check_change_info;
        public static final int dt_doc_close_change_info = R.string.dt_doc_close_change_info;
        public static final int dt_doc_hide_all_follow = R.string.dt_doc_hide_all_follow;
        public static final int dt_doc_show_all_follow = R.string.dt_doc_show_all_follow;
        public static final int icon_checkbox = R.string.icon_checkbox;
        public static final int icon_realname_fill = R.string.icon_realname_fill;
        public static final int icon_round_fill = R.string.icon_round_fill;
        public static final int icon_wd_underline = R.string.icon_wd_underline;
        public static final int icon_wd_undo = R.string.icon_wd_undo;
        public static final int icon_wd_unorderedlis = R.string.icon_wd_unorderedlis;
        public static final int icon_doc_down_arrow = R.string.icon_doc_down_arrow;
        /**
         * icon_up and icon_wd_undo here read the same R.string fields as
         * AppResources2.Strings.icon_up and AppResources2.Strings.icon_wd_undo, so either holder
         * yields an equal int.
         */
        public static final int icon_up = R.string.icon_up;
    }

    /**
     * Holds view ids from R.id, for lookups such as findViewById. Several names here also appear
     * as other kinds of resource in this class, so take the id from this holder whenever a view is
     * being looked up.
     */
    public static final class IdResources {

        private IdResources() {
        }

        public static final int avaiv_right_person_icon = R.id.avaiv_right_person_icon;
        public static final int back_button_tv = R.id.back_button_tv;
        public static final int doc_insert_pic_title = R.id.doc_insert_pic_title;
        public static final int v_date_picker = R.id.v_date_picker;
        /**
         * font_panel_bg_color and font_panel_text_color are view ids from R.id. They are unrelated
         * to the color ids in ColorResources, even though their names mention color.
         */
        public static final int font_panel_bg_color = R.id.font_panel_bg_color;
        public static final int font_panel_bold_tv = R.id.font_panel_bold_tv;
        public static final int font_panel_clear_rl = R.id.font_panel_clear_rl;
        /**
         * Mixed-case names such as font_panel_hAlign_left_tv are kept exactly as R spells them,
         * because the right-hand side must name the R.id field verbatim.
         */
        public static final int font_panel_hAlign_left_tv = R.id.font_panel_hAlign_left_tv;
        public static final int font_panel_hAlign_middle_tv = R.id.font_panel_hAlign_middle_tv;
        public static final int font_panel_hAlign_right_tv = R.id.font_panel_hAlign_right_tv;
        public static final int font_panel_italic_tv = R.id.font_panel_italic_tv;
        public static final int font_panel_strickout_tv = R.id.font_panel_strickout_tv;
        public static final int font_panel_text_color = R.id.font_panel_text_color;
        public static final int font_panel_text_size_amount = R.id.font_panel_text_size_amount;
        public static final int font_panel_text_tv = R.id.font_panel_text_tv;
        public static final int font_panel_title1_tv = R.id.font_panel_title1_tv;
        public static final int font_panel_title2_tv = R.id.font_panel_title2_tv;
        public static final int font_panel_title3_tv = R.id.font_panel_title3_tv;
        public static final int font_panel_title4_tv = R.id.font_panel_title4_tv;
        public static final int font_panel_underline_tv = R.id.font_panel_underline_tv;
        public static final int font_panel_vAlign_left_tv = R.id.font_panel_vAlign_left_tv;
        public static final int font_panel_vAlign_middle_tv = R.id.font_panel_vAlign_middle_tv;
        public static final int font_panel_vAlign_right_tv = R.id.font_panel_vAlign_right_tv;
        /**
         * The eight sheet_align_border_type_ ids are separate view ids. This holder only lists
         * them and records no grouping, order or default among them.
         */
        public static final int sheet_align_border_type_all = R.id.sheet_align_border_type_all;
        public static final int sheet_align_border_type_bottom = R.id.sheet_align_border_type_bottom;
        public static final int sheet_align_border_type_inside = R.id.sheet_align_border_type_inside;
        public static final int sheet_align_border_type_left = R.id.sheet_align_border_type_left;
        public static final int sheet_align_border_type_none = R.id.sheet_align_border_type_none;
        public static final int sheet_align_border_type_outline = R.id.sheet_align_border_type_outline;
        public static final int sheet_align_border_type_right = R.id.sheet_align_border_type_right;
        public static final int sheet_align_border_type_top = R.id.sheet_align_border_type_top;
        public static final int sheet_align_panel_auto_line = R.id.sheet_align_panel_auto_line;
        /**
         * sheet_align_panel_bg_color, sheet_align_panel_border_color and
         * sheet_align_panel_border_style are R.id fields. They are distinct from ColorResources
         * and from the border_style_ drawables, despite their names.
         */
        public static final int sheet_align_panel_bg_color = R.id.sheet_align_panel_bg_color;
        public static final int sheet_align_panel_border_color = R.id.sheet_align_panel_border_color;
        public static final int sheet_align_panel_border_style = R.id.sheet_align_panel_border_style;
        public static final int back_layout = R.id.back_layout;
        /**
         * These are thirteen R.id fields with the same names as the DrawableResources entries.
         * Code finding one of these views must use these fields, not the drawable ids, even though
         * both sets compile in the same places.
         */
        public static final int border_style_dash_dot = R.id.border_style_dash_dot;
        public static final int border_style_dash_dot_dot = R.id.border_style_dash_dot_dot;
        public static final int border_style_dashed = R.id.border_style_dashed;
        public static final int border_style_dotted = R.id.border_style_dotted;
        public static final int border_style_double = R.id.border_style_double;
        public static final int border_style_hair = R.id.border_style_hair;
        public static final int border_style_medium = R.id.border_style_medium;
        public static final int border_style_medium_dash_dot = R.id.border_style_medium_dash_dot;
        public static final int border_style_medium_dash_dot_dot = R.id.border_style_medium_dash_dot_dot;
        public static final int border_style_medium_dashed = R.id.border_style_medium_dashed;
        public static final int border_style_slanted_dash_dot = R.id.border_style_slanted_dash_dot;
        public static final int border_style_thick = R.id.border_style_thick;
        public static final int border_style_thin = R.id.border_style_thin;
        public static final int close_layout = R.id.close_layout;
        public static final int content_pane = R.id.content_pane;
        public static final int doc_keyboardview = R.id.doc_keyboardview;
        public static final int doc_webview = R.id.doc_webview;
        public static final int doc_webview_container = R.id.doc_webview_container;
        /**
         * fl_toolbar_item_icon, iv_toolbar_item_icon and tv_toolbar_item_text are three separate
         * view ids. LayoutResources.doc_editor_toolbar_item_layout has a related name, but nothing
         * here links a view id to a layout.
         */
        public static final int fl_toolbar_item_icon = R.id.fl_toolbar_item_icon;
        public static final int insert_cell_merge_icon_iftv = R.id.insert_cell_merge_icon_iftv;
        public static final int insert_cell_merge_rl = R.id.insert_cell_merge_rl;
        public static final int insert_cell_merge_tv = R.id.insert_cell_merge_tv;
        public static final int insert_line_above_rl = R.id.insert_line_above_rl;
        public static final int insert_line_below_rl = R.id.insert_line_below_rl;
        public static final int insert_line_delete_rl = R.id.insert_line_delete_rl;
        public static final int insert_link_rl = R.id.insert_link_rl;
        public static final int follow_panel_follow_area = R.id.follow_panel_follow_area;
        public static final int follow_panel_follow_all = R.id.follow_panel_follow_all;
        public static final int follow_panel_hide_all = R.id.follow_panel_hide_all;
        public static final int follow_panel_view = R.id.follow_panel_view;
        public static final int follow_panel_cancel_all = R.id.follow_panel_cancel_all;
        public static final int follow_panel_add_text = R.id.follow_panel_add_text;
        public static final int follow_panel_hide_all_text = R.id.follow_panel_hide_all_text;
        public static final int follow_panel_view_text = R.id.follow_panel_view_text;
        public static final int align_panel_align_left_tv = R.id.align_panel_align_left_tv;
        public static final int align_panel_align_middle_tv = R.id.align_panel_align_middle_tv;
        public static final int align_panel_align_right_tv = R.id.align_panel_align_right_tv;
        public static final int align_panel_align_both_end_tv = R.id.align_panel_align_both_end_tv;
        public static final int align_panel_indent_left_tv = R.id.align_panel_indent_left_tv;
        public static final int align_panel_indent_right_tv = R.id.align_panel_indent_right_tv;
        public static final int align_panel_ulist_tv = R.id.align_panel_ulist_tv;
        public static final int align_panel_olist_tv = R.id.align_panel_olist_tv;
        public static final int insert_link_title_et = R.id.insert_link_title_et;
        public static final int insert_link_address_et = R.id.insert_link_address_et;
        public static final int insert_sheet_rl = R.id.insert_sheet_rl;
        public static final int insert_horizontal_line_rl = R.id.insert_horizontal_line_rl;
        public static final int insert_pic_rl = R.id.insert_pic_rl;
        public static final int insert_row_delete_rl = R.id.insert_row_delete_rl;
        public static final int insert_row_left_rl = R.id.insert_row_left_rl;
        public static final int insert_row_right_rl = R.id.insert_row_right_rl;
        public static final int iv_toolbar_item_icon = R.id.iv_toolbar_item_icon;
        public static final int menu_right_item_layout = R.id.menu_right_item_layout;
        public static final int more_layout = R.id.more_layout;
        public static final int panel_cell_icon_iv = R.id.panel_cell_icon_iv;
        public static final int panel_cell_style_icon = R.id.panel_cell_style_icon;
        public static final int panel_cell_style_icon_fl = R.id.panel_cell_style_icon_fl;
        public static final int panel_cell_style_title = R.id.panel_cell_style_title;
        public static final int panel_cell_style_title_icon = R.id.panel_cell_style_title_icon;
        public static final int panel_cell_title = R.id.panel_cell_title;
        public static final int panel_cell_title_icon = R.id.panel_cell_title_icon;
        /**
         * Short names such as progress, title and toolbar are still specific R.id fields, with no
         * prefix added. Because an R.id value is shared by every layout that declares that id, a
         * lookup finds whichever matching view exists in the hierarchy being searched.
         */
        public static final int progress = R.id.progress;
        public static final int sub_panel_back_layout = R.id.sub_panel_back_layout;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_toolbar_item_text = R.id.tv_toolbar_item_text;
        public static final int ui_common_base_doc_activity_root = R.id.ui_common_base_doc_activity_root;
        public static final int toolbar_view_layout = R.id.toolbar_view_layout;
        public static final int toolbar_view_container_layout = R.id.toolbar_view_container_layout;
        public static final int floating_bar_item_keyboard_icon = R.id.floating_bar_item_keyboard_icon;
        public static final int floating_bar_item_send_button = R.id.floating_bar_item_send_button;
        public static final int toolbar_view_keyboard_layout = R.id.toolbar_view_keyboard_layout;
        public static final int main_panel_container_ll = R.id.main_panel_container_ll;
        public static final int popup_panel_container_ll = R.id.popup_panel_container_ll;
    }

    /**
     * Holds layout ids from R.layout, used with LayoutInflater or setContentView. Each one names a
     * whole layout resource rather than a single view inside it.
     */
    public static final class LayoutResources {

        private LayoutResources() {
        }

        public static final int doc_editor_insert_panel_layout = R.layout.doc_editor_insert_panel_layout;
        public static final int doc_editor_date_picker_layout = R.layout.doc_editor_date_picker_layout;
        public static final int doc_editor_font_panel_layout = R.layout.doc_editor_font_panel_layout;
        public static final int doc_editor_sheet_font_panel_layout = R.layout.doc_editor_sheet_font_panel_layout;
        public static final int doc_editor_sheet_align_panel_layout = R.layout.doc_editor_sheet_align_panel_layout;
        public static final int doc_editor_sheet_follow_panel_layout = R.layout.doc_editor_sheet_follow_panel_layout;
        public static final int doc_editor_align_panel_layout = R.layout.doc_editor_align_panel_layout;
        public static final int doc_editor_insert_link_popup_panel_layout = R.layout.doc_editor_insert_link_popup_panel_layout;
        public static final int doc_editor_sheet_border_style_sub_panel_layout = R.layout.doc_editor_sheet_border_style_sub_panel_layout;
        public static final int doc_editor_sheet_operate_panel_layout = R.layout.doc_editor_sheet_operate_panel_layout;
        public static final int doc_editor_toolbar_item_layout = R.layout.doc_editor_toolbar_item_layout;
        /**
         * doc_webview_activity, doc_webview_popup_activity and doc_webview_popup_activityv2 are
         * three distinct layout ids. Nothing here says which one a screen uses, and editing one
         * layout leaves the other two unchanged.
         */
        public static final int doc_webview_activity = R.layout.doc_webview_activity;
        public static final int doc_webview_popup_activity = R.layout.doc_webview_popup_activity;
        public static final int doc_webview_popup_activityv2 = R.layout.doc_webview_popup_activityv2;
        public static final int doc_view_keyboard = R.layout.doc_view_keyboard;
        /**
         * This is the last layout id. Adding a layout means adding a field whose right-hand side
         * names the new R.layout entry exactly.
         */
        public static final int doc_editor_sub_panel_container = R.layout.doc_editor_sub_panel_container;
    }
}
