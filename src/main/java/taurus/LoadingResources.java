/*
 * Gives the kit's generated R resource ids stable names, with one nested holder class per resource
 * type: color, drawable, id, layout, string, style and styleable. Each field is assigned straight
 * from the R field of the same type and name, so LoadingResources.id.title and R.id.title always
 * hold the same value. Nothing is looked up or computed beyond reading R, and every field is
 * final, so none changes after its holder is initialized. The only members meant to be used
 * together are in styleable, where an int[] attribute set goes with the int indices that share its
 * name prefix when a view reads its XML attributes.
 */
package taurus;

/**
 * Resource ids of the UI kit, read from R.
 */
public final class LoadingResources {

    /**
     * This constructor is private and never called, so the outer holder cannot be instantiated.
     * Because the class is also final it cannot be subclassed, which leaves its nested classes as
     * the only members anyone can use.
     */
    private LoadingResources() {
    }

    /**
     * These are color resource ids, not colors. Resolve each one first, for example with
     * ContextCompat.getColor(context, LoadingResources.color.taurusColorGray), before giving it to
     * setTextColor or setBackgroundColor, which expect an ARGB value. Passing the id itself
     * compiles, but it paints whatever color those bits happen to encode.
     */
    public static final class color {

        /**
         * Every nested holder repeats this private constructor so that none of them can be
         * instantiated; the same holds for drawable, id, layout, string, style and styleable
         * below.
         */
        private color() {
        }

        /**
         * Each field name copies its R field name exactly. Renaming or deleting the resource in
         * XML removes the R field and turns the matching line here into a compile error, so any
         * resource rename must be carried into this file as well.
         */
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int supportCaptchaLineInput = R.color.supportCaptchaLineInput;
        public static final int supportCaptchaLineUnInput = R.color.supportCaptchaLineUnInput;
        public static final int taurusColorDark = R.color.taurusColorDark;
        public static final int taurusColorDarkTrans30 = R.color.taurusColorDarkTrans30;
        public static final int taurusColorDarkTrans40 = R.color.taurusColorDarkTrans40;
        public static final int taurusColorGray = R.color.taurusColorGray;
        public static final int taurusTextColorErrorMsg = R.color.taurusTextColorErrorMsg;
        public static final int taurusTextColorPrimary = R.color.taurusTextColorPrimary;
        public static final int taurusTextColorSecondary = R.color.taurusTextColorSecondary;
        /**
         * The snake_case name is kept because it is how R spells this resource. The right-hand
         * side must name an existing R field, so a field cannot be renamed to match its neighbours
         * unless the resource is renamed too.
         */
        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
    }

    /**
     * These are drawable resource ids. Turn them into Drawable objects with
     * ContextCompat.getDrawable, or hand them to setImageResource or setBackgroundResource.
     * LocateUtils.loadBitmap in this package also accepts such an id and renders the drawable into
     * a bitmap at its intrinsic size.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int bg_ripple_line_left = R.drawable.bg_ripple_line_left;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_icon_eye_close_line = R.drawable.ic_icon_eye_close_line;
        public static final int icon_close = R.drawable.icon_close;
        public static final int icon_eye = R.drawable.icon_eye;
        public static final int icon_input_mark = R.drawable.icon_input_mark;
        public static final int icon_search_close = R.drawable.icon_search_close;
        public static final int taurus_divider = R.drawable.taurus_divider;
    }

    /**
     * These view ids are used with findViewById and when matching a clicked view. An id name is
     * one app-wide value shared by every layout that declares it, so a name such as title or
     * content may appear in several layouts. Which view is found depends on the hierarchy being
     * searched, and findViewById returns null when that hierarchy holds no view with the id.
     */
    public static final class id {

        private id() {
        }

