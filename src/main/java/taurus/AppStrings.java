/*
 * Gives the app's resource ids a second set of names. Each nested holder mirrors one resource type
 * of the generated R class (string, layout, id, color, drawable, styleable), and each field copies
 * the R field of the same name, so callers can write AppStrings.layout.x where they would write
 * R.layout.x. StringIds holds one more string id outside the string holder. Every holder has only
 * a private constructor and static final fields, so none is instantiated and nothing here changes
 * after class initialization.
 */
package taurus;

/**
 * Resource ids of the app under this holder's names: each field is the id that R gives the
 * resource.
 */
public final class AppStrings {

    /**
     * The private constructor keeps the outer holder from being instantiated; it only scopes the
     * nested classes.
     */
    private AppStrings() {
    }

    /**
     * Holds one string id apart from the string holder; it is an R.string id like those below and
     * works wherever a string resource id is taken.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int search_user_not_exist = R.string.search_user_not_exist;
    }

    /**
     * Named after R.string so that AppStrings.string.x reads like R.string.x; the lower-case class
     * name follows R's nested class names rather than Java type naming.
     */
    public static final class string {

        private string() {
        }

        /**
         * Each field is set from R when this holder is initialized, or folded in at compile time
         * where the R field is itself a constant; either way it equals R's id, so the two can be
         * compared or mixed freely.
         */
        public static final int taurus_user_know_tips = R.string.taurus_user_know_tips;
        public static final int has_no_permissiion_now = R.string.has_no_permissiion_now;
        public static final int ensure = R.string.ensure;

        public static final int dt_apply = R.string.dt_apply;
        public static final int dt_permission_allow = R.string.dt_permission_allow;
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_permission_personal_detail_description = R.string.dt_permission_personal_detail_description;
        public static final int dt_permission_personal_emp_detail_description = R.string.dt_permission_personal_emp_detail_description;
        public static final int dt_permission_personal_mobile_description = R.string.dt_permission_personal_mobile_description;
        public static final int app_uuid = R.string.app_uuid;
        public static final int downloading = R.string.downloading;
        public static final int filedir_name_str = R.string.filedir_name_str;
        public static final int upgrade_title = R.string.upgrade_title;
        public static final int search_chat_result_tip_format = R.string.search_chat_result_tip_format;
        public static final int time_ymd = R.string.time_ymd;
        public static final int taurus_v2_huliankongjian = R.string.taurus_v2_huliankongjian;
        public static final int taurus_v2_icon_framework_fill = R.string.taurus_v2_icon_framework_fill;
        public static final int taurus_v2_icon_line_fill = R.string.taurus_v2_icon_line_fill;
    }

    /**
     * Layout ids, to be inflated or set as content views just as the R.layout ids are.
     */
    public static final class layout {

        private layout() {
        }

        public static final int search_activity_complex_search = R.layout.search_activity_complex_search;
        public static final int activity_chatmsg_search = R.layout.activity_chatmsg_search;

        public static final int search_view_department_list_item = R.layout.search_view_department_list_item;
        public static final int search_view_chat_select_item = R.layout.search_view_chat_select_item;
        public static final int search_view_chat_list_item = R.layout.search_view_chat_list_item;
        public static final int search_view_group_list_item = R.layout.search_view_group_list_item;
        public static final int search_view_widget = R.layout.search_view_widget;
        public static final int widget_bottom_tip = R.layout.widget_bottom_tip;
        public static final int search_view_staff_item_new = R.layout.search_view_staff_item_new;
    }

    /**
     * View ids inside those layouts, for findViewById, which returns null when the id is not in
     * the inflated tree.
     */
    public static final class id {

        private id() {
        }

        public static final int contact_complex_search_view_container = R.id.contact_complex_search_view_container;
        public static final int search_content_container = R.id.search_content_container;

        public static final int contact_department_avatar = R.id.contact_department_avatar;
        public static final int contact_department_avatar_cooperation = R.id.contact_department_avatar_cooperation;
        public static final int contact_department_full_name = R.id.contact_department_full_name;
        public static final int contact_department_name = R.id.contact_department_name;
        public static final int contact_search_edit_text = R.id.contact_search_edit_text;
        public static final int complex_search_chat_view = R.id.complex_search_chat_view;
        public static final int cross_tag = R.id.cross_tag;
        public static final int expand_tag_list = R.id.expand_tag_list;
        public static final int group_avatar = R.id.group_avatar;
        public static final int image_file = R.id.image_file;
        public static final int staff_avatar = R.id.staff_avatar;
        public static final int staff_job_title = R.id.staff_job_title;
        public static final int staff_name = R.id.staff_name;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int view_stub_file = R.id.view_stub_file;
        public static final int group_count = R.id.group_count;
        public static final int group_info = R.id.group_info;
        public static final int group_name = R.id.group_name;
        public static final int tip_close = R.id.tip_close;
        public static final int tip_content = R.id.tip_content;
        public static final int staff_main_job = R.id.staff_main_job;
        public static final int staff_phone = R.id.staff_phone;
        public static final int staff_custom_field = R.id.staff_custom_field;
        public static final int icon_phone_call = R.id.icon_phone_call;
        public static final int icon_send_msg = R.id.icon_send_msg;
        public static final int icon_profile = R.id.icon_profile;
    }

    /**
     * Color resource ids, not color values: they must be resolved through a Context's resources
     * before they can be used as an ARGB int.
     */
    public static final class color {

        private color() {
        }

        public static final int colorPrimary = R.color.colorPrimary;
        public static final int org_cooperation = R.color.org_cooperation;
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusColorOrange = R.color.taurusColorOrange;
        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
        public static final int taurus_standard_color_black_transparent_40 = R.color.taurus_standard_color_black_transparent_40;
    }

    /**
     * Drawable resource ids, resolved through a Context's resources or passed to setters that take
     * a resource id.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int bg_org_blue = R.drawable.bg_org_blue;
        public static final int bg_org_deep_blue = R.drawable.bg_org_deep_blue;
        public static final int bg_org_orange = R.drawable.bg_org_orange;
        public static final int default_group_icon = R.drawable.default_group_icon;
        public static final int icon_search_close = R.drawable.icon_search_close;
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * The same array object as R.styleable.SearchViewWidget, not a copy, because only the
         * reference is assigned; it is passed to obtainStyledAttributes to read the widget's XML
         * attributes.
         */
        public static final int[] SearchViewWidget = R.styleable.SearchViewWidget;
        /**
         * Each index below is a position in that array, used with the TypedArray it returns, e.g.
         * getBoolean(SearchViewWidget_taurus_enable_edit, default).
         */
        public static final int SearchViewWidget_taurus_action_button_layout = R.styleable.SearchViewWidget_taurus_action_button_layout;
        public static final int SearchViewWidget_taurus_enable_edit = R.styleable.SearchViewWidget_taurus_enable_edit;
        public static final int SearchViewWidget_taurus_search_hint = R.styleable.SearchViewWidget_taurus_search_hint;
    }
}
