/*
 * Gives the UI kit's code one place to read resource ids: each nested holder groups ids of one
 * resource type, and every field is assigned from the R field of the same name and type. Several
 * holders share a type and differ only in name or letter case, such as Colors and color, or Dimen,
 * Dimens and dimen; a name present in two of them reads the same R field and so has the same value
 * in both. Each nested holder is its own class, so its fields are read from R when that holder is
 * first used, not when UiResource is.
 */
package taurus;

/**
 * Resource ids of the UI kit under this holder's names: each field is the id that R gives the
 * resource.
 */
public final class UiResource {

    /**
     * Only static holders live here; the private constructor keeps UiResource from being
     * instantiated, and final keeps it from being subclassed, which holds for every nested holder
     * as well.
     */
    private UiResource() {
    }

    /**
     * Theme attribute ids, read from R.attr. An attribute id names a slot, not a value: the value
     * comes from the current theme, for example through Theme.resolveAttribute with a TypedValue.
     * The lower-case attr holder below also reads R.attr, under different names.
     */
    public static final class Attr {

        private Attr() {
        }

        /**
         * Adding a name already in this holder fails to compile; the same name may appear in attr
         * as well, where it would read the same id.
         */
        public static final int ui_common_base_ui_attr_toolbarForegroundColor = R.attr.ui_common_base_ui_attr_toolbarForegroundColor;
        public static final int ui_common_base_ui_attr_toolbarTitleCenter = R.attr.ui_common_base_ui_attr_toolbarTitleCenter;
    }

    /**
     * Color resource ids, read from R.color; a color is fetched by id through Resources or
     * ContextCompat.getColor, which resolves it for the current configuration. Eleven of these
     * names, among them ui_common_blue1_color, ui_common_line_hard_color and
     * ui_common_white1_color, also appear in color, where they hold the same ids.
     */
    public static final class Colors {

        private Colors() {
        }

        /**
         * Every entry follows one pattern: the field name equals the R.color name, so renaming or
         * removing the color in the resources makes its line fail to compile until it is changed
         * here too.
         */
        public static final int ui_button_secondary_bg_color = R.color.ui_button_secondary_bg_color;
        /**
         * Colors offers blue1 and blue3, while color offers blue1 and blue2; a caller needing
         * blue2 reads it from color.
         */
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue3_color = R.color.ui_common_blue3_color;
        /**
         * This entry and the one in color read one R field, so
         * Colors.ui_common_content_fg_color_alpha_56 equals
         * color.ui_common_content_fg_color_alpha_56.
         */
        public static final int ui_common_content_fg_color_alpha_56 = R.color.ui_common_content_fg_color_alpha_56;
        public static final int ui_common_content_fg_color_alpha_8 = R.color.ui_common_content_fg_color_alpha_8;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_green3_color = R.color.ui_common_green3_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level1_contrary_color = R.color.ui_common_level1_contrary_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level2_contrary_color = R.color.ui_common_level2_contrary_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_level3_contrary_color = R.color.ui_common_level3_contrary_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_orange1_color = R.color.ui_common_orange1_color;
        public static final int ui_common_orange3_color = R.color.ui_common_orange3_color;
        public static final int ui_common_overlay_press_color = R.color.ui_common_overlay_press_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_red3_color = R.color.ui_common_red3_color;
        public static final int ui_common_transparent_cell_bg_color = R.color.ui_common_transparent_cell_bg_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_white2_color = R.color.ui_common_white2_color;
        public static final int ui_theme_danger1_color = R.color.ui_theme_danger1_color;
        public static final int ui_theme_danger2_color = R.color.ui_theme_danger2_color;
        public static final int ui_theme_danger_press_color = R.color.ui_theme_danger_press_color;
        public static final int ui_theme_primary1_color = R.color.ui_theme_primary1_color;
        public static final int ui_theme_primary2_color = R.color.ui_theme_primary2_color;
        /**
         * The ui_theme entries at the end of Colors have no counterparts in color.
         */
        public static final int ui_theme_primary_press_color = R.color.ui_theme_primary_press_color;
    }

    /**
     * A second holder for R.dimen ids. Its dp24 reads the same field as dimen.dp24 below, so the
     * two are equal ints.
     */
    public static final class Dimen {

        private Dimen() {
        }

        /**
         * A dimen id is turned into pixels by Resources, for example getDimensionPixelSize, which
         * applies the device density; the int stored here is the id, not a size.
         */
        public static final int dp24 = R.dimen.dp24;
        public static final int ui_common_page_padding_left = R.dimen.ui_common_page_padding_left;
        public static final int ui_common_page_padding_right = R.dimen.ui_common_page_padding_right;
    }

    /**
     * A third holder for R.dimen ids. dp10, dp14, dp16, dp18, dp3 and
     * ui_common_description_text_size also appear in dimen with the same ids; dp1, dp17, dp22 and
     * the other text sizes appear only here.
     */
    public static final class Dimens {

        private Dimens() {
        }