        /**
         * The resource build assigns these ids, and they can change from one build to the next. An
         * id kept in saved state or in storage may therefore name a different view after an
         * update, so keep the resource name if a lasting key is needed.
         */
        public static final int arrow_left = R.id.arrow_left;
        public static final int arrow_right = R.id.arrow_right;
        public static final int date = R.id.date;
        public static final int action = R.id.action;
        public static final int action_icon = R.id.action_icon;
        public static final int action_point = R.id.action_point;
        public static final int btn_toggle = R.id.btn_toggle;
        public static final int bubble_angle = R.id.bubble_angle;
        public static final int cancel = R.id.cancel;
        public static final int clearableEditText = R.id.clearableEditText;
        public static final int confirm = R.id.confirm;
        public static final int contact_search_edit_text = R.id.contact_search_edit_text;
        public static final int content = R.id.content;
        public static final int customView = R.id.customView;
        public static final int default_empty_text = R.id.default_empty_text;
        public static final int desc = R.id.desc;
        public static final int desc_text = R.id.desc_text;
        public static final int dialog_custom_view = R.id.dialog_custom_view;
        public static final int dialog_edit = R.id.dialog_edit;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_negative_btn = R.id.dialog_negative_btn;
        public static final int dialog_positive_btn = R.id.dialog_positive_btn;
        public static final int dialog_title = R.id.dialog_title;
        public static final int fl_header = R.id.fl_header;
        public static final int floating_content = R.id.floating_content;
        public static final int floating_icon = R.id.floating_icon;
        public static final int footer_text = R.id.footer_text;
        public static final int ib_area = R.id.ib_area;
        public static final int indicate = R.id.indicate;
        public static final int indicate_icon = R.id.indicate_icon;
        public static final int item_am = R.id.item_am;
        public static final int item_pm = R.id.item_pm;
        public static final int iv_clear = R.id.iv_clear;
        public static final int iv_eye = R.id.iv_eye;
        public static final int left_icon = R.id.left_icon;
        public static final int left_img = R.id.left_img;
        public static final int left_panel = R.id.left_panel;
        public static final int lin_content = R.id.lin_content;
        public static final int lin_item = R.id.lin_item;
        public static final int passwordSwitchEditText = R.id.passwordSwitchEditText;
        public static final int popup_include_bottom = R.id.popup_include_bottom;
        public static final int popup_include_top = R.id.popup_include_top;
        public static final int popupwindow_list_item_image = R.id.popupwindow_list_item_image;
        public static final int popupwindow_list_item_vs_redpoint = R.id.popupwindow_list_item_vs_redpoint;
        public static final int popupwindow_listview = R.id.popupwindow_listview;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_icon = R.id.right_icon;
        public static final int right_panel = R.id.right_panel;
        public static final int right_red_dot = R.id.right_red_dot;
        public static final int search_edit_text = R.id.search_edit_text;
        public static final int search_widget = R.id.search_widget;
        public static final int section_layout = R.id.section_layout;
        public static final int tab_layout = R.id.tab_layout;
        public static final int taurus_item_back = R.id.taurus_item_back;
        public static final int taurus_searchbar_back = R.id.taurus_searchbar_back;
        public static final int taurus_searchbar_unknow = R.id.taurus_searchbar_unknow;
        public static final int taurus_title_bar_icon_back = R.id.taurus_title_bar_icon_back;
        public static final int taurus_title_bar_text_back = R.id.taurus_title_bar_text_back;
        public static final int taurus_title_bar_title = R.id.taurus_title_bar_title;
        public static final int text = R.id.text;
        public static final int text_content = R.id.text_content;
        public static final int tips_text = R.id.tips_text;
        public static final int title = R.id.title;
        public static final int titlePrimary = R.id.titlePrimary;
        public static final int titleSecondary = R.id.titleSecondary;
        public static final int titleThird = R.id.titleThird;
        public static final int title_text = R.id.title_text;
        public static final int tool_bar = R.id.tool_bar;
        public static final int tv_dialog_modal_content = R.id.tv_dialog_modal_content;
        public static final int tv_dialog_modal_option_sure = R.id.tv_dialog_modal_option_sure;
        public static final int tv_dialog_modal_title = R.id.tv_dialog_modal_title;
        public static final int tv_dialog_multi_select_content = R.id.tv_dialog_multi_select_content;
        public static final int tv_dialog_multi_select_option1 = R.id.tv_dialog_multi_select_option1;
        public static final int tv_dialog_multi_select_option2 = R.id.tv_dialog_multi_select_option2;
        public static final int tv_dialog_multi_select_option3 = R.id.tv_dialog_multi_select_option3;
        public static final int tv_dialog_multi_select_title = R.id.tv_dialog_multi_select_title;
        public static final int tv_explain = R.id.tv_explain;
        public static final int tv_optional = R.id.tv_optional;
        public static final int tv_psw = R.id.tv_psw;
        public static final int tv_title = R.id.tv_title;
        /**
         * If a view carrying one of these two ids is a ViewStub, it leaves the hierarchy once it
         * is inflated. Looking it up by this id afterwards returns null unless the inflated view
         * is given the same id.
         */
        public static final int viewStubClearable = R.id.viewStubClearable;
        public static final int viewStubPwd = R.id.viewStubPwd;
        public static final int view_pager = R.id.view_pager;
        public static final int vs_image = R.id.vs_image;
    }

