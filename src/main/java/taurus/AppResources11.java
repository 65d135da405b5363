/*
 * Gathers Android resource ids into nested holder classes, one per resource type, and each field
 * copies the value of the R field it names so that callers can reach a resource through these
 * names instead of through R. Apart from private constructors there are no methods here. The only
 * logic is static field initialization, and the JVM runs it separately for each nested class when
 * that class is first used. Nothing is shared between the holders and no call order has to be
 * kept. Several ids appear in more than one holder, and each copy holds the same value because it
 * is read from the same R field.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources11 {

    /**
     * This is the only constructor and it is private, so together with final it keeps the outer
     * class from being instantiated or subclassed. The outer class only acts as a namespace
     * reached through its static nested classes.
     */
    private AppResources11() {
    }

    /**
     * Holds animation resource ids read from R.anim. Like every holder here it is final with a
     * private constructor, so it only scopes names. Reading one of its fields initializes this
     * nested class alone, not the outer class or its sibling holders.
     */
    public static final class AnimRes {

        /**
         * The constructor is private because no instance is ever needed: every member is a static
         * field, and an instance would carry no state.
         */
        private AnimRes() {
        }

        /**
         * The value is the integer id assigned when R is generated, not the animation itself. It
         * is meaningful only when passed to Android APIs that take an animation resource id, such
         * as AnimationUtils.loadAnimation, so code should read it through this field rather than
         * hard-coding the number.
         */
        public static final int todo_pickerview_slide_in_bottom = R.anim.todo_pickerview_slide_in_bottom;
        /**
         * Paired by name with the slide-in id above, but the holder keeps no link between the two.
         * A caller that applies both must pick each id itself.
         */
        public static final int todo_pickerview_slide_out_bottom = R.anim.todo_pickerview_slide_out_bottom;
    }

    /**
     * Holds ids of array resources from R.array. Each id refers to a whole array, which a caller
     * resolves through Resources with a getter such as getStringArray or getIntArray, depending on
     * how the resource is declared. The element count lives in the resource, not in this class.
     */
    public static final class ArrayRes {

        private ArrayRes() {
        }

        public static final int month_case_string_array = R.array.month_case_string_array;
        /**
         * StringRes.week_string_array further down reads the same R.array.week_string_array field.
         * Both names therefore hold one id and resolve to one resource, so editing that array
         * changes what code reached through either name receives.
         */
        public static final int week_string_array = R.array.week_string_array;
        /**
         * A separate array id from week_string_array. The holder does not relate the lengths or
         * contents of the two arrays, so code that indexes one with positions taken from the other
         * has to check the sizes itself.
         */
        public static final int week_string_array_whole = R.array.week_string_array_whole;
    }

    /**
     * Holds theme attribute ids from R.attr. An attribute id names a slot looked up in the current
     * theme, not a value. A caller resolves it through the theme, for example by passing it as the
     * default style attribute of a View constructor or to Theme.resolveAttribute, instead of
     * loading it directly.
     */
    public static final class AttrRes {

        private AttrRes() {
        }

        public static final int editTextStyle = R.attr.editTextStyle;
    }

    /**
     * Holds color resource ids from R.color. A field's value is a resource id, not a color.
     * Passing it where an ARGB int is expected would paint with the id's bits, so callers first
     * convert it with Context.getColor or Resources.getColor, which also applies the current theme
     * where the resource depends on it.
     */
    public static final class ColorRes {

        /**
         * Private, as in every holder, so code can only read the static ids and never creates an
         * object of this type.
         */
        private ColorRes() {
        }

        public static final int base_color_mask_v2 = R.color.base_color_mask_v2;
        public static final int calendar_card_text_cancel_color = R.color.calendar_card_text_cancel_color;
        public static final int calendar_card_text_standard_color = R.color.calendar_card_text_standard_color;
        /**
         * Each field keeps R's name unchanged. The colour drawn comes from the resource
         * definitions, not from anything computed here, and finding every use of a resource means
         * searching both this holder and R.
         */
        public static final int color_191F25 = R.color.color_191F25;
        public static final int color_1F1F1F = R.color.color_1F1F1F;
        public static final int color_591F1F1F = R.color.color_591F1F1F;
        public static final int color_66191F25 = R.color.color_66191F25;
        public static final int color_99FFFFFF = R.color.color_99FFFFFF;
        public static final int color_A61F1F1F = R.color.color_A61F1F1F;
        public static final int color_FF7C00 = R.color.color_FF7C00;
        public static final int color_FF9F00 = R.color.color_FF9F00;
        /**
         * Resources declared with and without the taurus prefix are independent R entries. This
         * holder neither groups them nor orders them by meaning; fields are listed by name only.
         */
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusTextColorPrimary = R.color.taurusTextColorPrimary;
        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
        public static final int taurus_standard_color_black_transparent_30 = R.color.taurus_standard_color_black_transparent_30;
        public static final int todo_calendar_3296FA = R.color.todo_calendar_3296FA;
        public static final int todo_calendar_993296FA = R.color.todo_calendar_993296FA;
        public static final int todo_color_BCBCBC = R.color.todo_color_BCBCBC;
        public static final int todo_color_black = R.color.todo_color_black;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_fg_z1_color = R.color.ui_common_fg_z1_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_text_edit_fixed_hint_text_color = R.color.ui_common_text_edit_fixed_hint_text_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        /**
         * The last ColorRes entry. ColorRes and the lower-case color holder further down share two
         * ids, and those copies are equal because they read the same R.color fields.
         */
        public static final int white = R.color.white;
    }

    /**
     * Holds dimension resource ids from R.dimen. A caller converts an id with
     * Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset, and these apply
     * the device density. Using the raw id as a pixel count would give a meaningless size.
     */
    public static final class DimenRes {

        /**
         * No instance of this holder can be made; every id is read statically, for example as
         * AppResources11.DimenRes.dp8.
         */
        private DimenRes() {
        }

        /**
         * The calendar_day_events_view ids below are all distinct R.dimen entries. How they
         * combine into a layout is decided by the code that reads them, not here.
         */
        public static final int calendar_day_events_view_anchor_horizon_margin = R.dimen.calendar_day_events_view_anchor_horizon_margin;
        public static final int calendar_day_events_view_anchor_radius = R.dimen.calendar_day_events_view_anchor_radius;
        public static final int calendar_day_events_view_anchor_stroke_width = R.dimen.calendar_day_events_view_anchor_stroke_width;
        public static final int calendar_day_events_view_divider_margin_left_hour_12 = R.dimen.calendar_day_events_view_divider_margin_left_hour_12;
        public static final int calendar_day_events_view_divider_margin_left_hour_24 = R.dimen.calendar_day_events_view_divider_margin_left_hour_24;
        public static final int calendar_day_events_view_event_text_line_spacing = R.dimen.calendar_day_events_view_event_text_line_spacing;
        public static final int calendar_day_events_view_event_text_margin_bottom = R.dimen.calendar_day_events_view_event_text_margin_bottom;
        public static final int dp20 = R.dimen.dp20;
        public static final int dp28 = R.dimen.dp28;
        public static final int dp4 = R.dimen.dp4;
        public static final int dp8 = R.dimen.dp8;
    }

    /**
     * Holds drawable resource ids from R.drawable. They are passed to calls such as
     * ImageView.setImageResource or View.setBackgroundResource, or resolved into a Drawable
     * through a Context so that the current theme applies.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int bg_todo_point_blue = R.drawable.bg_todo_point_blue;
        public static final int bg_todo_point_grey_ededee = R.drawable.bg_todo_point_grey_ededee;
        public static final int bg_todo_schedule_cancel = R.drawable.bg_todo_schedule_cancel;
        public static final int bg_todo_schedule_loading = R.drawable.bg_todo_schedule_loading;
        public static final int bg_todo_schedule_unstart = R.drawable.bg_todo_schedule_unstart;
        public static final int calendar_meeting_init_bg = R.drawable.calendar_meeting_init_bg;
        public static final int icon_close = R.drawable.icon_close;
        public static final int icon_common_error = R.drawable.icon_common_error;
        /**
         * Each icon id is an independent entry. Any mapping from a file or item to one of these
         * icons is done by the callers, and this holder only supplies the ids.
         */
        public static final int icon_excel = R.drawable.icon_excel;
        public static final int icon_image = R.drawable.icon_image;
        public static final int icon_pdf = R.drawable.icon_pdf;
        public static final int icon_ppt = R.drawable.icon_ppt;
        public static final int icon_todo_audio = R.drawable.icon_todo_audio;
        public static final int icon_todo_video = R.drawable.icon_todo_video;
        public static final int icon_word = R.drawable.icon_word;
        public static final int todounprocess_rect = R.drawable.todounprocess_rect;
        public static final int todounprocess_round = R.drawable.todounprocess_round;
    }

    /**
     * Holds view ids from R.id, used with findViewById on an inflated hierarchy. An id finds a
     * view only inside a hierarchy whose layout declares it, so a lookup with an id the inflated
     * layout lacks returns null. Any failure then shows up at the caller, not when the holder is
     * read.
     */
    public static final class IdRes {

        /**
         * Private so that the long id table below is reachable only statically; constructing the
         * holder would add nothing.
         */
        private IdRes() {
        }

        public static final int aiv_agent_schedule = R.id.aiv_agent_schedule;
        public static final int aiv_attend = R.id.aiv_attend;
        public static final int btn_agent_apply_commit = R.id.btn_agent_apply_commit;
        public static final int calendarLayout = R.id.calendarLayout;
        public static final int calendarView = R.id.calendarView;
        public static final int calendar_day_events_pager = R.id.calendar_day_events_pager;
        public static final int calendar_month_pager = R.id.calendar_month_pager;
        public static final int calendar_type_switch = R.id.calendar_type_switch;
        public static final int calendar_week_pager = R.id.calendar_week_pager;
        public static final int calendar_weekday_bar_id = R.id.calendar_weekday_bar_id;
        public static final int current_date = R.id.current_date;
        public static final int et_schedule = R.id.et_schedule;
        public static final int et_todo_schedule_title = R.id.et_todo_schedule_title;
        public static final int fl_container = R.id.fl_container;
        public static final int icon_cancel = R.id.icon_cancel;
        public static final int iv_action = R.id.iv_action;
        public static final int iv_action_add = R.id.iv_action_add;
        public static final int iv_attachment_file_type_icon = R.id.iv_attachment_file_type_icon;
        /**
         * Four separate ids with related names. Each reads its own R.id field, and whether their
         * values differ depends entirely on R, since this holder does not compare them.
         */
        public static final int iv_diurnal_indicator_down_1 = R.id.iv_diurnal_indicator_down_1;
        public static final int iv_diurnal_indicator_down_2 = R.id.iv_diurnal_indicator_down_2;
        public static final int iv_diurnal_indicator_up_1 = R.id.iv_diurnal_indicator_up_1;
        public static final int iv_diurnal_indicator_up_2 = R.id.iv_diurnal_indicator_up_2;
        public static final int iv_file_close = R.id.iv_file_close;
        public static final int iv_hide = R.id.iv_hide;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_iconfont = R.id.iv_iconfont;
        public static final int iv_notification_bar_close = R.id.iv_notification_bar_close;
        public static final int iv_programme = R.id.iv_programme;
        public static final int iv_route_today = R.id.iv_route_today;
        public static final int iv_schedule_agent_flag = R.id.iv_schedule_agent_flag;
        public static final int iv_schedule_download_mark = R.id.iv_schedule_download_mark;
        public static final int iv_todo_avatar = R.id.iv_todo_avatar;
        public static final int iv_todo_choose = R.id.iv_todo_choose;
        public static final int iv_todo_extension = R.id.iv_todo_extension;
        public static final int iv_todo_schedule_agent_flag = R.id.iv_todo_schedule_agent_flag;
        public static final int iv_weather = R.id.iv_weather;
        public static final int layout_calendar = R.id.layout_calendar;
        public static final int ll_action_container = R.id.ll_action_container;
        public static final int ll_all_day = R.id.ll_all_day;
        public static final int ll_attends_view = R.id.ll_attends_view;
        public static final int ll_calender_container = R.id.ll_calender_container;
        public static final int ll_details_menu_container = R.id.ll_details_menu_container;
        public static final int ll_diurnal_indicator_down = R.id.ll_diurnal_indicator_down;
        public static final int ll_diurnal_indicator_up = R.id.ll_diurnal_indicator_up;
        public static final int ll_download_location_container = R.id.ll_download_location_container;
        public static final int ll_end_date_pick = R.id.ll_end_date_pick;
        public static final int ll_error_view = R.id.ll_error_view;
        public static final int ll_extension_root = R.id.ll_extension_root;
        public static final int ll_hide = R.id.ll_hide;
        public static final int ll_menu_root = R.id.ll_menu_root;
        public static final int ll_recurrence = R.id.ll_recurrence;
        public static final int ll_root = R.id.ll_root;
        public static final int ll_schedule_empty_root = R.id.ll_schedule_empty_root;
        public static final int ll_staff_all = R.id.ll_staff_all;
        public static final int ll_staff_all_img = R.id.ll_staff_all_img;
        public static final int ll_start_date_pick = R.id.ll_start_date_pick;
        public static final int ll_todo_content = R.id.ll_todo_content;
        public static final int nestedScrollView = R.id.nestedScrollView;
        /**
         * Like every IdRes field, this is only a lookup key. The view type it finds is whatever
         * the inflated layout declares, so the caller's cast has to match that layout.
         */
        public static final int pb_attachment = R.id.pb_attachment;
        public static final int rl_all_select = R.id.rl_all_select;
        public static final int rl_attend_root = R.id.rl_attend_root;
        public static final int rl_calendar_list = R.id.rl_calendar_list;
        public static final int rl_join_schedule = R.id.rl_join_schedule;
        public static final int rl_notification_bar = R.id.rl_notification_bar;
        public static final int rl_preview = R.id.rl_preview;
        public static final int rl_repeat_item = R.id.rl_repeat_item;
        public static final int rl_root = R.id.rl_root;
        public static final int root = R.id.root;
        public static final int rv_agent_function = R.id.rv_agent_function;
        public static final int rv_attachments = R.id.rv_attachments;
        public static final int rv_attends = R.id.rv_attends;
        public static final int rv_conversation_list = R.id.rv_conversation_list;
        public static final int rv_staff_list = R.id.rv_staff_list;
        public static final int scroll_view = R.id.scroll_view;
        public static final int siv_agent = R.id.siv_agent;
        public static final int siv_agent_choose = R.id.siv_agent_choose;
        public static final int siv_agent_handle = R.id.siv_agent_handle;
        public static final int siv_agent_launch = R.id.siv_agent_launch;
        public static final int siv_attachment = R.id.siv_attachment;
        public static final int siv_attends = R.id.siv_attends;
        public static final int siv_choose_checker = R.id.siv_choose_checker;
        public static final int siv_desc = R.id.siv_desc;
        public static final int siv_inform = R.id.siv_inform;
        public static final int siv_join_code = R.id.siv_join_code;
        public static final int siv_location = R.id.siv_location;
        public static final int siv_notification = R.id.siv_notification;
        public static final int siv_principle = R.id.siv_principle;
        public static final int siv_sort = R.id.siv_sort;
        public static final int siv_source_name = R.id.siv_source_name;
        public static final int siv_video_meeting = R.id.siv_video_meeting;
        public static final int sv_download_schedule = R.id.sv_download_schedule;
        public static final int swipe_refresh = R.id.swipe_refresh;
        public static final int tab_item_text = R.id.tab_item_text;
        public static final int tab_item_unread_badge = R.id.tab_item_unread_badge;
        public static final int tab_item_unread_tip = R.id.tab_item_unread_tip;
        public static final int tav_attachment = R.id.tav_attachment;
        public static final int tav_desc = R.id.tav_desc;
        public static final int tav_location = R.id.tav_location;
        public static final int tav_repeat = R.id.tav_repeat;
        public static final int tev_error_view = R.id.tev_error_view;
        public static final int todoCalenderBottomScrollView = R.id.todoCalenderBottomScrollView;
        public static final int todoCalender_errview = R.id.todoCalender_errview;
        public static final int todoUnProcessRecycleView = R.id.todoUnProcessRecycleView;
        public static final int todo_tab_layout = R.id.todo_tab_layout;
        public static final int todo_unprocess_include = R.id.todo_unprocess_include;
        public static final int todo_unprocess_iv1 = R.id.todo_unprocess_iv1;
        public static final int todo_unprocess_iv2 = R.id.todo_unprocess_iv2;
        public static final int todo_unprocess_iv3 = R.id.todo_unprocess_iv3;
        public static final int todo_unprocess_more = R.id.todo_unprocess_more;
        public static final int todo_unprocess_noting_include = R.id.todo_unprocess_noting_include;
        public static final int todo_unprocess_noting_more = R.id.todo_unprocess_noting_more;
        public static final int todocalendar_mask_frame_bottom = R.id.todocalendar_mask_frame_bottom;
        public static final int todopointview = R.id.todopointview;
        public static final int tv_action = R.id.tv_action;
        public static final int tv_agent_schedule = R.id.tv_agent_schedule;
        public static final int tv_all = R.id.tv_all;
        public static final int tv_attend_name = R.id.tv_attend_name;
        public static final int tv_attend_title = R.id.tv_attend_title;
        public static final int tv_comment = R.id.tv_comment;
        public static final int tv_continue = R.id.tv_continue;
        public static final int tv_department = R.id.tv_department;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_description = R.id.tv_description;
        public static final int tv_end_time = R.id.tv_end_time;
        public static final int tv_end_week = R.id.tv_end_week;
        public static final int tv_error_retry = R.id.tv_error_retry;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_header_time = R.id.tv_header_time;
        public static final int tv_join_schedule = R.id.tv_join_schedule;
        public static final int tv_location = R.id.tv_location;
        public static final int tv_log_date = R.id.tv_log_date;
        public static final int tv_log_title = R.id.tv_log_title;
        public static final int tv_meeting_location = R.id.tv_meeting_location;
        public static final int tv_meeting_type = R.id.tv_meeting_type;
        public static final int tv_no_notify = R.id.tv_no_notify;
        public static final int tv_notify = R.id.tv_notify;
        public static final int tv_programme_time = R.id.tv_programme_time;
        public static final int tv_recurrence = R.id.tv_recurrence;
        public static final int tv_repeat_type = R.id.tv_repeat_type;
        public static final int tv_schedule_command = R.id.tv_schedule_command;
        public static final int tv_schedule_download_time = R.id.tv_schedule_download_time;
        public static final int tv_schedule_download_title = R.id.tv_schedule_download_title;
        public static final int tv_schedule_last_time = R.id.tv_schedule_last_time;
        public static final int tv_schedule_location = R.id.tv_schedule_location;
        public static final int tv_schedule_name = R.id.tv_schedule_name;
        public static final int tv_schedule_status = R.id.tv_schedule_status;
        public static final int tv_schedule_type = R.id.tv_schedule_type;
        public static final int tv_source_schedule = R.id.tv_source_schedule;
        public static final int tv_sponsor = R.id.tv_sponsor;
        public static final int tv_start_time = R.id.tv_start_time;
        public static final int tv_start_week = R.id.tv_start_week;
        public static final int tv_time_conflict = R.id.tv_time_conflict;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_todo_title = R.id.tv_todo_title;
        public static final int v_all_day_events = R.id.v_all_day_events;
        public static final int v_week_view = R.id.v_week_view;
        /**
         * R.id values can also serve as keys for View.setTag(int, Object), which requires a key
         * from resources, so an id in this holder is not limited to finding views.
         */
        public static final int viewPager = R.id.viewPager;
        public static final int view_add_attend = R.id.view_add_attend;
        public static final int view_bottom_half = R.id.view_bottom_half;
        public static final int view_point = R.id.view_point;
        public static final int view_schedule_divider = R.id.view_schedule_divider;
        public static final int view_top_half = R.id.view_top_half;
        public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
        public static final int vs_attachment = R.id.vs_attachment;
        public static final int vs_desc = R.id.vs_desc;
        public static final int vs_location = R.id.vs_location;
        public static final int watermark = R.id.watermark;
        /**
         * Sits outside the alphabetical order of the fields above. Order has no effect, because
         * each initializer reads only R and no other field of this class.
         */
        public static final int rv_attendee_list = R.id.rv_attendee_list;
    }

    /**
     * Holds layout resource ids from R.layout, which callers pass to LayoutInflater.inflate or
     * Activity.setContentView. The views later found with IdRes ids exist only if the chosen
     * layout declares them.
     */
    public static final class LayoutRes {

        /**
         * Kept private so that layout ids are read as static constants and no holder object is
         * created.
         */
        private LayoutRes() {
        }

        public static final int activity_attendee_detail = R.layout.activity_attendee_detail;
        public static final int activity_calender_list = R.layout.activity_calender_list;
        public static final int activity_change_attends = R.layout.activity_change_attends;
        public static final int activity_schedule_home = R.layout.activity_schedule_home;
        public static final int activity_todo_agent_apply = R.layout.activity_todo_agent_apply;
        public static final int activity_todo_agent_setting = R.layout.activity_todo_agent_setting;
        public static final int activity_todo_preview = R.layout.activity_todo_preview;
        public static final int calendar_day_view_week_item = R.layout.calendar_day_view_week_item;
        public static final int calendar_item_day_events = R.layout.calendar_item_day_events;
        public static final int calendar_item_day_events_pure_color_background = R.layout.calendar_item_day_events_pure_color_background;
        public static final int custom_week_bar = R.layout.custom_week_bar;
        public static final int fragment_meeting_details_layout = R.layout.fragment_meeting_details_layout;
        public static final int fragment_meeting_update_layout = R.layout.fragment_meeting_update_layout;
        public static final int fragment_new_schedule = R.layout.fragment_new_schedule;
        /**
         * Layout ids are plain ints whatever the role of the layout, and this holder treats every
         * entry the same way.
         */
        public static final int include_attachment_view = R.layout.include_attachment_view;
        public static final int include_download_schedule_date_header = R.layout.include_download_schedule_date_header;
        public static final int include_programme_list_item = R.layout.include_programme_list_item;
        public static final int include_todo_avatar_view = R.layout.include_todo_avatar_view;
        public static final int include_todo_download_schedule = R.layout.include_todo_download_schedule;
        public static final int include_todo_extension_view = R.layout.include_todo_extension_view;
        public static final int include_todo_pop_view = R.layout.include_todo_pop_view;
        public static final int todo_agent_common_error_view = R.layout.todo_agent_common_error_view;
        public static final int todo_custom_agent_view = R.layout.todo_custom_agent_view;
        public static final int todo_custom_attachment_view = R.layout.todo_custom_attachment_view;
        public static final int todo_custom_edittext_view = R.layout.todo_custom_edittext_view;
        public static final int todo_custom_source_view = R.layout.todo_custom_source_view;
        public static final int todo_empty_view = R.layout.todo_empty_view;
        public static final int todo_item_conversation_schedule_card = R.layout.todo_item_conversation_schedule_card;
        public static final int todo_item_operation_record_view = R.layout.todo_item_operation_record_view;
        public static final int todo_item_todo_change_attend = R.layout.todo_item_todo_change_attend;
        public static final int todo_notify_view = R.layout.todo_notify_view;
        public static final int todo_pickerview_options = R.layout.todo_pickerview_options;
        public static final int todo_pickerview_time = R.layout.todo_pickerview_time;
        public static final int todo_top_tab_item = R.layout.todo_top_tab_item;
        public static final int todo_unprocess_bottompointview = R.layout.todo_unprocess_bottompointview;
        public static final int todo_view_action = R.layout.todo_view_action;
        /**
         * Placed after the alphabetically ordered entries; each field is initialized on its own
         * from R.layout, so placement changes nothing.
         */
        public static final int todo_fragment_attendee_detail = R.layout.todo_fragment_attendee_detail;
    }

    /**
     * Holds string resource ids from R.string, resolved with Context.getString or
     * Resources.getString. When a string contains format placeholders, the getString(int,
     * Object...) overload fills them, and supplying too few arguments throws a format exception at
     * runtime.
     */
    public static final class StringRes {

        /**
         * Private, like the other holders' constructors, so StringRes serves only as a scope for
         * its static ids.
         */
        private StringRes() {
        }

        public static final int calendar_external_permission = R.string.calendar_external_permission;
        public static final int calendar_week_view_has_more_event_AT = R.string.calendar_week_view_has_more_event_AT;
        public static final int disable_upload_attachments = R.string.disable_upload_attachments;
        public static final int dt_calendar_container_day_title = R.string.dt_calendar_container_day_title;
        public static final int dt_calendar_container_list_title = R.string.dt_calendar_container_list_title;
        public static final int dt_calendar_container_month_title = R.string.dt_calendar_container_month_title;
        public static final int dt_calendar_version_too_old = R.string.dt_calendar_version_too_old;
        public static final int enable_recurrence_schedule = R.string.enable_recurrence_schedule;
        /**
         * String ids here are resolved the same way whatever their names suggest. What the
         * returned text means on screen is decided by whoever displays it.
         */
        public static final int icon_calendar = R.string.icon_calendar;
        public static final int icon_calendar_fill = R.string.icon_calendar_fill;
        public static final int icon_grouptask_fill = R.string.icon_grouptask_fill;
        public static final int icon_layers_line = R.string.icon_layers_line;
        public static final int icon_loca = R.string.icon_loca;
        public static final int icon_meetingroom = R.string.icon_meetingroom;
        public static final int icon_share_new_fill = R.string.icon_share_new_fill;
        public static final int pickerview_submit = R.string.pickerview_submit;
        public static final int schedule_information_sources = R.string.schedule_information_sources;
        public static final int schedule_repeat_daily = R.string.schedule_repeat_daily;
        public static final int schedule_repeat_daily_twice = R.string.schedule_repeat_daily_twice;
        public static final int schedule_repeat_endDate = R.string.schedule_repeat_endDate;
        public static final int schedule_repeat_monthly = R.string.schedule_repeat_monthly;
        public static final int schedule_repeat_weekly = R.string.schedule_repeat_weekly;
        public static final int schedule_repeat_weekly_twice = R.string.schedule_repeat_weekly_twice;
        public static final int schedule_select_action = R.string.schedule_select_action;
        public static final int schedule_share = R.string.schedule_share;
        public static final int schedule_un_repeat = R.string.schedule_un_repeat;
        public static final int taurus_cancel = R.string.taurus_cancel;
        public static final int taurus_icon_attachment = R.string.taurus_icon_attachment;
        public static final int taurus_icon_calendar = R.string.taurus_icon_calendar;
        public static final int taurus_icon_close = R.string.taurus_icon_close;
        public static final int taurus_icon_close_circle_line = R.string.taurus_icon_close_circle_line;
        public static final int taurus_v2_icon_GPS_line = R.string.taurus_v2_icon_GPS_line;
        public static final int taurus_v2_icon_down_line = R.string.taurus_v2_icon_down_line;
        public static final int taurus_v2_icon_edit_line = R.string.taurus_v2_icon_edit_line;
        public static final int taurus_v2_icon_forward_line = R.string.taurus_v2_icon_forward_line;
        public static final int taurus_v2_icon_note_line = R.string.taurus_v2_icon_note_line;
        public static final int taurus_v2_icon_noteedit_line = R.string.taurus_v2_icon_noteedit_line;
        public static final int taurus_v2_icon_notice_line = R.string.taurus_v2_icon_notice_line;
        public static final int taurus_v2_icon_refresh_line = R.string.taurus_v2_icon_refresh_line;
        public static final int taurus_v2_icon_smalldown_line = R.string.taurus_v2_icon_smalldown_line;
        public static final int taurus_v2_icon_smallup_line = R.string.taurus_v2_icon_smallup_line;
        public static final int taurus_v2_icon_source_line = R.string.taurus_v2_icon_source_line;
        public static final int taurus_v2_icon_up_line = R.string.taurus_v2_icon_up_line;
        public static final int taurus_v2_icon_useradd_line = R.string.taurus_v2_icon_useradd_line;
        public static final int todo_accepted = R.string.todo_accepted;
        public static final int todo_add_participants = R.string.todo_add_participants;
        public static final int todo_affair_agent = R.string.todo_affair_agent;
        public static final int todo_affair_checker = R.string.todo_affair_checker;
        public static final int todo_agent_apply = R.string.todo_agent_apply;
        public static final int todo_agent_setting_success = R.string.todo_agent_setting_success;
        public static final int todo_alblum = R.string.todo_alblum;
        /**
         * When a string takes counts or names, the caller supplies them at lookup through
         * getString's format arguments; this holder stores only the id.
         */
        public static final int todo_already_invite_and_accept_num = R.string.todo_already_invite_and_accept_num;
        public static final int todo_already_invite_num = R.string.todo_already_invite_num;
        public static final int todo_apply_check_principal_schedule = R.string.todo_apply_check_principal_schedule;
        public static final int todo_apply_check_stat_principal_schedule = R.string.todo_apply_check_stat_principal_schedule;
        public static final int todo_apply_handle_principal_schedule = R.string.todo_apply_handle_principal_schedule;
        public static final int todo_attend_max_person = R.string.todo_attend_max_person;
        public static final int todo_attends = R.string.todo_attends;
        public static final int todo_attends_detail = R.string.todo_attends_detail;
        public static final int todo_calendar_day = R.string.todo_calendar_day;
        public static final int todo_calendar_day_with_month = R.string.todo_calendar_day_with_month;
        public static final int todo_calendar_edit = R.string.todo_calendar_edit;
        public static final int todo_calendar_english_day = R.string.todo_calendar_english_day;
        public static final int todo_calendar_monthandday = R.string.todo_calendar_monthandday;
        public static final int todo_calendar_without_notification = R.string.todo_calendar_without_notification;
        public static final int todo_cancel = R.string.todo_cancel;
        public static final int todo_cancel_conversation = R.string.todo_cancel_conversation;
        public static final int todo_choose = R.string.todo_choose;
        public static final int todo_choose_agent = R.string.todo_choose_agent;
        public static final int todo_choose_checker = R.string.todo_choose_checker;
        public static final int todo_choose_num = R.string.todo_choose_num;
        public static final int todo_choose_relate_person = R.string.todo_choose_relate_person;
        public static final int todo_choose_upload_way = R.string.todo_choose_upload_way;
        public static final int todo_contact_select_limit = R.string.todo_contact_select_limit;
        public static final int todo_date_formatter_month_day_chinese = R.string.todo_date_formatter_month_day_chinese;
        public static final int todo_date_formatter_month_day_chinese_time = R.string.todo_date_formatter_month_day_chinese_time;
        public static final int todo_edit_attendences = R.string.todo_edit_attendences;
        public static final int todo_edit_notification = R.string.todo_edit_notification;
        public static final int todo_failed_to_obtain_participant_information = R.string.todo_failed_to_obtain_participant_information;
        public static final int todo_file = R.string.todo_file;
        /**
         * Every StringRes field is an int id and carries no text. The text comes from the resource
         * and can differ by locale, so code should compare ids or their resolved strings, not
         * assume fixed wording.
         */
        public static final int todo_finaldate_cannot_previous_startdate = R.string.todo_finaldate_cannot_previous_startdate;
        public static final int todo_generate_schedule_success = R.string.todo_generate_schedule_success;
        public static final int todo_invite_attends = R.string.todo_invite_attends;
        public static final int todo_invite_attends_user = R.string.todo_invite_attends_user;
        public static final int todo_meeting_code = R.string.todo_meeting_code;
        public static final int todo_mine = R.string.todo_mine;
        public static final int todo_mouth_day = R.string.todo_mouth_day;
        public static final int todo_mouth_english_day = R.string.todo_mouth_english_day;
        public static final int todo_no_calendar = R.string.todo_no_calendar;
        public static final int todo_no_response = R.string.todo_no_response;
        public static final int todo_notification_desc = R.string.todo_notification_desc;
        public static final int todo_operate_record = R.string.todo_operate_record;
        public static final int todo_please_choose = R.string.todo_please_choose;
        public static final int todo_please_choose_agent = R.string.todo_please_choose_agent;
        public static final int todo_plugin_name = R.string.todo_plugin_name;
        public static final int todo_rejected = R.string.todo_rejected;
        public static final int todo_rejected_bordered = R.string.todo_rejected_bordered;
        public static final int todo_remove_attends_check_meeting_detail = R.string.todo_remove_attends_check_meeting_detail;
        public static final int todo_remove_attends_check_schedule_detail = R.string.todo_remove_attends_check_schedule_detail;
        public static final int todo_removed_bordered = R.string.todo_removed_bordered;
        public static final int todo_repeat = R.string.todo_repeat;
        public static final int todo_request_scheduel_fail_retry = R.string.todo_request_scheduel_fail_retry;
        public static final int todo_save_schedule_download = R.string.todo_save_schedule_download;
        public static final int todo_schedule_agent_setting = R.string.todo_schedule_agent_setting;
        public static final int todo_schedule_already_over = R.string.todo_schedule_already_over;
        public static final int todo_schedule_belong_to_me = R.string.todo_schedule_belong_to_me;
        public static final int todo_schedule_cancel = R.string.todo_schedule_cancel;
        public static final int todo_schedule_default = R.string.todo_schedule_default;
        public static final int todo_schedule_item = R.string.todo_schedule_item;
        public static final int todo_schedule_loading = R.string.todo_schedule_loading;
        public static final int todo_schedule_page = R.string.todo_schedule_page;
        public static final int todo_schedule_unstart = R.string.todo_schedule_unstart;
        public static final int todo_send_notify_to_attends = R.string.todo_send_notify_to_attends;
        public static final int todo_show_outside = R.string.todo_show_outside;
        public static final int todo_successfully_updated_participants = R.string.todo_successfully_updated_participants;
        public static final int todo_sure = R.string.todo_sure;
        public static final int todo_sure_num = R.string.todo_sure_num;
        public static final int todo_sure_num_200 = R.string.todo_sure_num_200;
        /**
         * Takes its value from R.array, not R.string, so it is an array id equal to
         * ArrayRes.week_string_array. It is resolved with an array getter such as getStringArray.
         */
        public static final int week_string_array = R.array.week_string_array;
    }

    /**
     * Holds styleable data from R.styleable. The int[] fields list attribute ids to pass to
     * obtainStyledAttributes, and the int fields are indexes into such an array, used to read the
     * returned TypedArray. An index is valid only against the array it belongs to, which R names
     * by the part before the underscore.
     */
    public static final class StyleableRes {

        /**
         * The constructor is private, so the styleable arrays and indexes are reached only through
         * static access.
         */
        private StyleableRes() {
        }

        /**
         * final fixes only the reference. The field holds the same array object as R, not a copy,
         * so writing to an element here would also change what R.styleable.ClearableEditText and
         * every other reader sees. Callers pass it to obtainStyledAttributes and leave its
         * contents alone.
         */
        public static final int[] ClearableEditText = R.styleable.ClearableEditText;
        /**
         * An index into the ClearableEditText array above. It is read from the TypedArray that
         * obtainStyledAttributes returns for that array, with a getter such as getBoolean(index,
         * defValue), which returns defValue when the attribute is not set in XML.
         */
        public static final int ClearableEditText_clearable = R.styleable.ClearableEditText_clearable;
        public static final int IconFontImageView_taurus_icon_font_src = R.styleable.IconFontImageView_taurus_icon_font_src;
        public static final int[] TodoActionView = R.styleable.TodoActionView;
        public static final int TodoActionView_todo_icon = R.styleable.TodoActionView_todo_icon;
        public static final int TodoActionView_todo_text = R.styleable.TodoActionView_todo_text;
        public static final int[] TodoTopTabItem = R.styleable.TodoTopTabItem;
        public static final int TodoTopTabItem_icon_font_img = R.styleable.TodoTopTabItem_icon_font_img;
        public static final int TodoTopTabItem_icon_font_text = R.styleable.TodoTopTabItem_icon_font_text;
        public static final int TodoTopTabItem_icon_image_animation = R.styleable.TodoTopTabItem_icon_image_animation;
        public static final int TodoTopTabItem_icon_image_round_radius = R.styleable.TodoTopTabItem_icon_image_round_radius;
        public static final int TodoTopTabItem_icon_image_src = R.styleable.TodoTopTabItem_icon_image_src;
        public static final int TodoTopTabItem_text = R.styleable.TodoTopTabItem_text;
        public static final int TodoTopTabItem_text_color = R.styleable.TodoTopTabItem_text_color;
    }

    /**
     * A lower-case holder that follows R's own nested-class naming. Both fields hold the same ids
     * as the same-named fields of ColorRes because each reads the same R.color field, so either
     * name reaches the same resource.
     */
    public static final class color {

        private color() {
        }

        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
        public static final int todo_color_black = R.color.todo_color_black;
    }

    /**
     * These dimension ids are not repeated in DimenRes, so code needing them refers to this
     * lower-case holder. Like DimenRes values, they are ids to be turned into pixels through
     * Resources, not sizes.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int calendar_all_day_events_view_anchor_radius = R.dimen.calendar_all_day_events_view_anchor_radius;
        public static final int calendar_all_day_events_view_item_height = R.dimen.calendar_all_day_events_view_item_height;
        /**
         * The ids ending in _v2 are separate resources from the ones without that suffix. Nothing
         * here links a pair, so the caller chooses which one to read.
         */
        public static final int calendar_all_day_events_view_item_height_v2 = R.dimen.calendar_all_day_events_view_item_height_v2;
        public static final int calendar_all_day_events_view_max_height = R.dimen.calendar_all_day_events_view_max_height;
        public static final int calendar_all_day_events_view_max_height_v2 = R.dimen.calendar_all_day_events_view_max_height_v2;
        public static final int calendar_all_day_events_view_padding_vertical = R.dimen.calendar_all_day_events_view_padding_vertical;
    }

    /**
     * Four of these six ids (aiv_attend, iv_todo_choose, rl_attend_root and tv_attend_name) also
     * appear in IdRes with equal values, since both read the same R.id fields. The two
     * include_common_line ids appear only here.
     */
    public static final class id {

        private id() {
        }

        public static final int aiv_attend = R.id.aiv_attend;
        public static final int include_common_line_margin16 = R.id.include_common_line_margin16;
        public static final int include_common_line_margin68 = R.id.include_common_line_margin68;
        public static final int iv_todo_choose = R.id.iv_todo_choose;
        public static final int rl_attend_root = R.id.rl_attend_root;
        public static final int tv_attend_name = R.id.tv_attend_name;
    }

    /**
     * Holds one layout id that LayoutRes does not repeat. It is inflated like any LayoutRes id,
     * with LayoutInflater.inflate.
     */
    public static final class layout {

        private layout() {
        }

        public static final int todo_item_select_list = R.layout.todo_item_select_list;
    }
}