        /**
         * dp1, dp17 and dp22 exist only in Dimens; the other dimen holders give no field for them.
         */
        public static final int dp1 = R.dimen.dp1;
        public static final int dp10 = R.dimen.dp10;
        public static final int dp14 = R.dimen.dp14;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp17 = R.dimen.dp17;
        public static final int dp18 = R.dimen.dp18;
        public static final int dp22 = R.dimen.dp22;
        public static final int dp3 = R.dimen.dp3;
        /**
         * The text sizes are ids too; a caller setting a TextView size from one reads it with
         * getDimension and passes TypedValue.COMPLEX_UNIT_PX, since getDimension returns pixels.
         */
        public static final int ui_common_caption_text_size = R.dimen.ui_common_caption_text_size;
        public static final int ui_common_content_text_size = R.dimen.ui_common_content_text_size;
        public static final int ui_common_description_text_size = R.dimen.ui_common_description_text_size;
        public static final int ui_common_headline2_text_size = R.dimen.ui_common_headline2_text_size;
        public static final int ui_common_title_text_size = R.dimen.ui_common_title_text_size;
    }

    /**
     * View ids from R.id for finding views in inflated layouts; findViewById returns one matching
     * view in the subtree, so an id reused by several views there finds only one of them.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int fl_item_root = R.id.fl_item_root;
        public static final int if_icon = R.id.if_icon;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_footnote = R.id.tv_footnote;
        /**
         * Same value as id.v_divider, since both read R.id.v_divider; either holder finds the same
         * view.
         */
        public static final int v_divider = R.id.v_divider;
    }

    /**
     * Layout ids from R.layout, passed to LayoutInflater.inflate. Neither name here is in the
     * lower-case layout holder, so the action sheet content layout is read from there.
     */
    public static final class Layouts {

        private Layouts() {
        }

        public static final int _ui_private_action_sheet_item_layout = R.layout._ui_private_action_sheet_item_layout;
        public static final int _ui_private_bottom_action_sheet_item_layout = R.layout._ui_private_bottom_action_sheet_item_layout;
    }

    /**
     * Style ids from R.style, usable wherever a style resource is expected, such as a dialog theme
     * or a defStyleRes argument.
     */
    public static final class Styles {

        private Styles() {
        }

        public static final int DtTheme_DTUI_Widget_Dialog_Alert = R.style.DtTheme_DTUI_Widget_Dialog_Alert;
    }

    /**
     * Lower-case holder for R.attr ids; none of its names overlap Attr, so each attribute is read
     * from exactly one of the two.
     */
    public static final class attr {

        private attr() {
        }

        /**
         * As with Attr, each id here is a theme attribute; a view reads its value from the theme
         * or from a TypedArray, not by using the id as a value.
         */
        public static final int ui_common_base_ui_attr_contentId = R.attr.ui_common_base_ui_attr_contentId;
        public static final int ui_common_base_ui_attr_hasImmersiveStatusBar = R.attr.ui_common_base_ui_attr_hasImmersiveStatusBar;
        public static final int ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor = R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor;
        public static final int ui_common_base_ui_attr_immersiveStatusBarPlaceholderId = R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderId;
        public static final int ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode = R.attr.ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode;
        public static final int ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder = R.attr.ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder;
        public static final int ui_common_base_ui_attr_rootContentViewLayout = R.attr.ui_common_base_ui_attr_rootContentViewLayout;
    }

    /**
     * Lower-case holder for R.color ids. Its names that also appear in Colors read the same R
     * fields; the rest, such as ui_common_line_light_color, exist only here.
     */
    public static final class color {

        private color() {
        }

        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
        /**
         * Read from the same R field as Colors.ui_common_blue1_color.
         */
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue2_color = R.color.ui_common_blue2_color;
        public static final int ui_common_content_fg_color_alpha_28 = R.color.ui_common_content_fg_color_alpha_28;
        public static final int ui_common_content_fg_color_alpha_56 = R.color.ui_common_content_fg_color_alpha_56;
        public static final int ui_common_content_fg_color_alpha_88 = R.color.ui_common_content_fg_color_alpha_88;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level2_icon_bg_color = R.color.ui_common_level2_icon_bg_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_line_light_color = R.color.ui_common_line_light_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_text_content_text_color = R.color.ui_common_text_content_text_color;
        public static final int ui_common_text_edit_adjustable_hint_text_color = R.color.ui_common_text_edit_adjustable_hint_text_color;
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
        public static final int ui_common_theme_icon_bg_color = R.color.ui_common_theme_icon_bg_color;
        public static final int ui_common_transparent_cell_bg_color = R.color.ui_common_transparent_cell_bg_color;
        public static final int ui_common_util_alert_bg_color = R.color.ui_common_util_alert_bg_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    }

    /**
     * Largest holder of R.dimen ids. Names beginning with an underscore are still plain Java
     * identifiers and map to R fields of the same spelling.
     */
    public static final class dimen {

        private dimen() {
        }

        /**
         * Dimension names here follow no single pattern (upper-case, underscore-led, dp and
         * ui_common names), yet each maps to the R.dimen field with exactly its spelling.
         */
        public static final int DtListPopupWindowMinWidth = R.dimen.DtListPopupWindowMinWidth;
        public static final int _ui_list_margin_middle = R.dimen._ui_list_margin_middle;
        public static final int _ui_list_margin_parent = R.dimen._ui_list_margin_parent;
        public static final int _ui_private_bottom_sheet_divider_height = R.dimen._ui_private_bottom_sheet_divider_height;
        public static final int _ui_private_bottom_sheet_item_height = R.dimen._ui_private_bottom_sheet_item_height;
        public static final int _ui_private_button_padding_hor = R.dimen._ui_private_button_padding_hor;
        public static final int _ui_private_control_switch_height = R.dimen._ui_private_control_switch_height;
        public static final int _ui_private_control_switch_width = R.dimen._ui_private_control_switch_width;
        public static final int _ui_private_dialog_button_layout_height = R.dimen._ui_private_dialog_button_layout_height;
        public static final int _ui_private_list_right_action_size = R.dimen._ui_private_list_right_action_size;
        /**
         * dp entries here and in Dimen or Dimens with matching names read one R field; code may
         * use either holder and gets the same id.
         */
        public static final int dp10 = R.dimen.dp10;
        public static final int dp11 = R.dimen.dp11;
        public static final int dp13 = R.dimen.dp13;
        public static final int dp14 = R.dimen.dp14;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp18 = R.dimen.dp18;
        public static final int dp20 = R.dimen.dp20;
        public static final int dp24 = R.dimen.dp24;
        public static final int dp3 = R.dimen.dp3;
        public static final int dp6 = R.dimen.dp6;
        public static final int dp8 = R.dimen.dp8;
        /**
         * Same id as Dimens.ui_common_description_text_size. The content size here is
         * ui_common_text_content_text_size, a different R field from
         * Dimens.ui_common_content_text_size.
         */
        public static final int ui_common_description_text_size = R.dimen.ui_common_description_text_size;
        public static final int ui_common_footnote_text_size = R.dimen.ui_common_footnote_text_size;
        public static final int ui_common_h1_text_size = R.dimen.ui_common_h1_text_size;
        public static final int ui_common_image_avatar_item_small_side_length = R.dimen.ui_common_image_avatar_item_small_side_length;
        public static final int ui_common_image_must_fill_indicator_height_width = R.dimen.ui_common_image_must_fill_indicator_height_width;
        public static final int ui_common_line_height = R.dimen.ui_common_line_height;
        public static final int ui_common_list_avatar_size_large = R.dimen.ui_common_list_avatar_size_large;
        public static final int ui_common_list_avatar_size_normal = R.dimen.ui_common_list_avatar_size_normal;
        public static final int ui_common_list_avatar_size_small = R.dimen.ui_common_list_avatar_size_small;
        public static final int ui_common_list_item_height_single = R.dimen.ui_common_list_item_height_single;
        public static final int ui_common_medium_button_text_size = R.dimen.ui_common_medium_button_text_size;
        public static final int ui_common_navigate_tab_item_max_width = R.dimen.ui_common_navigate_tab_item_max_width;
        public static final int ui_common_navigate_tab_item_padding_horizontal = R.dimen.ui_common_navigate_tab_item_padding_horizontal;
        public static final int ui_common_navigate_tab_item_padding_vertical = R.dimen.ui_common_navigate_tab_item_padding_vertical;
        public static final int ui_common_sub_tab_item_padding_horizontal = R.dimen.ui_common_sub_tab_item_padding_horizontal;
        public static final int ui_common_subhead_text_size = R.dimen.ui_common_subhead_text_size;
        public static final int ui_common_tab_divider_height = R.dimen.ui_common_tab_divider_height;
        /**
         * The _L, _M and _S suffixes are part of the R field names and must match their case
         * exactly, since Java names are case-sensitive.
         */
        public static final int ui_common_tab_height_L = R.dimen.ui_common_tab_height_L;
        public static final int ui_common_tab_height_M = R.dimen.ui_common_tab_height_M;
        public static final int ui_common_tab_height_S = R.dimen.ui_common_tab_height_S;
        public static final int ui_common_tab_indicator_bottom_margin = R.dimen.ui_common_tab_indicator_bottom_margin;
        public static final int ui_common_tab_indicator_height = R.dimen.ui_common_tab_indicator_height;
        public static final int ui_common_text_content_text_size = R.dimen.ui_common_text_content_text_size;
        public static final int ui_common_text_label_float_collapsed_height = R.dimen.ui_common_text_label_float_collapsed_height;
        /**
         * Long entries such as this must match R exactly, including the non_hint and with_hint
         * endings, which name two distinct ids.
         */
        public static final int ui_common_text_label_float_collapsed_margin_top_in_single_line_input_non_hint = R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_non_hint;
        public static final int ui_common_text_label_float_collapsed_margin_top_in_single_line_input_with_hint = R.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_with_hint;
        public static final int ui_common_text_label_float_collapsed_text_size = R.dimen.ui_common_text_label_float_collapsed_text_size;
        public static final int ui_common_text_label_float_expanded_margin_top_in_single_line_input_non_hint = R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_non_hint;
        public static final int ui_common_text_label_float_expanded_margin_top_in_single_line_input_with_hint = R.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_with_hint;
        public static final int ui_common_text_label_float_expanded_text_size = R.dimen.ui_common_text_label_float_expanded_text_size;
        public static final int ui_private_clear_button_margin_bottom_in_single_line_input_non_hint = R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_non_hint;
        public static final int ui_private_clear_button_margin_bottom_in_single_line_input_with_hint = R.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_with_hint;
    }

    /**
     * Drawable ids from R.drawable, loaded through Resources or ContextCompat.getDrawable; only
     * the id is stored here.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int _ui_private_sub_tab_text_bg = R.drawable._ui_private_sub_tab_text_bg;
        public static final int _ui_private_tab_text_bg = R.drawable._ui_private_tab_text_bg;
        public static final int dtpulltorefreshlayout_four_ball = R.drawable.dtpulltorefreshlayout_four_ball;
        public static final int ic_dingsanduo_net_error = R.drawable.ic_dingsanduo_net_error;
        public static final int ic_dingsanduo_no_content = R.drawable.ic_dingsanduo_no_content;
        public static final int ic_dingsanduo_no_privilege = R.drawable.ic_dingsanduo_no_privilege;
        public static final int ic_dingsanduo_page_error = R.drawable.ic_dingsanduo_page_error;
        public static final int pull_refresh_head_sanduo_drawable = R.drawable.pull_refresh_head_sanduo_drawable;
        public static final int pull_refresh_sanduo_22 = R.drawable.pull_refresh_sanduo_22;
        public static final int ui_common_cell_fg_z1 = R.drawable.ui_common_cell_fg_z1;
        public static final int ui_common_cell_fg_z1_fix = R.drawable.ui_common_cell_fg_z1_fix;
        public static final int ui_common_red_dot_icon = R.drawable.ui_common_red_dot_icon;
        public static final int ui_common_right_arrow = R.drawable.ui_common_right_arrow;
        public static final int ui_common_util_divider = R.drawable.ui_common_util_divider;
        public static final int ui_private_list_popwindow_divider = R.drawable.ui_private_list_popwindow_divider;
    }

    /**
     * Lower-case holder for R.id values. The entries are not in alphabetical order; lookup is by
     * name, so order has no effect, and a new id can go anywhere as long as its name is not
     * already in this holder.
     */
    public static final class id {

        private id() {
        }

        public static final int aab_add = R.id.aab_add;
        public static final int cun_progress_bar_container = R.id.cun_progress_bar_container;
        public static final int progressBar = R.id.progressBar;
        public static final int above_divider = R.id.above_divider;
        public static final int action_container = R.id.action_container;
        public static final int ads_view_layout = R.id.ads_view_layout;
        public static final int apb_add = R.id.apb_add;
        public static final int atv_alert = R.id.atv_alert;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bt_clear = R.id.bt_clear;
        public static final int btn_check = R.id.btn_check;
        public static final int content_container = R.id.content_container;
        public static final int empty_view_button = R.id.empty_view_button;
        public static final int empty_view_button_spacer = R.id.empty_view_button_spacer;
        public static final int empty_view_detail = R.id.empty_view_detail;
        public static final int empty_view_icon = R.id.empty_view_icon;
        public static final int empty_view_image = R.id.empty_view_image;
        public static final int empty_view_link = R.id.empty_view_link;
        public static final int empty_view_sub_button = R.id.empty_view_sub_button;
        public static final int empty_view_title = R.id.empty_view_title;
        public static final int ic_action = R.id.ic_action;
        public static final int iconfont_avatar = R.id.iconfont_avatar;
        public static final int img_avatar = R.id.img_avatar;
        public static final int input = R.id.input;
        public static final int item_text = R.id.item_text;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int label_float = R.id.label_float;
        public static final int label_level1 = R.id.label_level1;
        public static final int layout_action = R.id.layout_action;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_title = R.id.layout_title;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_content = R.id.ll_content;
        public static final int loading = R.id.loading;
        public static final int pg_photos = R.id.pg_photos;
        public static final int ptr_header_four_ball = R.id.ptr_header_four_ball;
        public static final int ptr_header_image = R.id.ptr_header_image;
        public static final int ptr_header_logo = R.id.ptr_header_logo;
        public static final int ptr_header_ring = R.id.ptr_header_ring;
        public static final int ptr_header_text = R.id.ptr_header_text;
        public static final int rav_must_fill = R.id.rav_must_fill;
        public static final int recyclerview = R.id.recyclerview;
        public static final int red_bubble = R.id.red_bubble;
        public static final int right_btn = R.id.right_btn;
        public static final int right_divider = R.id.right_divider;
        public static final int right_icon = R.id.right_icon;
        public static final int right_text = R.id.right_text;
        public static final int root_view = R.id.root_view;
        public static final int round_btn_tv_bg = R.id.round_btn_tv_bg;
        public static final int round_btn_tv_icon = R.id.round_btn_tv_icon;
        public static final int rv_annex = R.id.rv_annex;
        public static final int rv_framework = R.id.rv_framework;
        public static final int selector_container = R.id.selector_container;
        public static final int spacer = R.id.spacer;
        public static final int sv_seg = R.id.sv_seg;
        public static final int sv_switch = R.id.sv_switch;
        public static final int switch_view = R.id.switch_view;
        public static final int text_caption = R.id.text_caption;
        public static final int text_content = R.id.text_content;
        public static final int text_righttext = R.id.text_righttext;
        public static final int text_title = R.id.text_title;
        public static final int text_title_main = R.id.text_title_main;
        public static final int text_title_sub1 = R.id.text_title_sub1;
        public static final int text_title_sub2 = R.id.text_title_sub2;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        public static final int tv = R.id.tv;
        public static final int ui_text_btn_loading = R.id.ui_text_btn_loading;
        public static final int ui_text_btn_tv = R.id.ui_text_btn_tv;
        public static final int v_bottom = R.id.v_bottom;
        /**
         * Equal to Ids.v_divider, since both read R.id.v_divider.
         */
        public static final int v_divider = R.id.v_divider;
        public static final int v_indicator = R.id.v_indicator;
    }

    /**
     * Lower-case holder for R.layout ids, inflated with LayoutInflater; none of its names repeat
     * those in Layouts.
     */
    public static final class layout {

        private layout() {
        }

        /**
         * dg_progress_bar_dialog and dtpulltorefreshlayout_header lack the _ui_private prefix;
         * prefixes play no part in lookup, and each entry still reads R.layout by its exact name.
         */
        public static final int _ui_private_action_sheet_content_layout = R.layout._ui_private_action_sheet_content_layout;
        public static final int dg_progress_bar_dialog = R.layout.dg_progress_bar_dialog;
        public static final int _ui_private_button_text_layout = R.layout._ui_private_button_text_layout;
        public static final int _ui_private_drop_menu_item = R.layout._ui_private_drop_menu_item;
        public static final int _ui_private_dtlist_base_item_left_selector_layout = R.layout._ui_private_dtlist_base_item_left_selector_layout;
        public static final int _ui_private_empty_view = R.layout._ui_private_empty_view;
        public static final int _ui_private_form_control_segment_layout = R.layout._ui_private_form_control_segment_layout;
        public static final int _ui_private_form_control_switch_layout = R.layout._ui_private_form_control_switch_layout;
        public static final int _ui_private_form_file_annex_layout = R.layout._ui_private_form_file_annex_layout;
        public static final int _ui_private_form_image_photo_layout = R.layout._ui_private_form_image_photo_layout;
        public static final int _ui_private_form_input_multi_line_layout = R.layout._ui_private_form_input_multi_line_layout;
        public static final int _ui_private_form_input_single_line_layout = R.layout._ui_private_form_input_single_line_layout;
        public static final int _ui_private_list_action_arrow = R.layout._ui_private_list_action_arrow;
        public static final int _ui_private_list_action_button = R.layout._ui_private_list_action_button;
        public static final int _ui_private_list_action_icon = R.layout._ui_private_list_action_icon;
        public static final int _ui_private_list_action_switcher = R.layout._ui_private_list_action_switcher;
        public static final int _ui_private_list_content = R.layout._ui_private_list_content;
        public static final int _ui_private_list_double_arrow = R.layout._ui_private_list_double_arrow;
        public static final int _ui_private_list_double_selector = R.layout._ui_private_list_double_selector;
        public static final int _ui_private_list_double_switch = R.layout._ui_private_list_double_switch;
        public static final int _ui_private_list_single_arrow = R.layout._ui_private_list_single_arrow;
        public static final int _ui_private_list_single_selector = R.layout._ui_private_list_single_selector;
        public static final int _ui_private_list_single_switch = R.layout._ui_private_list_single_switch;
        public static final int _ui_private_popup_window_with_arrow_layout = R.layout._ui_private_popup_window_with_arrow_layout;
        public static final int _ui_private_progess_button_text_layout = R.layout._ui_private_progess_button_text_layout;
        public static final int _ui_private_round_button_layout = R.layout._ui_private_round_button_layout;
        public static final int _ui_private_text_button_layout = R.layout._ui_private_text_button_layout;
        public static final int _ui_private_util_image_avatar_item_small_layout = R.layout._ui_private_util_image_avatar_item_small_layout;
        public static final int _ui_pull_refresh_layout_header_with_sanduo = R.layout._ui_pull_refresh_layout_header_with_sanduo;
        public static final int dtpulltorefreshlayout_header = R.layout.dtpulltorefreshlayout_header;
        public static final int ui_private_util_sub_tab_content_layout = R.layout.ui_private_util_sub_tab_content_layout;
        public static final int ui_private_util_sub_tab_framework_layout = R.layout.ui_private_util_sub_tab_framework_layout;
        public static final int ui_private_util_tab_fixed_layout = R.layout.ui_private_util_tab_fixed_layout;
    }

    /**
     * String resource ids from R.string. One of these can be passed to Tracker.getString, which
     * reads it through the application in its current locale, or to Context.getString directly.
     */
    public static final class string {

        private string() {
        }

        /**
         * Each value is an id, not text; the text comes from the resources at lookup time, so it
         * follows the current locale.
         */
        public static final int dt_empty_view_net_error = R.string.dt_empty_view_net_error;
        public static final int dt_red_view_new = R.string.dt_red_view_new;
        public static final int dt_empty_view_no_permission = R.string.dt_empty_view_no_permission;
        public static final int dt_empty_view_page_error = R.string.dt_empty_view_page_error;
        public static final int dt_empty_view_refresh = R.string.dt_empty_view_refresh;
        public static final int dt_empty_view_retry = R.string.dt_empty_view_retry;
        /**
         * The icon_ entries are string resources too and are read the same way as the empty-view
         * texts above.
         */
        public static final int icon_annex = R.string.icon_annex;
        public static final int icon_checkbox = R.string.icon_checkbox;
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_logo = R.string.icon_logo;
        public static final int icon_photo = R.string.icon_photo;
        public static final int icon_wd_finish = R.string.icon_wd_finish;
    }

    /**
     * Lower-case holder for R.style ids; none of its names repeat the one in Styles.
     */
    public static final class style {

        private style() {
        }

        /**
         * A different style from Styles.DtTheme_DTUI_Widget_Dialog_Alert; the shared prefix does
         * not link the two in this code.
         */
        public static final int DtTheme_Widget_ListPopupWindow = R.style.DtTheme_Widget_ListPopupWindow;
        public static final int positiveBtnStyle = R.style.positiveBtnStyle;
        public static final int warningBtnStyle = R.style.warningBtnStyle;
    }

    /**
     * Styleable ids from R.styleable come in two kinds: an int[] field lists the attributes a view
     * reads, and each int field named with that array's name, an underscore and an attribute name
     * is an index into that array. A view passes the array to obtainStyledAttributes and reads the
     * result at the index, for example TypedArray a = context.obtainStyledAttributes(attrs,
     * styleable.DtButton), then a.getString(styleable.DtButton_android_text), then a.recycle().
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * The array field holds the same array object as R.styleable.AbsAvatarListItemView, not a
         * copy; final fixes only the reference, so writing into its entries would change what
         * every reader of either field sees.
         */
        public static final int[] AbsAvatarListItemView = R.styleable.AbsAvatarListItemView;
        /**
         * Indexes run from 0 up to the array's length minus one; this one addresses
         * AbsAvatarListItemView only.
         */
        public static final int AbsAvatarListItemView_list_avatar_background = R.styleable.AbsAvatarListItemView_list_avatar_background;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_color = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_color;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_size = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_size;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_text = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_text;
        public static final int AbsAvatarListItemView_list_avatar_image = R.styleable.AbsAvatarListItemView_list_avatar_image;
        public static final int AbsAvatarListItemView_list_avatar_size = R.styleable.AbsAvatarListItemView_list_avatar_size;
        public static final int AbsAvatarListItemView_list_avatar_type = R.styleable.AbsAvatarListItemView_list_avatar_type;
        /**
         * Each array is followed by its own indexes; a new attribute index goes under its array,
         * with both names spelled as in R.
         */
        public static final int[] AbsDoubleActionListItemView = R.styleable.AbsDoubleActionListItemView;
        public static final int AbsDoubleActionListItemView_list_right_action_background = R.styleable.AbsDoubleActionListItemView_list_right_action_background;
        public static final int AbsDoubleActionListItemView_list_right_action_image = R.styleable.AbsDoubleActionListItemView_list_right_action_image;
        public static final int AbsDoubleActionListItemView_list_right_action_text = R.styleable.AbsDoubleActionListItemView_list_right_action_text;
        public static final int AbsDoubleActionListItemView_list_right_action_text_color = R.styleable.AbsDoubleActionListItemView_list_right_action_text_color;
        public static final int AbsDoubleActionListItemView_list_right_action_text_size = R.styleable.AbsDoubleActionListItemView_list_right_action_text_size;
        public static final int AbsDoubleActionListItemView_list_right_action_visible = R.styleable.AbsDoubleActionListItemView_list_right_action_visible;
        public static final int[] AbsDoubleListItemView = R.styleable.AbsDoubleListItemView;
        /**
         * list_caption_text is indexed here and again under DtL1SelectorItemView; each index fits
         * only its own array.
         */
        public static final int AbsDoubleListItemView_list_caption_text = R.styleable.AbsDoubleListItemView_list_caption_text;
        public static final int AbsDoubleListItemView_list_content_text = R.styleable.AbsDoubleListItemView_list_content_text;
        public static final int[] AbsSingleActionListItemView = R.styleable.AbsSingleActionListItemView;
        /**
         * An index is valid only for its own array: list_right_action_background has indexes for
         * both AbsDoubleActionListItemView and AbsSingleActionListItemView, and they may differ,
         * so each must be used with its matching array.
         */
        public static final int AbsSingleActionListItemView_list_right_action_background = R.styleable.AbsSingleActionListItemView_list_right_action_background;
        public static final int AbsSingleActionListItemView_list_right_action_divider_visible = R.styleable.AbsSingleActionListItemView_list_right_action_divider_visible;
        public static final int AbsSingleActionListItemView_list_right_action_image = R.styleable.AbsSingleActionListItemView_list_right_action_image;
        public static final int AbsSingleActionListItemView_list_right_action_text = R.styleable.AbsSingleActionListItemView_list_right_action_text;
        public static final int AbsSingleActionListItemView_list_right_action_text_color = R.styleable.AbsSingleActionListItemView_list_right_action_text_color;
        public static final int AbsSingleActionListItemView_list_right_action_text_size = R.styleable.AbsSingleActionListItemView_list_right_action_text_size;
        public static final int AbsSingleActionListItemView_list_right_action_visible = R.styleable.AbsSingleActionListItemView_list_right_action_visible;
        /**
         * No index fields follow AbstractButton in this holder, unlike the other arrays.
         */
        public static final int[] AbstractButton = R.styleable.AbstractButton;
        /**
         * AbstractDtBaseListItemView has six indexes, each for a different attribute of that
         * array.
         */
        public static final int[] AbstractDtBaseListItemView = R.styleable.AbstractDtBaseListItemView;
        public static final int AbstractDtBaseListItemView_action_layout_weight = R.styleable.AbstractDtBaseListItemView_action_layout_weight;
        public static final int AbstractDtBaseListItemView_content_layout_weight = R.styleable.AbstractDtBaseListItemView_content_layout_weight;
        public static final int AbstractDtBaseListItemView_selected = R.styleable.AbstractDtBaseListItemView_selected;
        public static final int AbstractDtBaseListItemView_selectorEnable = R.styleable.AbstractDtBaseListItemView_selectorEnable;
        public static final int AbstractDtBaseListItemView_selectorPosition = R.styleable.AbstractDtBaseListItemView_selectorPosition;
        public static final int AbstractDtBaseListItemView_selectorType = R.styleable.AbstractDtBaseListItemView_selectorType;
        /**
         * A name such as AbstractEditText_android_enabled is R's form for the framework attribute
         * android:enabled declared in that styleable, so it indexes the android:enabled value
         * given in a view's XML.
         */
        public static final int[] AbstractEditText = R.styleable.AbstractEditText;
        public static final int AbstractEditText_android_enabled = R.styleable.AbstractEditText_android_enabled;
        /**
         * android_enabled indexes appear for several arrays (AbstractEditText, AbstractFormView,
         * AbstractImageView, AbstractTextView, AbstractView, ListItemView); they are separate
         * fields because each array may place the attribute at its own position.
         */
        public static final int[] AbstractFormView = R.styleable.AbstractFormView;
        public static final int AbstractFormView_android_enabled = R.styleable.AbstractFormView_android_enabled;
        public static final int AbstractFormView_labelText = R.styleable.AbstractFormView_labelText;
        public static final int AbstractFormView_mustFill = R.styleable.AbstractFormView_mustFill;
        public static final int[] AbstractImageView = R.styleable.AbstractImageView;
        public static final int AbstractImageView_android_enabled = R.styleable.AbstractImageView_android_enabled;
        /**
         * AbstractInputFormView's indexes all name framework attributes (digits, hint, inputType,
         * maxEms).
         */
        public static final int[] AbstractInputFormView = R.styleable.AbstractInputFormView;
        public static final int AbstractInputFormView_android_digits = R.styleable.AbstractInputFormView_android_digits;
        public static final int AbstractInputFormView_android_hint = R.styleable.AbstractInputFormView_android_hint;
        public static final int AbstractInputFormView_android_inputType = R.styleable.AbstractInputFormView_android_inputType;
        public static final int AbstractInputFormView_android_maxEms = R.styleable.AbstractInputFormView_android_maxEms;
        public static final int[] AbstractTabView = R.styleable.AbstractTabView;
        public static final int AbstractTabView_tab_divider = R.styleable.AbstractTabView_tab_divider;
        public static final int AbstractTabView_tab_enable_icon = R.styleable.AbstractTabView_tab_enable_icon;
        public static final int AbstractTabView_tab_size = R.styleable.AbstractTabView_tab_size;
        public static final int[] AbstractTextView = R.styleable.AbstractTextView;
        public static final int AbstractTextView_android_enabled = R.styleable.AbstractTextView_android_enabled;
        public static final int[] AbstractView = R.styleable.AbstractView;
        public static final int AbstractView_android_enabled = R.styleable.AbstractView_android_enabled;
        public static final int[] AvatarImageView = R.styleable.AvatarImageView;
        public static final int AvatarImageView_borderColor = R.styleable.AvatarImageView_borderColor;
        public static final int AvatarImageView_borderWidth = R.styleable.AvatarImageView_borderWidth;
        /**
         * DtButton's indexes mix a framework attribute (android_text) with the kit's own ones; all
         * four are read from the same TypedArray.
         */
        public static final int[] DtButton = R.styleable.DtButton;
        public static final int DtButton_android_text = R.styleable.DtButton_android_text;
        public static final int DtButton_ui_buttonSize = R.styleable.DtButton_ui_buttonSize;
        public static final int DtButton_ui_buttonTheme = R.styleable.DtButton_ui_buttonTheme;
        public static final int DtButton_variable_color = R.styleable.DtButton_variable_color;
        public static final int[] DtCommonListItemView = R.styleable.DtCommonListItemView;
        public static final int DtCommonListItemView_actionType = R.styleable.DtCommonListItemView_actionType;
        public static final int DtCommonListItemView_contentType = R.styleable.DtCommonListItemView_contentType;
        public static final int DtCommonListItemView_dt_commonList_actionArrow_visibility = R.styleable.DtCommonListItemView_dt_commonList_actionArrow_visibility;
        public static final int DtCommonListItemView_dt_commonList_actionTitle = R.styleable.DtCommonListItemView_dt_commonList_actionTitle;
        public static final int DtCommonListItemView_dt_commonList_titleMain = R.styleable.DtCommonListItemView_dt_commonList_titleMain;
        public static final int DtCommonListItemView_dt_commonList_titleSub1 = R.styleable.DtCommonListItemView_dt_commonList_titleSub1;
        public static final int DtCommonListItemView_dt_commonList_titleSub2 = R.styleable.DtCommonListItemView_dt_commonList_titleSub2;
        public static final int[] DtGroupListView = R.styleable.DtGroupListView;
        public static final int DtGroupListView_dt_group_list_divider_align = R.styleable.DtGroupListView_dt_group_list_divider_align;
        public static final int DtGroupListView_dt_group_list_showDividers = R.styleable.DtGroupListView_dt_group_list_showDividers;
        /**
         * android_checked appears under DtIconfontCheckbox, DtL1SwitchItemView and
         * DtL2SwitchItemView; each index belongs to its own array and must not be used with
         * another.
         */
        public static final int[] DtIconfontCheckbox = R.styleable.DtIconfontCheckbox;
        public static final int DtIconfontCheckbox_android_checked = R.styleable.DtIconfontCheckbox_android_checked;
        public static final int DtIconfontCheckbox_check_color = R.styleable.DtIconfontCheckbox_check_color;
        public static final int DtIconfontCheckbox_check_disable_color = R.styleable.DtIconfontCheckbox_check_disable_color;
        public static final int DtIconfontCheckbox_check_icon = R.styleable.DtIconfontCheckbox_check_icon;
        public static final int DtIconfontCheckbox_uncheck_color = R.styleable.DtIconfontCheckbox_uncheck_color;
        public static final int DtIconfontCheckbox_uncheck_disable_color = R.styleable.DtIconfontCheckbox_uncheck_disable_color;
        public static final int DtIconfontCheckbox_uncheck_icon = R.styleable.DtIconfontCheckbox_uncheck_icon;
        public static final int[] DtL1ActionItemView = R.styleable.DtL1ActionItemView;
        /**
         * bubble_text is likewise indexed separately for DtL1ActionItemView and
         * DtL2ActionItemView.
         */
        public static final int DtL1ActionItemView_bubble_text = R.styleable.DtL1ActionItemView_bubble_text;
        public static final int DtL1ActionItemView_list_bubble_visible = R.styleable.DtL1ActionItemView_list_bubble_visible;
        public static final int DtL1ActionItemView_list_right_text = R.styleable.DtL1ActionItemView_list_right_text;
        public static final int[] DtL1SelectorItemView = R.styleable.DtL1SelectorItemView;
        public static final int DtL1SelectorItemView_list_caption_text = R.styleable.DtL1SelectorItemView_list_caption_text;
        /**
         * list_selected exists under both selector item arrays; L1 also has a caption index, L2
         * does not.
         */
        public static final int DtL1SelectorItemView_list_selected = R.styleable.DtL1SelectorItemView_list_selected;
        public static final int[] DtL1SwitchItemView = R.styleable.DtL1SwitchItemView;
        public static final int DtL1SwitchItemView_android_checked = R.styleable.DtL1SwitchItemView_android_checked;
        public static final int[] DtL2ActionItemView = R.styleable.DtL2ActionItemView;
        public static final int DtL2ActionItemView_bubble_text = R.styleable.DtL2ActionItemView_bubble_text;
        public static final int DtL2ActionItemView_list_bubble_visible = R.styleable.DtL2ActionItemView_list_bubble_visible;
        public static final int DtL2ActionItemView_list_right_text = R.styleable.DtL2ActionItemView_list_right_text;
        public static final int[] DtL2SelectorItemView = R.styleable.DtL2SelectorItemView;
        public static final int DtL2SelectorItemView_list_selected = R.styleable.DtL2SelectorItemView_list_selected;
        public static final int[] DtL2SwitchItemView = R.styleable.DtL2SwitchItemView;
        public static final int DtL2SwitchItemView_android_checked = R.styleable.DtL2SwitchItemView_android_checked;
        /**
         * uncheck_color is indexed both here and under DtIconfontCheckbox; each index fits only
         * its own array.
         */
        public static final int[] DtSwitchView = R.styleable.DtSwitchView;
        public static final int DtSwitchView_uncheck_color = R.styleable.DtSwitchView_uncheck_color;
        public static final int[] ListItemView = R.styleable.ListItemView;
        public static final int ListItemView_android_enabled = R.styleable.ListItemView_android_enabled;
        public static final int ListItemView_list_bottom_divider_visible = R.styleable.ListItemView_list_bottom_divider_visible;
        public static final int ListItemView_list_title = R.styleable.ListItemView_list_title;
        public static final int ListItemView_list_title_right_drawable = R.styleable.ListItemView_list_title_right_drawable;
        public static final int[] RoundedImageView = R.styleable.RoundedImageView;
        public static final int RoundedImageView_bottomLeft = R.styleable.RoundedImageView_bottomLeft;
        public static final int RoundedImageView_bottomRight = R.styleable.RoundedImageView_bottomRight;
        public static final int RoundedImageView_topLeft = R.styleable.RoundedImageView_topLeft;
        public static final int RoundedImageView_topRight = R.styleable.RoundedImageView_topRight;
        /**
         * This index sits after topRight; the order of fields in this holder has no effect, since
         * each index value comes from R.
         */
        public static final int RoundedImageView_loadingImage = R.styleable.RoundedImageView_loadingImage;
    }
}