    /**
     * These are layout resource ids, passed to LayoutInflater.inflate or setContentView. Any view
     * id looked up in a layout inflated from here must be one that its XML declares. The id holder
     * above lists ids from all of these layouts together and keeps no record of which layout owns
     * which.
     */
    public static final class layout {

        private layout() {
        }

        /**
         * When inflating with a parent and attachToRoot set to false, the root keeps the layout_
         * attributes the parent type understands, but the view is not added to the parent. Passing
         * null as the parent drops those attributes, which shows up as wrong sizes for list items
         * and dialog content.
         */
        public static final int date_picker_date_switcher = R.layout.date_picker_date_switcher;
        public static final int activity_taurus_loading = R.layout.activity_taurus_loading;
        public static final int base_setting_item = R.layout.base_setting_item;
        public static final int content_half_day_select_bar = R.layout.content_half_day_select_bar;
        public static final int content_taurus_titlebar = R.layout.content_taurus_titlebar;
        public static final int date_picker_confirm_bar = R.layout.date_picker_confirm_bar;
        public static final int default_footer_view = R.layout.default_footer_view;
        public static final int default_setting_item_action = R.layout.default_setting_item_action;
        public static final int default_setting_item_desc = R.layout.default_setting_item_desc;
        public static final int default_setting_item_indicate = R.layout.default_setting_item_indicate;
        public static final int default_setting_item_tips = R.layout.default_setting_item_tips;
        public static final int default_setting_item_title = R.layout.default_setting_item_title;
        public static final int dialog_fragment_modal = R.layout.dialog_fragment_modal;
        public static final int dialog_fragment_multi_select = R.layout.dialog_fragment_multi_select;
        public static final int dialog_standard_view = R.layout.dialog_standard_view;
        public static final int fragment_country_region = R.layout.fragment_country_region;
        public static final int fragment_date_time_select = R.layout.fragment_date_time_select;
        public static final int fragment_date_time_select2 = R.layout.fragment_date_time_select2;
        public static final int fragment_multi_select_actionsheet = R.layout.fragment_multi_select_actionsheet;
        public static final int fragment_time_interval_select = R.layout.fragment_time_interval_select;
        public static final int item_wheel = R.layout.item_wheel;
        public static final int layout_action_sheet_container = R.layout.layout_action_sheet_container;
        public static final int layout_taurus_psw_input = R.layout.layout_taurus_psw_input;
        public static final int popupwindow_list = R.layout.popupwindow_list;
        public static final int popupwindow_list_item = R.layout.popupwindow_list_item;
        public static final int search_view_widget = R.layout.search_view_widget;
        public static final int view_empty = R.layout.view_empty;
        public static final int view_floating = R.layout.view_floating;
        public static final int view_search_bar = R.layout.view_search_bar;
        public static final int view_setting_item = R.layout.view_setting_item;
        public static final int view_text_input = R.layout.view_text_input;
    }

    /**
     * These are string resource ids, resolved with Context.getString or Resources.getString. When
     * a string holds format placeholders, its arguments go through getString(id, args), and a
     * mismatch in argument count or type shows up only at run time, never at compile time.
     */
    public static final class string {

        private string() {
        }

        public static final int calendar_display_year_month = R.string.calendar_display_year_month;
        public static final int dinggov_icon_next_arrow = R.string.dinggov_icon_next_arrow;
    }

    /**
     * These are style and theme resource ids, given wherever the platform takes a style, such as a
     * dialog's theme argument, Window.setWindowAnimations, or the defStyleRes argument of
     * obtainStyledAttributes. In the last case the style supplies values for attributes that the
     * view's XML leaves unset.
     */
    public static final class style {

        private style() {
        }

        public static final int AnimationPreviewBottom = R.style.AnimationPreviewBottom;
        public static final int AnimationPreviewTop = R.style.AnimationPreviewTop;
        public static final int SettingItem = R.style.SettingItem;
        public static final int TaurusTheme_Widget_Dialog_Alert = R.style.TaurusTheme_Widget_Dialog_Alert;
        public static final int TransparentBottomSheetStyle = R.style.TransparentBottomSheetStyle;
        public static final int taurus_title_bar = R.style.taurus_title_bar;
    }

    /**
     * These are attribute tables for custom views. Each int[] lists the attribute ids of one
     * declare-styleable and is passed as obtainStyledAttributes(attrs,
     * LoadingResources.styleable.SearchBarView). Each int field named Prefix_attr is that
     * attribute's position inside the array with the same Prefix, and serves as the index into the
     * returned TypedArray. The TypedArray must be recycled once reading is done.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * These arrays are the same objects R holds, because assigning an array copies only its
         * reference. final stops the field being reassigned but does not stop its elements being
         * written. Writing one would change the attribute set that every reader of R sees.
         */
        public static final int[] BaseSettingItem = R.styleable.BaseSettingItem;
        public static final int[] CalendarSwitcher = R.styleable.CalendarSwitcher;
        public static final int[] TaurusFrameLayout = R.styleable.TaurusFrameLayout;
        /**
         * The android_ part marks a framework attribute, here android:maxHeight, read through the
         * TaurusFrameLayout array instead of an attribute of the kit's own. This index is
         * meaningful only with that array.
         */
        public static final int TaurusFrameLayout_android_maxHeight = R.styleable.TaurusFrameLayout_android_maxHeight;
        /**
         * This index belongs to BaseSettingItem even though it is listed away from that array;
         * which array an index belongs to goes by its name prefix, not by its position in this
         * file. For example, a TypedArray a from obtainStyledAttributes(attrs, BaseSettingItem) is
         * read with a.getInt(BaseSettingItem_taurus_SettingItem_type, defaultValue), and
         * defaultValue comes back when the XML sets nothing.
         */
        public static final int BaseSettingItem_taurus_SettingItem_type = R.styleable.BaseSettingItem_taurus_SettingItem_type;
        public static final int[] CaptchaInputView = R.styleable.CaptchaInputView;
        /**
         * Using this index with any array other than CaptchaInputView reads whatever attribute
         * sits at that position in the other array. Nothing checks that an index and its array
         * belong together.
         */
        public static final int CaptchaInputView_text_length = R.styleable.CaptchaInputView_text_length;
        public static final int[] CommonSettingItem = R.styleable.CommonSettingItem;
        public static final int CommonSettingItem_taurus_SettingItem_desc = R.styleable.CommonSettingItem_taurus_SettingItem_desc;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_background = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_background;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_color = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_color;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_padding = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_padding;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_size = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_size;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_src = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_src;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol;
        public static final int CommonSettingItem_taurus_SettingItem_title = R.styleable.CommonSettingItem_taurus_SettingItem_title;
        public static final int CommonSettingItem_taurus_SettingItem_title_textStyle = R.styleable.CommonSettingItem_taurus_SettingItem_title_textStyle;
        public static final int[] HalfdaySelectBar = R.styleable.HalfdaySelectBar;
        public static final int HalfdaySelectBar_default_select_half_day = R.styleable.HalfdaySelectBar_default_select_half_day;
        public static final int[] SearchBarView = R.styleable.SearchBarView;
        public static final int SearchBarView_taurus_searchbar_action_text_color = R.styleable.SearchBarView_taurus_searchbar_action_text_color;
        public static final int SearchBarView_taurus_searchbar_action_text_drawable = R.styleable.SearchBarView_taurus_searchbar_action_text_drawable;
        public static final int SearchBarView_taurus_searchbar_action_text_drawable_location = R.styleable.SearchBarView_taurus_searchbar_action_text_drawable_location;
        public static final int SearchBarView_taurus_searchbar_action_text_size = R.styleable.SearchBarView_taurus_searchbar_action_text_size;
        public static final int SearchBarView_taurus_searchbar_back_action = R.styleable.SearchBarView_taurus_searchbar_back_action;
        public static final int SearchBarView_taurus_searchbar_back_action_drawable = R.styleable.SearchBarView_taurus_searchbar_back_action_drawable;
        public static final int SearchBarView_taurus_searchbar_search_hint = R.styleable.SearchBarView_taurus_searchbar_search_hint;
        public static final int[] SearchViewWidget = R.styleable.SearchViewWidget;
        public static final int SearchViewWidget_taurus_action_button_layout = R.styleable.SearchViewWidget_taurus_action_button_layout;
        public static final int SearchViewWidget_taurus_enable_edit = R.styleable.SearchViewWidget_taurus_enable_edit;
        public static final int SearchViewWidget_taurus_search_hint = R.styleable.SearchViewWidget_taurus_search_hint;
        /**
         * SettingItemView has the longest table here. Its indices cover separate primary,
         * secondary, third and explain titles, each with its own color and size entries, plus left
         * and right image settings. Each entry is read from the TypedArray independently, so
         * setting a color in XML has no effect on the matching size.
         */
        public static final int[] SettingItemView = R.styleable.SettingItemView;
        public static final int SettingItemView_taurus_setting_item_btn_toggle = R.styleable.SettingItemView_taurus_setting_item_btn_toggle;
        public static final int SettingItemView_taurus_setting_item_left_img = R.styleable.SettingItemView_taurus_setting_item_left_img;
        public static final int SettingItemView_taurus_setting_item_left_img_center = R.styleable.SettingItemView_taurus_setting_item_left_img_center;
        public static final int SettingItemView_taurus_setting_item_left_img_height = R.styleable.SettingItemView_taurus_setting_item_left_img_height;
        public static final int SettingItemView_taurus_setting_item_left_img_icon_font = R.styleable.SettingItemView_taurus_setting_item_left_img_icon_font;
        public static final int SettingItemView_taurus_setting_item_left_img_icon_font_color = R.styleable.SettingItemView_taurus_setting_item_left_img_icon_font_color;
        public static final int SettingItemView_taurus_setting_item_left_img_icon_font_size = R.styleable.SettingItemView_taurus_setting_item_left_img_icon_font_size;
        public static final int SettingItemView_taurus_setting_item_left_img_width = R.styleable.SettingItemView_taurus_setting_item_left_img_width;
        public static final int SettingItemView_taurus_setting_item_red_dot = R.styleable.SettingItemView_taurus_setting_item_red_dot;
        public static final int SettingItemView_taurus_setting_item_right_arrow = R.styleable.SettingItemView_taurus_setting_item_right_arrow;
        public static final int SettingItemView_taurus_setting_item_right_img_icon_font = R.styleable.SettingItemView_taurus_setting_item_right_img_icon_font;
        public static final int SettingItemView_taurus_setting_item_right_img_icon_font_color = R.styleable.SettingItemView_taurus_setting_item_right_img_icon_font_color;
        public static final int SettingItemView_taurus_setting_item_right_img_icon_font_size = R.styleable.SettingItemView_taurus_setting_item_right_img_icon_font_size;
        public static final int SettingItemView_taurus_setting_item_title_explain = R.styleable.SettingItemView_taurus_setting_item_title_explain;
        public static final int SettingItemView_taurus_setting_item_title_explain_color = R.styleable.SettingItemView_taurus_setting_item_title_explain_color;
        public static final int SettingItemView_taurus_setting_item_title_explain_size = R.styleable.SettingItemView_taurus_setting_item_title_explain_size;
        public static final int SettingItemView_taurus_setting_item_title_primary = R.styleable.SettingItemView_taurus_setting_item_title_primary;
        public static final int SettingItemView_taurus_setting_item_title_primary_color = R.styleable.SettingItemView_taurus_setting_item_title_primary_color;
        public static final int SettingItemView_taurus_setting_item_title_primary_size = R.styleable.SettingItemView_taurus_setting_item_title_primary_size;
        public static final int SettingItemView_taurus_setting_item_title_primary_style = R.styleable.SettingItemView_taurus_setting_item_title_primary_style;
        public static final int SettingItemView_taurus_setting_item_title_secondary = R.styleable.SettingItemView_taurus_setting_item_title_secondary;
        public static final int SettingItemView_taurus_setting_item_title_secondary_color = R.styleable.SettingItemView_taurus_setting_item_title_secondary_color;
        public static final int SettingItemView_taurus_setting_item_title_secondary_size = R.styleable.SettingItemView_taurus_setting_item_title_secondary_size;
        public static final int SettingItemView_taurus_setting_item_title_third = R.styleable.SettingItemView_taurus_setting_item_title_third;
        public static final int SettingItemView_taurus_setting_item_title_third_color = R.styleable.SettingItemView_taurus_setting_item_title_third_color;
        public static final int SettingItemView_taurus_setting_item_title_third_size = R.styleable.SettingItemView_taurus_setting_item_title_third_size;
        public static final int[] TaurusViewPager = R.styleable.TaurusViewPager;
        public static final int TaurusViewPager_auto_height = R.styleable.TaurusViewPager_auto_height;
        public static final int TaurusViewPager_swipe_pageable = R.styleable.TaurusViewPager_swipe_pageable;
        public static final int TaurusViewPager_window_insets_enable = R.styleable.TaurusViewPager_window_insets_enable;
        public static final int[] TextInputItemView = R.styleable.TextInputItemView;
        public static final int TextInputItemView_taurus_text_input_description = R.styleable.TextInputItemView_taurus_text_input_description;
        public static final int TextInputItemView_taurus_text_input_edit_text_enabled = R.styleable.TextInputItemView_taurus_text_input_edit_text_enabled;
        public static final int TextInputItemView_taurus_text_input_edit_text_hint = R.styleable.TextInputItemView_taurus_text_input_edit_text_hint;
        public static final int TextInputItemView_taurus_text_input_edit_text_singleLine = R.styleable.TextInputItemView_taurus_text_input_edit_text_singleLine;
        public static final int TextInputItemView_taurus_text_input_edit_text_type = R.styleable.TextInputItemView_taurus_text_input_edit_text_type;
        public static final int TextInputItemView_taurus_text_input_flow_layout = R.styleable.TextInputItemView_taurus_text_input_flow_layout;
        public static final int TextInputItemView_taurus_text_input_title = R.styleable.TextInputItemView_taurus_text_input_title;
        public static final int[] TipsSettingItem = R.styleable.TipsSettingItem;
        public static final int TipsSettingItem_taurus_SettingItem_contentStyle = R.styleable.TipsSettingItem_taurus_SettingItem_contentStyle;
        public static final int TipsSettingItem_taurus_SettingItem_tips = R.styleable.TipsSettingItem_taurus_SettingItem_tips;
        /**
         * Toolbar is this styleable's name as R holds it. Its android_gravity index points at the
         * framework attribute android:gravity, while the other entries are the kit's own attribute
         * names. All eight indices that follow go only with this array.
         */
        public static final int[] Toolbar = R.styleable.Toolbar;
        public static final int Toolbar_android_gravity = R.styleable.Toolbar_android_gravity;
        public static final int Toolbar_buttonGravity = R.styleable.Toolbar_buttonGravity;
        public static final int Toolbar_subtitle = R.styleable.Toolbar_subtitle;
        public static final int Toolbar_subtitleTextAppearance = R.styleable.Toolbar_subtitleTextAppearance;
        public static final int Toolbar_subtitleTextColor = R.styleable.Toolbar_subtitleTextColor;
        public static final int Toolbar_title = R.styleable.Toolbar_title;
        public static final int Toolbar_titleTextAppearance = R.styleable.Toolbar_titleTextAppearance;
        public static final int Toolbar_titleTextColor = R.styleable.Toolbar_titleTextColor;
        public static final int[] WheelView = R.styleable.WheelView;
        public static final int WheelView_loop_enable = R.styleable.WheelView_loop_enable;
        public static final int WheelView_selection_background = R.styleable.WheelView_selection_background;
        public static final int WheelView_wheel_num = R.styleable.WheelView_wheel_num;
        /**
         * minScale and maxScale come back from the TypedArray as two independent values; this
         * table does not tie them to each other or to scaleEnabled.
         */
        public static final int[] ZoomFrameLayout = R.styleable.ZoomFrameLayout;
        public static final int ZoomFrameLayout_maxScale = R.styleable.ZoomFrameLayout_maxScale;
        public static final int ZoomFrameLayout_minScale = R.styleable.ZoomFrameLayout_minScale;
        public static final int ZoomFrameLayout_scaleEnabled = R.styleable.ZoomFrameLayout_scaleEnabled;
    }
}
