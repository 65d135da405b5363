/*
 * Renames the app's Android resource ids: every field is a static final int, or under styleable an
 * int[], set straight from the R field of the same name and grouped into nested holders. The R
 * class each initializer reads decides the kind of id, not the holder's name, so Ids holds string
 * ids and tag holds a view id. The lower-case holders (anim, array, color, dimen, drawable, id,
 * layout, raw, string, style, styleable) are named like R's own nested classes, while the
 * capitalised ones gather smaller sets under their own names. Nothing runs beyond the field
 * initializers, and there is no shared state or call order. A resource renamed or removed in R
 * stops this file from compiling.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources {

    /**
     * Private and empty, like the constructor of every holder below, so no instance of
     * AppResources or of any holder can be made. Fields are read statically, as in
     * AppResources.id.title, which yields the same int as R.id.title.
     */
    private AppResources() {
    }

    /**
     * Three color ids, for ContextCompat.getColor(context, id) or Resources.getColor. Only the id
     * lives here, so the ARGB value is picked at that call from the resources that match the
     * current configuration, night mode included. A change to the color resource therefore needs
     * no change in this file.
     */
    public static final class Color2 {

        private Color2() {
        }

        public static final int taurus_doc_sign_blue = R.color.taurus_doc_sign_blue;
        public static final int taurus_doc_sign_red = R.color.taurus_doc_sign_red;
        public static final int taurus_sign_action_text_gray = R.color.taurus_sign_action_text_gray;
    }

    /**
     * Five more color ids. ui_common_level1_base_color is the same int as
     * color.ui_common_level1_base_color below, so either name can be passed wherever a color id is
     * expected, and both resolve to one color.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int actionsheet_gray_color = R.color.actionsheet_gray_color;
        public static final int base_color_mask = R.color.base_color_mask;
        public static final int taurus_standard_color_black = R.color.taurus_standard_color_black;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
    }

    /**
     * Color ids. ui_common_blue1_color and ui_common_red1_color equal the same-named fields of
     * color, while common_white_alpha_72 appears only here. Because several holders overlap, a
     * search for where a color is used has to cover every holder name, not just one.
     */
    public static final class ColorResources {

        private ColorResources() {
        }

        public static final int common_white_alpha_72 = R.color.common_white_alpha_72;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
    }

    /**
     * Drawable ids, each named space_file_icon_ plus a suffix, for ImageView.setImageResource or
     * ContextCompat.getDrawable. The holder only maps names to ids; choosing which icon a file
     * gets happens wherever these fields are read. The nested class is named Drawable, so code
     * that also imports android.graphics.drawable.Drawable must write one of the two fully
     * qualified.
     */
    public static final class Drawable {

        private Drawable() {
        }

        public static final int space_file_icon_audio = R.drawable.space_file_icon_audio;
        public static final int space_file_icon_excel = R.drawable.space_file_icon_excel;
        public static final int space_file_icon_image = R.drawable.space_file_icon_image;
        public static final int space_file_icon_ofd = R.drawable.space_file_icon_ofd;
        public static final int space_file_icon_pdf = R.drawable.space_file_icon_pdf;
        public static final int space_file_icon_ppt = R.drawable.space_file_icon_ppt;
        public static final int space_file_icon_txt = R.drawable.space_file_icon_txt;
        public static final int space_file_icon_unknown = R.drawable.space_file_icon_unknown;
        public static final int space_file_icon_video = R.drawable.space_file_icon_video;
        public static final int space_file_icon_word = R.drawable.space_file_icon_word;
    }

    /**
     * A single drawable id, onebox_subtitle_arrow, loaded through ContextCompat.getDrawable or set
     * with setImageResource. It does not appear in the drawable holder below, so referring to it
     * there by this name fails to compile.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int onebox_subtitle_arrow = R.drawable.onebox_subtitle_arrow;
    }

    /**
     * View ids for findViewById. An R.id int is shared by every layout that declares the id, so
     * the view found depends on which layout was inflated into the searched hierarchy, and the
     * result is null when none there carries it. content_layout is the same int as
     * id.content_layout. Id and id are separate classes that differ only in case.
     */
    public static final class Id {

        private Id() {
        }

        public static final int content_layout = R.id.content_layout;
        public static final int ic_clear = R.id.ic_clear;
        public static final int ic_delete = R.id.ic_delete;
        public static final int ic_recover = R.id.ic_recover;
        public static final int ic_revert = R.id.ic_revert;
        public static final int icon_start_or_stop = R.id.icon_start_or_stop;
        public static final int ll_clear = R.id.ll_clear;
        public static final int ll_delete = R.id.ll_delete;
        public static final int ll_page_control = R.id.ll_page_control;
        public static final int ll_quit = R.id.ll_quit;
        public static final int ll_redo = R.id.ll_redo;
        public static final int ll_revert = R.id.ll_revert;
        public static final int ll_save_quit = R.id.ll_save_quit;
        public static final int ll_show_list = R.id.ll_show_list;
        public static final int ll_start_or_stop = R.id.ll_start_or_stop;
        public static final int sign_control_container = R.id.sign_control_container;
        public static final int tv_page_down = R.id.tv_page_down;
        public static final int tv_page_up = R.id.tv_page_up;
        public static final int tv_start_or_stop = R.id.tv_start_or_stop;
    }

    /**
     * View ids whose field names copy R's names exactly, camel case included, as with
     * participantItemVie. Renaming a field here does not rename the view id, and renaming the id
     * in a layout means this initializer must change too.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int calendar_tv_week_id = R.id.calendar_tv_week_id;
        public static final int imgAudio = R.id.imgAudio;
        public static final int imgAvatar = R.id.imgAvatar;
        public static final int imgClock = R.id.imgClock;
        public static final int imgVideo = R.id.imgVideo;
        public static final int participantItemVie = R.id.participantItemVie;
        public static final int txtInfo = R.id.txtInfo;
        public static final int txtName = R.id.txtName;
        public static final int rv_record = R.id.rv_record;
        public static final int tv_description = R.id.tv_description;
        public static final int rl_all_select = R.id.rl_all_select;
        public static final int iv_todo_choose = R.id.iv_todo_choose;
        public static final int tv_choose_title = R.id.tv_choose_title;
        public static final int view_add_attend = R.id.view_add_attend;
        public static final int rv_attends = R.id.rv_attends;
        public static final int ll_staff_container = R.id.ll_staff_container;
        public static final int tv_error_retry = R.id.tv_error_retry;
        public static final int iv_header_close = R.id.iv_header_close;
        public static final int rl_notify_header = R.id.rl_notify_header;
        public static final int rv_sponsor = R.id.rv_sponsor;
        public static final int tv_sponsor_hint = R.id.tv_sponsor_hint;
    }

    /**
     * View ids for the floating_bar_*, menu_item_* and menu_top_divider views and for
     * ll_floating_toolbar_container. findViewById finds them only in a hierarchy whose layout
     * declares those ids.
     */
    public static final class IdResources {

        private IdResources() {
        }

        public static final int floating_bar_icon = R.id.floating_bar_icon;
        public static final int floating_bar_item_split = R.id.floating_bar_item_split;
        public static final int ll_floating_toolbar_container = R.id.ll_floating_toolbar_container;
        public static final int menu_item_desc = R.id.menu_item_desc;
        public static final int menu_item_tips = R.id.menu_item_tips;
        public static final int menu_item_title = R.id.menu_item_title;
        public static final int menu_top_divider = R.id.menu_top_divider;
    }

    /**
     * Every field here reads R.string, so these are string ids for Context.getString or
     * TextView.setText(int), not view ids, whatever the holder's name suggests.
     * chat_app_title_video and icon_video_fill hold the same ints as string.chat_app_title_video
     * and string.icon_video_fill.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int chat_app_title_redpackest = R.string.chat_app_title_redpackest;
        public static final int chat_app_title_video = R.string.chat_app_title_video;
        public static final int dt_conversation_live = R.string.dt_conversation_live;
        public static final int dt_pay_group_bill_pay = R.string.dt_pay_group_bill_pay;
        public static final int icon_cspace_fill = R.string.icon_cspace_fill;
        public static final int icon_gather_fill = R.string.icon_gather_fill;
        public static final int icon_live_fill = R.string.icon_live_fill;
        public static final int icon_redpacket_fill = R.string.icon_redpacket_fill;
        public static final int icon_video_fill = R.string.icon_video_fill;
        public static final int space_name = R.string.space_name;
    }

    /**
     * One layout id, activity_doc_sign, for setContentView or LayoutInflater.inflate. Every
     * inflate builds a new set of views from it.
     */
    public static final class Layout2 {

        private Layout2() {
        }

        public static final int activity_doc_sign = R.layout.activity_doc_sign;
    }

    /**
     * Four layout ids. AppResource.LayoutIds is a different class with a different field, so an
     * import of the bare nested name must come from the right outer class, or a reference to one
     * of these fields fails to compile.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_saml2_h5_login = R.layout.activity_saml2_h5_login;
        public static final int con_setting_menu_item_pure_text_plugin = R.layout.con_setting_menu_item_pure_text_plugin;
        public static final int layout_pre_h5_login = R.layout.layout_pre_h5_login;
        public static final int single_con_setting_menu_item_func = R.layout.single_con_setting_menu_item_func;
    }

    /**
     * Layout ids. When a layout is inflated as a RecyclerView or ListView row, passing the parent
     * with attachToRoot false keeps the layout parameters declared on its root, whereas passing a
     * null parent drops them.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int avmeeting_participant_list_item_joined_new = R.layout.avmeeting_participant_list_item_joined_new;
        public static final int activity_todo_record = R.layout.activity_todo_record;
        public static final int todo_empty_view = R.layout.todo_empty_view;
        public static final int activity_change_attends = R.layout.activity_change_attends;
        public static final int activity_pick_sponsor = R.layout.activity_pick_sponsor;
    }

    /**
     * Two layout ids, floating_toolbar_container_layout and floating_toolbar_item_layout, inflated
     * the same way as the other layout holders.
     */
    public static final class LayoutResources {

        private LayoutResources() {
        }

        public static final int floating_toolbar_container_layout = R.layout.floating_toolbar_container_layout;
        public static final int floating_toolbar_item_layout = R.layout.floating_toolbar_item_layout;
    }

    /**
     * Two string ids, chat_app_title_namecard and icon_people_fill, for getString or setText(int).
     * The text is whatever the string resources give for the current locale.
     */
    public static final class Res {

        private Res() {
        }

        public static final int chat_app_title_namecard = R.string.chat_app_title_namecard;
        public static final int icon_people_fill = R.string.icon_people_fill;
    }

    /**
     * String ids. The four user_operator_* fields equal the same-named fields in
     * AppResource.ResourceStrings, so either holder gives the same text. A string that contains
     * format specifiers has to be read with getString(id, args...); the int itself does not say
     * whether it has any.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int batch_forward_operation = R.string.batch_forward_operation;
        public static final int chat_action_bar_title_file = R.string.chat_action_bar_title_file;
        public static final int conv_degrade_black_tips = R.string.conv_degrade_black_tips;
        public static final int ding_audio_summary = R.string.ding_audio_summary;
        public static final int dt_conference_bizcall_histovry_type = R.string.dt_conference_bizcall_histovry_type;
        public static final int dt_conference_syscall_histovry_type = R.string.dt_conference_syscall_histovry_type;
        public static final int dt_conv_settings_robot_desc = R.string.dt_conv_settings_robot_desc;
        public static final int dt_im_conversation_confirm_type = R.string.dt_im_conversation_confirm_type;
        public static final int dt_im_lst_msg_video = R.string.dt_im_lst_msg_video;
        public static final int dt_im_lst_msg_voip = R.string.dt_im_lst_msg_voip;
        public static final int dt_intelligence_group_assistant = R.string.dt_intelligence_group_assistant;
        public static final int dt_message_forward_fail = R.string.dt_message_forward_fail;
        public static final int dt_robot_count = R.string.dt_robot_count;
        public static final int dt_robot_not_added = R.string.dt_robot_not_added;
        public static final int error_unknown = R.string.error_unknown;
        public static final int external_group_info_url = R.string.external_group_info_url;
        public static final int external_group_type_tips = R.string.external_group_type_tips;
        public static final int external_group_type_tips_more = R.string.external_group_type_tips_more;
        public static final int forwarding_message = R.string.forwarding_message;
        public static final int group_type_external = R.string.group_type_external;
        public static final int icon_checkbox_square = R.string.icon_checkbox_square;
        public static final int im_cancel = R.string.im_cancel;
        public static final int im_msg_copy_fail = R.string.im_msg_copy_fail;
        public static final int im_msg_encrypt_fail = R.string.im_msg_encrypt_fail;
        public static final int im_send_cspace_file_server_exception = R.string.im_send_cspace_file_server_exception;
        public static final int im_strict_group_department_type = R.string.im_strict_group_department_type;
        public static final int im_strict_group_unit_type = R.string.im_strict_group_unit_type;
        public static final int merge_forward_operation = R.string.merge_forward_operation;
        public static final int multi_forward_operation_log = R.string.multi_forward_operation_log;
        public static final int single_forward_operation = R.string.single_forward_operation;
        public static final int user_operator_log_download_video = R.string.user_operator_log_download_video;
        public static final int user_operator_log_preview_video = R.string.user_operator_log_preview_video;
        public static final int user_operator_type_video_download = R.string.user_operator_type_video_download;
        public static final int user_operator_type_video_preview = R.string.user_operator_type_video_preview;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int av_apply_participant_talk = R.string.av_apply_participant_talk;
        public static final int av_host_change = R.string.av_host_change;
        public static final int avmeeting_tip_close_audio = R.string.avmeeting_tip_close_audio;
        public static final int avmeeting_tip_close_video = R.string.avmeeting_tip_close_video;
        public static final int avmeeting_tip_close_video_send = R.string.avmeeting_tip_close_video_send;
        public static final int avmeeting_tip_open_audio = R.string.avmeeting_tip_open_audio;
        public static final int avmeeting_tip_open_video = R.string.avmeeting_tip_open_video;
        public static final int avmeeting_tip_open_video_send = R.string.avmeeting_tip_open_video_send;
        public static final int avmeeting_whole_has_notalk = R.string.avmeeting_whole_has_notalk;
        public static final int meeting_can_not_mute_audio_tips = R.string.meeting_can_not_mute_audio_tips;
        public static final int meeting_close_mic = R.string.meeting_close_mic;
        public static final int meeting_close_video = R.string.meeting_close_video;
        public static final int meeting_member_all_lock = R.string.meeting_member_all_lock;
        public static final int meeting_member_all_unlock = R.string.meeting_member_all_unlock;
        public static final int meeting_member_lock = R.string.meeting_member_lock;
        public static final int meeting_member_unlock = R.string.meeting_member_unlock;
        public static final int meeting_open_mic = R.string.meeting_open_mic;
        public static final int meeting_open_video = R.string.meeting_open_video;
        public static final int meeting_participant = R.string.meeting_participant;
        public static final int meeting_participant_publisher = R.string.meeting_participant_publisher;
        public static final int meeting_remove_member = R.string.meeting_remove_member;
        public static final int meeting_select_operate = R.string.meeting_select_operate;
        public static final int meeting_suffix_me = R.string.meeting_suffix_me;
        public static final int meeting_suffix_sponsor = R.string.meeting_suffix_sponsor;
        public static final int meeting_suffix_sponsor_me = R.string.meeting_suffix_sponsor_me;
        public static final int todo_failed_update_participants = R.string.todo_failed_update_participants;
        public static final int todo_failed_meeting_schedule = R.string.todo_failed_meeting_schedule;
        public static final int todo_failed_share_schedule = R.string.todo_failed_share_schedule;
        public static final int todo_request_failed = R.string.todo_request_failed;
        public static final int todo_no_operation_record = R.string.todo_no_operation_record;
        public static final int todo_operate_record = R.string.todo_operate_record;
        public static final int todo_affair_checker = R.string.todo_affair_checker;
        public static final int todo_add_affair_staff = R.string.todo_add_affair_staff;
        public static final int todo_affair_agent = R.string.todo_affair_agent;
        public static final int todo_modify_affair_title = R.string.todo_modify_affair_title;
        public static final int todo_choose_affair_title = R.string.todo_choose_affair_title;
        public static final int todo_sure = R.string.todo_sure;
        public static final int todo_choose_affair_staff = R.string.todo_choose_affair_staff;
        public static final int todo_no_checker = R.string.todo_no_checker;
        public static final int todo_no_agent = R.string.todo_no_agent;
        public static final int todo_pick_sponsor = R.string.todo_pick_sponsor;
        public static final int todo_agent_launch_schedule_goto = R.string.todo_agent_launch_schedule_goto;
        public static final int todo_schedule_setting = R.string.todo_schedule_setting;
    }

    /**
     * Four string ids. contact_select_disable_domain_select_tips is the same int as
     * GovStrings.contact_select_disable_domain_select_tips.
     */
    public static final class StringResource {

        private StringResource() {
        }

        public static final int contact_ding_choosed_staff = R.string.contact_ding_choosed_staff;
        public static final int contact_disable_tip = R.string.contact_disable_tip;
        public static final int contact_select_disable_domain_select_tips = R.string.contact_select_disable_domain_select_tips;
        public static final int default_empty_tips = R.string.default_empty_tips;
    }

    /**
     * A single string id, dd_share_app_id. The field holds only the resource id; its text comes
     * from getString at run time, from whichever resources the build packs in.
     */
    public static final class StringResources {

        private StringResources() {
        }

        public static final int dd_share_app_id = R.string.dd_share_app_id;
    }

    /**
     * Nine string ids for getString or setText(int). The doc_sign_* entries sit beside unrelated
     * icon_*, download and im_* names, since the holder does not group by screen.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int doc_sign_page_bottom = R.string.doc_sign_page_bottom;
        public static final int doc_sign_page_top = R.string.doc_sign_page_top;
        public static final int doc_sign_start_edit = R.string.doc_sign_start_edit;
        public static final int doc_sign_stop_edit = R.string.doc_sign_stop_edit;
        public static final int download_exception = R.string.download_exception;
        public static final int icon_roundadd = R.string.icon_roundadd;
        public static final int icon_roundclose = R.string.icon_roundclose;
        public static final int im_check_sensitive_word = R.string.im_check_sensitive_word;
        public static final int taurus_icon_checkcircle_line = R.string.taurus_icon_checkcircle_line;
    }

    /**
     * Style ids. In R an underscore in a style name may stand for a dot in the XML name, since R
     * turns dots into underscores, so AliMeetingLight_Theme may be declared as a dotted child of
     * AliMeetingLight. A theme id goes to setTheme before setContentView, or to a Dialog or
     * AlertDialog.Builder constructor.
     */
    public static final class StyleRes {

        private StyleRes() {
        }

        public static final int AliMeetingLight_AlertDialog = R.style.AliMeetingLight_AlertDialog;
        public static final int AliMeetingLight_Theme = R.style.AliMeetingLight_Theme;
    }

    /**
     * A single view id, wb, for findViewById; the result is null in a hierarchy whose layout lacks
     * it.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int wb = R.id.wb;
    }

    /**
     * Animation ids for AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition(enterAnim, exitAnim). The names come in in/out pairs for
     * four directions, but nothing here links a pair; the caller passes one of each, and 0 in
     * place of either means no animation for overridePendingTransition.
     */
    public static final class anim {

        private anim() {
        }

        public static final int bottom_in = R.anim.bottom_in;
        public static final int bottom_out = R.anim.bottom_out;
        public static final int left_in = R.anim.left_in;
        public static final int left_out = R.anim.left_out;
        public static final int right_in = R.anim.right_in;
        public static final int right_out = R.anim.right_out;
        public static final int top_in = R.anim.top_in;
        public static final int top_out = R.anim.top_out;
    }

    /**
     * One array resource id. Resources.getStringArray reads it if it is declared as a
     * string-array, getIntArray if it is an integer-array, and obtainTypedArray if it is a typed
     * array; which one applies is set by the declaration, not by this int.
     */
    public static final class array {

        private array() {
        }

        public static final int android_native_share_ways = R.array.android_native_share_ways;
    }

    /**
     * Color ids. An id may name a plain color or a color state list: getColor returns one color
     * (for a state list, its default), while getColorStateList keeps the per-state colors for
     * TextView.setTextColor. AppResource.color is a different class with one unrelated field.
     */
    public static final class color {

        private color() {
        }

        public static final int chat_app_footer_container_bg = R.color.chat_app_footer_container_bg;
        public static final int icon_im_face_selector = R.color.icon_im_face_selector;
        public static final int icon_im_keyboard_selector = R.color.icon_im_keyboard_selector;
        public static final int icon_im_more_selector = R.color.icon_im_more_selector;
        public static final int icon_im_voice_selector = R.color.icon_im_voice_selector;
        public static final int input_bg_color = R.color.input_bg_color;
        public static final int input_icon_text_color_normal = R.color.input_icon_text_color_normal;
        public static final int input_panel_apps_bg_color = R.color.input_panel_apps_bg_color;
        public static final int input_panel_bg_color = R.color.input_panel_bg_color;
        public static final int pure_white = R.color.pure_white;
        public static final int search_hint_color = R.color.search_hint_color;
        public static final int text_color_black = R.color.text_color_black;
        public static final int text_color_gray = R.color.text_color_gray;
        public static final int text_color_white = R.color.text_color_white;
        /**
         * Same int as ColorResources.ui_common_blue1_color.
         */
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_gray2_color = R.color.ui_common_gray2_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        /**
         * Same int as ColorRes.ui_common_level1_base_color.
         */
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level1_contrary_color = R.color.ui_common_level1_contrary_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level2_button_text_color = R.color.ui_common_level2_button_text_color;
        public static final int ui_common_level3_text_color = R.color.ui_common_level3_text_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_level4_text_color = R.color.ui_common_level4_text_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_line_light_color = R.color.ui_common_line_light_color;
        public static final int ui_common_overlay_color = R.color.ui_common_overlay_color;
        /**
         * Same int as ColorResources.ui_common_red1_color.
         */
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_theme_no_pressed_icon_bg_v2 = R.color.ui_common_theme_no_pressed_icon_bg_v2;
        public static final int ui_common_theme_text_color = R.color.ui_common_theme_text_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int uidic_global_color_transparent = R.color.uidic_global_color_transparent;
    }

    /**
     * Dimension ids. Resources.getDimension returns pixels as a float after applying density;
     * getDimensionPixelSize rounds that and gives at least 1 for a nonzero size;
     * getDimensionPixelOffset truncates. The pixel value for a dp or sp dimension therefore
     * changes with the screen density and, for sp, the font scale.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int cell_margin_size = R.dimen.cell_margin_size;
        public static final int checkable_textview_padding_left = R.dimen.checkable_textview_padding_left;
        public static final int checkable_textview_padding_top = R.dimen.checkable_textview_padding_top;
        public static final int circle_indicator_radius = R.dimen.circle_indicator_radius;
        public static final int input_panel_app_vertical_spacing = R.dimen.input_panel_app_vertical_spacing;
        public static final int input_panel_icon_font_size = R.dimen.input_panel_icon_font_size;
        public static final int keyboard_height = R.dimen.keyboard_height;
        public static final int text_size_14 = R.dimen.text_size_14;
        public static final int uidic_cell_horizontal_padding = R.dimen.uidic_cell_horizontal_padding;
        public static final int uidic_cell_image_size_l = R.dimen.uidic_cell_image_size_l;
        public static final int uidic_cell_image_size_m = R.dimen.uidic_cell_image_size_m;
        public static final int uidic_cell_image_size_s = R.dimen.uidic_cell_image_size_s;
        public static final int uidic_cell_image_size_xl = R.dimen.uidic_cell_image_size_xl;
        public static final int uidic_cell_image_size_xs = R.dimen.uidic_cell_image_size_xs;
        public static final int uidic_cell_image_size_xxl = R.dimen.uidic_cell_image_size_xxl;
        public static final int uidic_cell_image_size_xxs = R.dimen.uidic_cell_image_size_xxs;
        public static final int uidic_global_text_size_s14 = R.dimen.uidic_global_text_size_s14;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or ContextCompat.getDrawable.
     * Drawables loaded from one id share constant state, so a drawable whose tint, alpha or bounds
     * is changed for one view should be mutate()d first, or the change can show in other views
     * using the same resource. drawable and Drawable are separate classes that differ only in
     * case.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int add_app_model_bg = R.drawable.add_app_model_bg;
        public static final int add_app_model_bg_v2 = R.drawable.add_app_model_bg_v2;
        public static final int bg_12_no_stroke_selector = R.drawable.bg_12_no_stroke_selector;
        public static final int bg_corner_12_bottom_selector = R.drawable.bg_corner_12_bottom_selector;
        public static final int bg_corner_12_top_selector = R.drawable.bg_corner_12_top_selector;
        public static final int bg_corner_red = R.drawable.bg_corner_red;
        public static final int bg_tips_high_light = R.drawable.bg_tips_high_light;
        public static final int camera_crop_holo = R.drawable.camera_crop_holo;
        public static final int cell_click_selector = R.drawable.cell_click_selector;
        public static final int chat_conv_icon_out_group = R.drawable.chat_conv_icon_out_group;
        public static final int check_staff_click = R.drawable.check_staff_click;
        public static final int check_staff_unclick = R.drawable.check_staff_unclick;
        public static final int check_text_bg_checked = R.drawable.check_text_bg_checked;
        public static final int check_text_bg_unchecked = R.drawable.check_text_bg_unchecked;
        public static final int dep_conv_icon_gb = R.drawable.dep_conv_icon_gb;
        public static final int ding_attachment_image_defalt = R.drawable.ding_attachment_image_defalt;
        public static final int ding_image_mask_normal = R.drawable.ding_image_mask_normal;
        public static final int ding_image_mask_normal_unconfirmed = R.drawable.ding_image_mask_normal_unconfirmed;
        public static final int emotion_173 = R.drawable.emotion_173;
        public static final int emotion_174 = R.drawable.emotion_174;
        public static final int emotion_177 = R.drawable.emotion_177;
        public static final int emotion_178 = R.drawable.emotion_178;
        public static final int emotion_201 = R.drawable.emotion_201;
        public static final int emotion_202 = R.drawable.emotion_202;
        public static final int emotion_203 = R.drawable.emotion_203;
        public static final int emotion_bg_action_btn_bg = R.drawable.emotion_bg_action_btn_bg;
        public static final int emotion_delete = R.drawable.emotion_delete;
        public static final int emotion_single_back_dark = R.drawable.emotion_single_back_dark;
        public static final int emotion_single_back_light = R.drawable.emotion_single_back_light;
        public static final int emotion_skin_back_dark = R.drawable.emotion_skin_back_dark;
        public static final int emotion_skin_back_light = R.drawable.emotion_skin_back_light;
        public static final int emotion_skin_touch_back_dark = R.drawable.emotion_skin_touch_back_dark;
        public static final int emotion_skin_touch_back_light = R.drawable.emotion_skin_touch_back_light;
        public static final int emotion_slide_dot_hover = R.drawable.emotion_slide_dot_hover;
        public static final int emotion_slide_dot_normal = R.drawable.emotion_slide_dot_normal;
        /**
         * The ten im_animator_img_count_ ids for 0 to 9 are separate fields, not an array, so code
         * that turns a digit into one of them has to list the ten itself; their ints need not be
         * consecutive or in digit order.
         */
        public static final int im_animator_img_count_0 = R.drawable.im_animator_img_count_0;
        public static final int im_animator_img_count_1 = R.drawable.im_animator_img_count_1;
        public static final int im_animator_img_count_2 = R.drawable.im_animator_img_count_2;
        public static final int im_animator_img_count_3 = R.drawable.im_animator_img_count_3;
        public static final int im_animator_img_count_4 = R.drawable.im_animator_img_count_4;
        public static final int im_animator_img_count_5 = R.drawable.im_animator_img_count_5;
        public static final int im_animator_img_count_6 = R.drawable.im_animator_img_count_6;
        public static final int im_animator_img_count_7 = R.drawable.im_animator_img_count_7;
        public static final int im_animator_img_count_8 = R.drawable.im_animator_img_count_8;
        public static final int im_animator_img_count_9 = R.drawable.im_animator_img_count_9;
        public static final int im_animator_img_multi = R.drawable.im_animator_img_multi;
        public static final int im_animator_img_plus = R.drawable.im_animator_img_plus;
        public static final int input_panel_edit_bg_v2 = R.drawable.input_panel_edit_bg_v2;
        public static final int input_panel_edit_bg_v3 = R.drawable.input_panel_edit_bg_v3;
        public static final int input_panel_voice_btn_bg = R.drawable.input_panel_voice_btn_bg;
        public static final int input_panel_voice_btn_bg_v2 = R.drawable.input_panel_voice_btn_bg_v2;
        public static final int inputpanel_ww_emotion_package = R.drawable.inputpanel_ww_emotion_package;
        public static final int new_bg = R.drawable.new_bg;
        public static final int red_dot_icon = R.drawable.red_dot_icon;
        public static final int tab_remind = R.drawable.tab_remind;
        public static final int topic_gif = R.drawable.topic_gif;
        public static final int transprent = R.drawable.transprent;
        public static final int ui_common_cell_fg = R.drawable.ui_common_cell_fg;
        public static final int ui_translate_loading = R.drawable.ui_translate_loading;
        public static final int unit_conv_icon_gb = R.drawable.unit_conv_icon_gb;
    }

    /**
     * View ids. iv_icon, tv_name, tv_cancel, tv_desc and content_layout also appear in Id or in
     * AppResource's holders with the same int, so a View.getId() check against any of these names
     * matches the same views. Every layout that declares one of these ids shares its int, so
     * lookups depend on the inflated layout.
     */
    public static final class id {

        private id() {
        }

        public static final int action_name = R.id.action_name;
        public static final int add_app = R.id.add_app;
        public static final int ads_view = R.id.ads_view;
        public static final int app_icon = R.id.app_icon;
        public static final int app_title = R.id.app_title;
        public static final int avatar = R.id.avatar;
        public static final int bottom_container = R.id.bottom_container;
        public static final int btn_empty_action = R.id.btn_empty_action;
        public static final int btn_face = R.id.btn_face;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_translate_setting = R.id.btn_translate_setting;
        public static final int btn_translate_setting_from = R.id.btn_translate_setting_from;
        public static final int btn_translate_setting_to = R.id.btn_translate_setting_to;
        public static final int btn_voice_record = R.id.btn_voice_record;
        public static final int btn_voice_switcher = R.id.btn_voice_switcher;
        public static final int cancel = R.id.cancel;
        public static final int cb_anonymous = R.id.cb_anonymous;
        public static final int cell_checkbox = R.id.cell_checkbox;
        public static final int cell_content = R.id.cell_content;
        public static final int cell_content_image = R.id.cell_content_image;
        public static final int cell_custom_content = R.id.cell_custom_content;
        public static final int cell_indicator = R.id.cell_indicator;
        public static final int cell_left_avatar = R.id.cell_left_avatar;
        public static final int cell_left_image = R.id.cell_left_image;
        public static final int cell_left_subTitle = R.id.cell_left_subTitle;
        public static final int cell_left_tips = R.id.cell_left_tips;
        public static final int cell_left_title = R.id.cell_left_title;
        public static final int cell_middle_divider = R.id.cell_middle_divider;
        public static final int cell_right_image = R.id.cell_right_image;
        public static final int cell_right_subTitle = R.id.cell_right_subTitle;
        public static final int cell_right_tips = R.id.cell_right_tips;
        public static final int cell_right_title = R.id.cell_right_title;
        public static final int cell_subTitle = R.id.cell_subTitle;
        public static final int cell_subTitle_right = R.id.cell_subTitle_right;
        public static final int cell_tips = R.id.cell_tips;
        public static final int cell_title = R.id.cell_title;
        public static final int cell_toggle = R.id.cell_toggle;
        public static final int chat_add_app_footer_container_stub = R.id.chat_add_app_footer_container_stub;
        public static final int chat_app_button_icon = R.id.chat_app_button_icon;
        public static final int chat_app_button_title = R.id.chat_app_button_title;
        public static final int chat_app_grid = R.id.chat_app_grid;
        public static final int chat_app_indicator_layout = R.id.chat_app_indicator_layout;
        public static final int chat_app_pager = R.id.chat_app_pager;
        public static final int clear_view = R.id.clear_view;
        public static final int contact_search_cancel = R.id.contact_search_cancel;
        public static final int contact_search_edit_text = R.id.contact_search_edit_text;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int content_layout = R.id.content_layout;
        public static final int copy_button = R.id.copy_button;
        public static final int date_btn_cancel = R.id.date_btn_cancel;
        public static final int date_btn_sure = R.id.date_btn_sure;
        public static final int date_time = R.id.date_time;
        public static final int ding_choolsed_receivers_tv = R.id.ding_choolsed_receivers_tv;
        public static final int ding_choose_container = R.id.ding_choose_container;
        public static final int divider_emotion_search = R.id.divider_emotion_search;
        public static final int divider_emotion_store = R.id.divider_emotion_store;
        public static final int dt_red_view = R.id.dt_red_view;
        public static final int dy_emotion_view = R.id.dy_emotion_view;
        public static final int edit_view = R.id.edit_view;
        public static final int edt_translate_result = R.id.edt_translate_result;
        public static final int emoji_grid = R.id.emoji_grid;
        public static final int emoji_item = R.id.emoji_item;
        public static final int emotion_del = R.id.emotion_del;
        public static final int emotion_footer_view = R.id.emotion_footer_view;
        public static final int emotion_pager = R.id.emotion_pager;
        public static final int emotion_search = R.id.emotion_search;
        public static final int emotion_setting = R.id.emotion_setting;
        public static final int emotion_store = R.id.emotion_store;
        public static final int emotion_tabs = R.id.emotion_tabs;
        public static final int empty_view = R.id.empty_view;
        public static final int et_evaluate = R.id.et_evaluate;
        public static final int et_sendmessage = R.id.et_sendmessage;
        public static final int et_sendmessage_banned = R.id.et_sendmessage_banned;
        public static final int extend_panels_container = R.id.extend_panels_container;
        public static final int fl_app_button = R.id.fl_app_button;
        public static final int fl_extend_container = R.id.fl_extend_container;
        public static final int fl_quick_parent = R.id.fl_quick_parent;
        public static final int fl_response_container = R.id.fl_response_container;
        public static final int fl_sendmessage_parent = R.id.fl_sendmessage_parent;
        public static final int fl_top_container = R.id.fl_top_container;
        public static final int gv_content = R.id.gv_content;
        public static final int icon = R.id.icon;
        public static final int icon_container = R.id.icon_container;
        public static final int icon_left = R.id.icon_left;
        public static final int icon_right = R.id.icon_right;
        public static final int icon_translate_retry = R.id.icon_translate_retry;
        public static final int iftv_left = R.id.iftv_left;
        public static final int iftv_middle = R.id.iftv_middle;
        public static final int iftv_right = R.id.iftv_right;
        public static final int image1 = R.id.image1;
        public static final int img = R.id.img;
        public static final int imgCheck = R.id.imgCheck;
        public static final int img_bai = R.id.img_bai;
        public static final int img_dynamic_emotion = R.id.img_dynamic_emotion;
        public static final int img_ge = R.id.img_ge;
        public static final int img_num = R.id.img_num;
        public static final int img_plus = R.id.img_plus;
        public static final int img_shi = R.id.img_shi;
        public static final int img_translate_loading = R.id.img_translate_loading;
        public static final int input_divider_top = R.id.input_divider_top;
        public static final int input_footer_container = R.id.input_footer_container;
        public static final int input_root = R.id.input_root;
        public static final int input_rv_images = R.id.input_rv_images;
        public static final int item_left_icon = R.id.item_left_icon;
        public static final int item_name = R.id.item_name;
        public static final int item_red_dot = R.id.item_red_dot;
        public static final int item_red_dot_container = R.id.item_red_dot_container;
        public static final int item_red_dot_text = R.id.item_red_dot_text;
        public static final int item_right_icon = R.id.item_right_icon;
        public static final int item_text = R.id.item_text;
        public static final int item_text_right_padding = R.id.item_text_right_padding;
        public static final int item_tip = R.id.item_tip;
        public static final int iv_banner = R.id.iv_banner;
        public static final int iv_base_mode_toggle = R.id.iv_base_mode_toggle;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_comment = R.id.iv_comment;
        public static final int iv_down_arrow = R.id.iv_down_arrow;
        public static final int iv_full_edit_enter = R.id.iv_full_edit_enter;
        public static final int iv_horizontal_split_left = R.id.iv_horizontal_split_left;
        public static final int iv_horizontal_split_right = R.id.iv_horizontal_split_right;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_image = R.id.iv_image;
        public static final int iv_img = R.id.iv_img;
        public static final int iv_like_good = R.id.iv_like_good;
        public static final int iv_quick_celebrate = R.id.iv_quick_celebrate;
        public static final int iv_quick_praise = R.id.iv_quick_praise;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int iv_reddot = R.id.iv_reddot;
        public static final int iv_touch_back = R.id.iv_touch_back;
        public static final int iv_up_arrow = R.id.iv_up_arrow;
        public static final int label_view = R.id.label_view;
        public static final int layout_item_list = R.id.layout_item_list;
        public static final int lin_search = R.id.lin_search;
        public static final int line = R.id.line;
        public static final int line_dynamic_emotion = R.id.line_dynamic_emotion;
        public static final int list_view = R.id.list_view;
        public static final int ll_end = R.id.ll_end;
        public static final int ll_left = R.id.ll_left;
        public static final int ll_middle = R.id.ll_middle;
        public static final int ll_middle_operation = R.id.ll_middle_operation;
        public static final int ll_right = R.id.ll_right;
        public static final int ll_start = R.id.ll_start;
        public static final int ll_translate_view = R.id.ll_translate_view;
        public static final int log_recycler_view = R.id.log_recycler_view;
        public static final int lottie_view = R.id.lottie_view;
        public static final int ly_select_all = R.id.ly_select_all;
        public static final int method_text = R.id.method_text;
        public static final int method_title = R.id.method_title;
        public static final int name = R.id.name;
        public static final int ops_view = R.id.ops_view;
        public static final int progress_loading_view = R.id.progress_loading_view;
        public static final int rating_bar = R.id.rating_bar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int result_json_text = R.id.result_json_text;
        public static final int result_text = R.id.result_text;
        public static final int rl_comment = R.id.rl_comment;
        public static final int rl_comment_tip = R.id.rl_comment_tip;
        public static final int rl_content = R.id.rl_content;
        public static final int rl_input = R.id.rl_input;
        public static final int rl_left = R.id.rl_left;
        public static final int rl_like_good = R.id.rl_like_good;
        public static final int rl_red_in_img = R.id.rl_red_in_img;
        public static final int rl_right = R.id.rl_right;
        public static final int rl_send_request = R.id.rl_send_request;
        public static final int root_view = R.id.root_view;
        public static final int sideBar = R.id.sideBar;
        public static final int stack_trace_text = R.id.stack_trace_text;
        public static final int stack_trace_title = R.id.stack_trace_title;
        public static final int switch_to_menu = R.id.switch_to_menu;
        public static final int switch_to_menu_diver = R.id.switch_to_menu_diver;
        public static final int tab_view = R.id.tab_view;
        /**
         * An R.id entry, which makes it a valid key for View.setTag(int, Object), since that
         * method accepts only resource ids as keys.
         */
        public static final int tag_drawer_ignore_layer = R.id.tag_drawer_ignore_layer;
        public static final int text_date = R.id.text_date;
        public static final int text_time = R.id.text_time;
        public static final int text_tip = R.id.text_tip;
        public static final int tip_content = R.id.tip_content;
        public static final int title = R.id.title;
        public static final int title_layout = R.id.title_layout;
        public static final int title_layout_divider = R.id.title_layout_divider;
        public static final int tv_avatar = R.id.tv_avatar;
        public static final int tv_base_mode = R.id.tv_base_mode;
        public static final int tv_btn_description = R.id.tv_btn_description;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_comment = R.id.tv_comment;
        public static final int tv_comment_content = R.id.tv_comment_content;
        public static final int tv_comment_tip = R.id.tv_comment_tip;
        public static final int tv_comment_type = R.id.tv_comment_type;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content_in_red = R.id.tv_content_in_red;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_empty = R.id.tv_empty;
        public static final int tv_empty_description = R.id.tv_empty_description;
        public static final int tv_end_date = R.id.tv_end_date;
        public static final int tv_end_time = R.id.tv_end_time;
        public static final int tv_extended_description = R.id.tv_extended_description;
        public static final int tv_fps = R.id.tv_fps;
        public static final int tv_fps_min = R.id.tv_fps_min;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_like_good = R.id.tv_like_good;
        public static final int tv_middle = R.id.tv_middle;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_send_request = R.id.tv_send_request;
        public static final int tv_sendmessage_single_tips = R.id.tv_sendmessage_single_tips;
        public static final int tv_start_date = R.id.tv_start_date;
        public static final int tv_start_time = R.id.tv_start_time;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_translate_retry = R.id.tv_translate_retry;
        public static final int url_text = R.id.url_text;
        public static final int v_container_splitter = R.id.v_container_splitter;
        public static final int view_bottom = R.id.view_bottom;
        public static final int view_empty = R.id.view_empty;
        public static final int view_increased = R.id.view_increased;
        public static final int view_pager = R.id.view_pager;
        public static final int view_root = R.id.view_root;
        public static final int view_split = R.id.view_split;
        public static final int view_top_line = R.id.view_top_line;
        public static final int voice_to_text_footer_view = R.id.voice_to_text_footer_view;
        public static final int vs_comment = R.id.vs_comment;
        public static final int vs_dynamic = R.id.vs_dynamic;
        public static final int vs_emotion_footer_view = R.id.vs_emotion_footer_view;
        public static final int vs_send_request = R.id.vs_send_request;
        public static final int vs_translate = R.id.vs_translate;
        public static final int vs_voice_to_text_footer_view = R.id.vs_voice_to_text_footer_view;
        public static final int wheel_view_item1 = R.id.wheel_view_item1;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. With inflate(id, parent, true) the
     * new views are added to parent and parent is returned; with false, the inflated root is
     * returned unattached, holding the layout parameters parent would give it.
     */
    public static final class layout {

        private layout() {
        }

        public static final int _ui_private_list_action_adsview = R.layout._ui_private_list_action_adsview;
        public static final int _ui_private_list_content_avatar = R.layout._ui_private_list_content_avatar;
        public static final int activity_push_dev_detail = R.layout.activity_push_dev_detail;
        public static final int activity_rpc_dev = R.layout.activity_rpc_dev;
        public static final int activity_rpc_dev_detail = R.layout.activity_rpc_dev_detail;
        public static final int activity_rpc_dev_detail_info = R.layout.activity_rpc_dev_detail_info;
        public static final int activity_rpc_dev_detail_json = R.layout.activity_rpc_dev_detail_json;
        public static final int ads_view_layout = R.layout.ads_view_layout;
        public static final int alm_list_footer_view = R.layout.alm_list_footer_view;
        public static final int cell_layout_avatar = R.layout.cell_layout_avatar;
        public static final int cell_layout_tablerow = R.layout.cell_layout_tablerow;
        public static final int cell_layout_text = R.layout.cell_layout_text;
        public static final int cell_layout_toggle = R.layout.cell_layout_toggle;
        public static final int chat_app_grid_item_place_holder = R.layout.chat_app_grid_item_place_holder;
        public static final int dialog_rating = R.layout.dialog_rating;
        public static final int dialog_select_items = R.layout.dialog_select_items;
        public static final int dialog_with_arrow_layout = R.layout.dialog_with_arrow_layout;
        public static final int drop_menu_item = R.layout.drop_menu_item;
        public static final int dt_ads_view_layout = R.layout.dt_ads_view_layout;
        public static final int emotion_footer_view_v2 = R.layout.emotion_footer_view_v2;
        public static final int emotion_grid_item = R.layout.emotion_grid_item;
        public static final int emotion_single_grid_item = R.layout.emotion_single_grid_item;
        public static final int group_member_select = R.layout.group_member_select;
        public static final int item_base_mode = R.layout.item_base_mode;
        public static final int item_meeting_app_list = R.layout.item_meeting_app_list;
        public static final int item_meeting_single_particpant = R.layout.item_meeting_single_particpant;
        public static final int item_meeting_single_to_five_particpant = R.layout.item_meeting_single_to_five_particpant;
        public static final int layout_action_menu_dialog = R.layout.layout_action_menu_dialog;
        public static final int layout_action_menu_grid_dialog = R.layout.layout_action_menu_grid_dialog;
        public static final int layout_arrow_list_dialog = R.layout.layout_arrow_list_dialog;
        public static final int layout_cell_c1l1 = R.layout.layout_cell_c1l1;
        public static final int layout_cell_c1t1 = R.layout.layout_cell_c1t1;
        public static final int layout_cell_c1t2 = R.layout.layout_cell_c1t2;
        public static final int layout_cell_c1t4 = R.layout.layout_cell_c1t4;
        public static final int layout_cell_c2a1 = R.layout.layout_cell_c2a1;
        public static final int layout_cell_c2a2 = R.layout.layout_cell_c2a2;
        public static final int layout_cell_c3i1 = R.layout.layout_cell_c3i1;
        public static final int layout_cell_c3i2 = R.layout.layout_cell_c3i2;
        public static final int layout_cell_c4t1 = R.layout.layout_cell_c4t1;
        public static final int layout_cell_c5c1 = R.layout.layout_cell_c5c1;
        public static final int layout_cell_c5c2 = R.layout.layout_cell_c5c2;
        public static final int layout_cell_c6c1 = R.layout.layout_cell_c6c1;
        public static final int layout_cell_c6c2 = R.layout.layout_cell_c6c2;
        public static final int layout_cell_c7c1 = R.layout.layout_cell_c7c1;
        public static final int layout_cell_c7c2 = R.layout.layout_cell_c7c2;
        public static final int layout_cell_c8e1 = R.layout.layout_cell_c8e1;
        public static final int layout_cell_c8e2 = R.layout.layout_cell_c8e2;
        public static final int layout_chat_app_button = R.layout.layout_chat_app_button;
        public static final int layout_chat_app_footer_container = R.layout.layout_chat_app_footer_container;
        public static final int layout_chat_app_pager = R.layout.layout_chat_app_pager;
        public static final int layout_comment_direct_undown = R.layout.layout_comment_direct_undown;
        public static final int layout_comment_view = R.layout.layout_comment_view;
        public static final int layout_consecutive_click_like_animator = R.layout.layout_consecutive_click_like_animator;
        public static final int layout_dd_date_picker_dialog_custom_title_view = R.layout.layout_dd_date_picker_dialog_custom_title_view;
        public static final int layout_dd_time_picker_dialog_custom_title_view = R.layout.layout_dd_time_picker_dialog_custom_title_view;
        public static final int layout_fps_frame = R.layout.layout_fps_frame;
        public static final int layout_grid_menu_item = R.layout.layout_grid_menu_item;
        public static final int layout_input_panel = R.layout.layout_input_panel;
        public static final int layout_input_panel_v2 = R.layout.layout_input_panel_v2;
        public static final int layout_list_menu_item = R.layout.layout_list_menu_item;
        public static final int layout_list_menu_item_left = R.layout.layout_list_menu_item_left;
        public static final int layout_normal_menu_item = R.layout.layout_normal_menu_item;
        public static final int layout_sample_menu_item = R.layout.layout_sample_menu_item;
        public static final int layout_select_emoji_activity = R.layout.layout_select_emoji_activity;
        public static final int layout_select_emoji_item = R.layout.layout_select_emoji_item;
        public static final int layout_time_period = R.layout.layout_time_period;
        public static final int layout_token = R.layout.layout_token;
        public static final int layout_view_num_img = R.layout.layout_view_num_img;
        public static final int msg_item_operations_view = R.layout.msg_item_operations_view;
        public static final int popup_emotion_single_selector = R.layout.popup_emotion_single_selector;
        public static final int popup_emotion_skin_selector = R.layout.popup_emotion_skin_selector;
        public static final int popup_emotion_skin_selector_item = R.layout.popup_emotion_skin_selector_item;
        /**
         * This is R.layout.tv_avatar, while id.tv_avatar is R.id.tv_avatar. They are different
         * resources that happen to share a name, and since both fields are int, passing one where
         * the other is meant compiles and only goes wrong at run time.
         */
        public static final int tv_avatar = R.layout.tv_avatar;
        public static final int two_split_operations_view = R.layout.two_split_operations_view;
        public static final int view_rimet_list_empty = R.layout.view_rimet_list_empty;
        public static final int widget_setup_edit_view = R.layout.widget_setup_edit_view;
    }

    /**
     * Raw resource ids. R drops the file extension, so a name such as ding says nothing of the
     * file's format. Resources.openRawResource gives the bytes as a stream the caller must close;
     * openRawResourceFd gives a descriptor only for files stored uncompressed;
     * MediaPlayer.create(context, id) plays one and returns null if it cannot.
     */
    public static final class raw {

        private raw() {
        }

        public static final int ad_ding_long_sound = R.raw.ad_ding_long_sound;
        public static final int ada_audio_505 = R.raw.ada_audio_505;
        public static final int ada_audio_509 = R.raw.ada_audio_509;
        public static final int ada_audio_522 = R.raw.ada_audio_522;
        public static final int ding = R.raw.ding;
        public static final int general = R.raw.general;
        public static final int incoming = R.raw.incoming;
    }

    /**
     * String ids for getString or setText(int). The dt_common_translate_* names share one pattern,
     * but they are separate fields, so mapping a locale tag to one of them takes an explicit
     * lookup by whoever needs it.
     */
    public static final class string {

        private string() {
        }

        public static final int and_alm_cmail_load_complete = R.string.and_alm_cmail_load_complete;
        public static final int and_alm_cmail_loading_error = R.string.and_alm_cmail_loading_error;
        public static final int and_alm_cmail_loading_from_server = R.string.and_alm_cmail_loading_from_server;
        public static final int and_alm_cmail_loading_mails = R.string.and_alm_cmail_loading_mails;
        public static final int and_msg_send_confirm = R.string.and_msg_send_confirm;
        public static final int and_notification_chat = R.string.and_notification_chat;
        public static final int and_setting_notification_atme_msg = R.string.and_setting_notification_atme_msg;
        public static final int android_native_share_title = R.string.android_native_share_title;
        /**
         * This is R.string.cancel, while id.cancel is R.id.cancel; despite the shared name they
         * are unrelated resources. Both are int, so the compiler accepts either where the other is
         * meant.
         */
        public static final int cancel = R.string.cancel;
        public static final int chat_app_title_gis = R.string.chat_app_title_gis;
        public static final int chat_app_title_photo = R.string.chat_app_title_photo;
        /**
         * Same int as Ids.chat_app_title_video; icon_video_fill below likewise equals
         * Ids.icon_video_fill.
         */
        public static final int chat_app_title_video = R.string.chat_app_title_video;
        public static final int device_android = R.string.device_android;
        public static final int device_default = R.string.device_default;
        public static final int device_ios = R.string.device_ios;
        public static final int device_mac = R.string.device_mac;
        public static final int device_web = R.string.device_web;
        public static final int device_win = R.string.device_win;
        public static final int dt_accessbility_conversation_keyboard = R.string.dt_accessbility_conversation_keyboard;
        public static final int dt_accessibility_conversation_switch_to_audio = R.string.dt_accessibility_conversation_switch_to_audio;
        public static final int dt_accessibility_input_clear_tip = R.string.dt_accessibility_input_clear_tip;
        public static final int dt_accessibility_selected = R.string.dt_accessibility_selected;
        public static final int dt_accessibility_toggle_status_close = R.string.dt_accessibility_toggle_status_close;
        public static final int dt_accessibility_toggle_status_open = R.string.dt_accessibility_toggle_status_open;
        public static final int dt_accessibility_unselected = R.string.dt_accessibility_unselected;
        public static final int dt_audio_ding_long_sound_name = R.string.dt_audio_ding_long_sound_name;
        public static final int dt_audio_name_505 = R.string.dt_audio_name_505;
        public static final int dt_audio_name_509 = R.string.dt_audio_name_509;
        public static final int dt_audio_name_519 = R.string.dt_audio_name_519;
        public static final int dt_audio_name_520 = R.string.dt_audio_name_520;
        public static final int dt_audio_name_522 = R.string.dt_audio_name_522;
        public static final int dt_audio_name_telephone = R.string.dt_audio_name_telephone;
        public static final int dt_base_click_too_frequently = R.string.dt_base_click_too_frequently;
        public static final int dt_calendar_reset = R.string.dt_calendar_reset;
        public static final int dt_calendar_work = R.string.dt_calendar_work;
        public static final int dt_channel_attendance = R.string.dt_channel_attendance;
        public static final int dt_channel_calendar = R.string.dt_channel_calendar;
        public static final int dt_channel_contact = R.string.dt_channel_contact;
        public static final int dt_channel_doc_voice_recorder = R.string.dt_channel_doc_voice_recorder;
        public static final int dt_channel_focus = R.string.dt_channel_focus;
        public static final int dt_channel_mail = R.string.dt_channel_mail;
        public static final int dt_channel_telephony = R.string.dt_channel_telephony;
        public static final int dt_chat_quick_message_praise = R.string.dt_chat_quick_message_praise;
        public static final int dt_chatbox_toolbar_emotion = R.string.dt_chatbox_toolbar_emotion;
        public static final int dt_common_translate_ar_AE = R.string.dt_common_translate_ar_AE;
        public static final int dt_common_translate_en_US = R.string.dt_common_translate_en_US;
        public static final int dt_common_translate_es_ES = R.string.dt_common_translate_es_ES;
        public static final int dt_common_translate_fr_FR = R.string.dt_common_translate_fr_FR;
        public static final int dt_common_translate_id_ID = R.string.dt_common_translate_id_ID;
        public static final int dt_common_translate_it_IT = R.string.dt_common_translate_it_IT;
        public static final int dt_common_translate_ja_JP = R.string.dt_common_translate_ja_JP;
        public static final int dt_common_translate_ko_KR = R.string.dt_common_translate_ko_KR;
        public static final int dt_common_translate_ru_RU = R.string.dt_common_translate_ru_RU;
        public static final int dt_common_translate_th_TH = R.string.dt_common_translate_th_TH;
        public static final int dt_common_translate_tr_TR = R.string.dt_common_translate_tr_TR;
        public static final int dt_common_translate_vi_VN = R.string.dt_common_translate_vi_VN;
        public static final int dt_common_translate_zh_CN = R.string.dt_common_translate_zh_CN;
        public static final int dt_conversation_translate_refresh = R.string.dt_conversation_translate_refresh;
        public static final int dt_crash_bandage_finish_activity = R.string.dt_crash_bandage_finish_activity;
        public static final int dt_device_apad = R.string.dt_device_apad;
        public static final int dt_device_ipad = R.string.dt_device_ipad;
        public static final int dt_dynamic_so_error_msg_cpu_no_support = R.string.dt_dynamic_so_error_msg_cpu_no_support;
        public static final int dt_dynamic_so_error_msg_hook_system_fail = R.string.dt_dynamic_so_error_msg_hook_system_fail;
        public static final int dt_dynamic_so_error_msg_params_error = R.string.dt_dynamic_so_error_msg_params_error;
        public static final int dt_im_group_sound_customize = R.string.dt_im_group_sound_customize;
        public static final int dt_im_notification_group_mute = R.string.dt_im_notification_group_mute;
        public static final int dt_im_notification_group_other = R.string.dt_im_notification_group_other;
        public static final int dt_lightapp_screenshot_jieping = R.string.dt_lightapp_screenshot_jieping;
        public static final int dt_lightapp_screenshot_jietu = R.string.dt_lightapp_screenshot_jietu;
        public static final int dt_reaction_icon_comment = R.string.dt_reaction_icon_comment;
        public static final int dt_setting_notification_ding_long_sound_msg = R.string.dt_setting_notification_ding_long_sound_msg;
        public static final int dt_setting_notification_ding_msg = R.string.dt_setting_notification_ding_msg;
        public static final int dt_setting_notification_redenvelop_msg = R.string.dt_setting_notification_redenvelop_msg;
        public static final int dt_setting_notification_sound_none = R.string.dt_setting_notification_sound_none;
        public static final int dt_setting_notification_special_msg = R.string.dt_setting_notification_special_msg;
        public static final int dt_system_alert_permission_apply = R.string.dt_system_alert_permission_apply;
        public static final int dt_system_alert_permission_ignore = R.string.dt_system_alert_permission_ignore;
        public static final int dt_system_alert_permission_none_tip = R.string.dt_system_alert_permission_none_tip;
        public static final int dt_xpn_message_channel_title = R.string.dt_xpn_message_channel_title;
        public static final int dt_xpn_negative_channel_title = R.string.dt_xpn_negative_channel_title;
        public static final int icon_XDS_ImFace = R.string.icon_XDS_ImFace;
        public static final int icon_XDS_ImKeyboard = R.string.icon_XDS_ImKeyboard;
        public static final int icon_XDS_ImMore = R.string.icon_XDS_ImMore;
        public static final int icon_XDS_ImVoice = R.string.icon_XDS_ImVoice;
        public static final int icon_camera_fill = R.string.icon_camera_fill;
        public static final int icon_ding_ding_fill = R.string.icon_ding_ding_fill;
        public static final int icon_gps_fill = R.string.icon_gps_fill;
        public static final int icon_likegood = R.string.icon_likegood;
        public static final int icon_likegood_fill = R.string.icon_likegood_fill;
        public static final int icon_video_fill = R.string.icon_video_fill;
        public static final int silence_mode = R.string.silence_mode;
        public static final int sure = R.string.sure;
        public static final int water_logo = R.string.water_logo;
    }

    /**
     * Style ids. A theme style goes to a Dialog constructor or to setTheme, while an animation
     * style goes to Window.setWindowAnimations; the style's contents decide which use fits, and
     * the int looks the same either way.
     */
    public static final class style {

        private style() {
        }

        public static final int SelectDateDialog = R.style.SelectDateDialog;
        public static final int SelectDateDialogAnimation = R.style.SelectDateDialogAnimation;
        public static final int SelectItemDialogAnimation = R.style.SelectItemDialogAnimation;
        public static final int ddBottomDialogAnimStyle = R.style.ddBottomDialogAnimStyle;
        public static final int ddBottomFloatDialog = R.style.ddBottomFloatDialog;
    }

    /**
     * Attribute tables for custom views. Each int[] is the array that
     * obtainStyledAttributes(attrs, array) takes, and each int named Table_attr is a position in
     * that array, used with the TypedArray it returns, as in getString(AvatarCell_title) after
     * obtainStyledAttributes(attrs, AvatarCell). An index fits only its own table: with another
     * table's TypedArray it reads whatever attribute sits at that position. The TypedArray must be
     * recycled after reading.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * Refers to R's array object rather than a copy; final fixes only the reference, so the
         * elements are the very ones R.styleable.AvatarCell holds. The positions are set by R, not
         * by the order of the fields listed here.
         */
        public static final int[] AvatarCell = R.styleable.AvatarCell;
        public static final int AvatarCell_align_bottomDivider = R.styleable.AvatarCell_align_bottomDivider;
        public static final int AvatarCell_align_topDivider = R.styleable.AvatarCell_align_topDivider;
        public static final int AvatarCell_content = R.styleable.AvatarCell_content;
        public static final int AvatarCell_contentColor = R.styleable.AvatarCell_contentColor;
        public static final int AvatarCell_contentSize = R.styleable.AvatarCell_contentSize;
        public static final int AvatarCell_indicator = R.styleable.AvatarCell_indicator;
        public static final int AvatarCell_indicator_count = R.styleable.AvatarCell_indicator_count;
        public static final int AvatarCell_indicator_text = R.styleable.AvatarCell_indicator_text;
        public static final int AvatarCell_indicator_type = R.styleable.AvatarCell_indicator_type;
        public static final int AvatarCell_right_image = R.styleable.AvatarCell_right_image;
        public static final int AvatarCell_subTitle = R.styleable.AvatarCell_subTitle;
        public static final int AvatarCell_subTitleColor = R.styleable.AvatarCell_subTitleColor;
        public static final int AvatarCell_subTitleSize = R.styleable.AvatarCell_subTitleSize;
        public static final int AvatarCell_tips = R.styleable.AvatarCell_tips;
        public static final int AvatarCell_tipsColor = R.styleable.AvatarCell_tipsColor;
        public static final int AvatarCell_tipsSize = R.styleable.AvatarCell_tipsSize;
        public static final int AvatarCell_title = R.styleable.AvatarCell_title;
        public static final int AvatarCell_titleColor = R.styleable.AvatarCell_titleColor;
        public static final int AvatarCell_titleSize = R.styleable.AvatarCell_titleSize;
        public static final int AvatarCell_visibility_bottomDivider = R.styleable.AvatarCell_visibility_bottomDivider;
        public static final int AvatarCell_visibility_topDivider = R.styleable.AvatarCell_visibility_topDivider;
        /**
         * Only the borderColor and borderWidth indices are listed for this table. A TypedArray
         * getter given a default returns that default when the layout leaves the attribute out.
         */
        public static final int[] AvatarImageView = R.styleable.AvatarImageView;
        public static final int AvatarImageView_borderColor = R.styleable.AvatarImageView_borderColor;
        public static final int AvatarImageView_borderWidth = R.styleable.AvatarImageView_borderWidth;
        /**
         * m_height and m_width are positions in this table only. The table's name, misspelling and
         * all, is copied from R, so it must be written the same way wherever it is used.
         */
        public static final int[] AvatorHorizontalListView = R.styleable.AvatorHorizontalListView;
        public static final int AvatorHorizontalListView_m_height = R.styleable.AvatorHorizontalListView_m_height;
        public static final int AvatorHorizontalListView_m_width = R.styleable.AvatorHorizontalListView_m_width;
        /**
         * BaseCell_indicator, BaseCell_indicator_type and their siblings are positions in
         * BaseCell's table. The same attribute names in AvatarCell or TextCell use those tables'
         * own indices, which can hold different ints.
         */
        public static final int[] BaseCell = R.styleable.BaseCell;
        public static final int BaseCell_bottomDividerAlign = R.styleable.BaseCell_bottomDividerAlign;
        public static final int BaseCell_bottomDividerVisibility = R.styleable.BaseCell_bottomDividerVisibility;
        public static final int BaseCell_dividerColor = R.styleable.BaseCell_dividerColor;
        public static final int BaseCell_indicator = R.styleable.BaseCell_indicator;
        public static final int BaseCell_indicator_count = R.styleable.BaseCell_indicator_count;
        public static final int BaseCell_indicator_icon = R.styleable.BaseCell_indicator_icon;
        public static final int BaseCell_indicator_text = R.styleable.BaseCell_indicator_text;
        public static final int BaseCell_indicator_type = R.styleable.BaseCell_indicator_type;
        public static final int BaseCell_topDividerAlign = R.styleable.BaseCell_topDividerAlign;
        public static final int BaseCell_topDividerVisibility = R.styleable.BaseCell_topDividerVisibility;
        /**
         * Three indices, progressColor, roundColor and roundWidth, valid only with a TypedArray
         * obtained from BaseSectorRoundProgressBar.
         */
        public static final int[] BaseSectorRoundProgressBar = R.styleable.BaseSectorRoundProgressBar;
        public static final int BaseSectorRoundProgressBar_progressColor = R.styleable.BaseSectorRoundProgressBar_progressColor;
        public static final int BaseSectorRoundProgressBar_roundColor = R.styleable.BaseSectorRoundProgressBar_roundColor;
        public static final int BaseSectorRoundProgressBar_roundWidth = R.styleable.BaseSectorRoundProgressBar_roundWidth;
        /**
         * C1T1TextCell_title and C1T2TextCell_title refer to the same attribute name, but each is
         * a position within its own array, so the two ints can differ. A view must read with the
         * index of the table it passed to obtainStyledAttributes.
         */
        public static final int[] C1T1TextCell = R.styleable.C1T1TextCell;
        public static final int C1T1TextCell_content = R.styleable.C1T1TextCell_content;
        public static final int C1T1TextCell_contentColor = R.styleable.C1T1TextCell_contentColor;
        public static final int C1T1TextCell_contentSize = R.styleable.C1T1TextCell_contentSize;
        public static final int C1T1TextCell_drawableLeftContent = R.styleable.C1T1TextCell_drawableLeftContent;
        public static final int C1T1TextCell_drawableLeftTitle = R.styleable.C1T1TextCell_drawableLeftTitle;
        public static final int C1T1TextCell_drawableRightContent = R.styleable.C1T1TextCell_drawableRightContent;
        public static final int C1T1TextCell_drawableRightTitle = R.styleable.C1T1TextCell_drawableRightTitle;
        public static final int C1T1TextCell_rightImage = R.styleable.C1T1TextCell_rightImage;
        public static final int C1T1TextCell_title = R.styleable.C1T1TextCell_title;
        public static final int C1T1TextCell_titleColor = R.styleable.C1T1TextCell_titleColor;
        public static final int C1T1TextCell_titleSize = R.styleable.C1T1TextCell_titleSize;
        /**
         * Besides the attributes C1T1TextCell has, this table adds the subTitle group, including
         * subTitleSingleLine, which no other table listed here has.
         */
        public static final int[] C1T2TextCell = R.styleable.C1T2TextCell;
        public static final int C1T2TextCell_content = R.styleable.C1T2TextCell_content;
        public static final int C1T2TextCell_contentColor = R.styleable.C1T2TextCell_contentColor;
        public static final int C1T2TextCell_contentSize = R.styleable.C1T2TextCell_contentSize;
        public static final int C1T2TextCell_drawableLeftContent = R.styleable.C1T2TextCell_drawableLeftContent;
        public static final int C1T2TextCell_drawableLeftSubTitle = R.styleable.C1T2TextCell_drawableLeftSubTitle;
        public static final int C1T2TextCell_drawableLeftTitle = R.styleable.C1T2TextCell_drawableLeftTitle;
        public static final int C1T2TextCell_drawableRightContent = R.styleable.C1T2TextCell_drawableRightContent;
        public static final int C1T2TextCell_drawableRightSubTitle = R.styleable.C1T2TextCell_drawableRightSubTitle;
        public static final int C1T2TextCell_drawableRightTitle = R.styleable.C1T2TextCell_drawableRightTitle;
        public static final int C1T2TextCell_rightImage = R.styleable.C1T2TextCell_rightImage;
        public static final int C1T2TextCell_subTitle = R.styleable.C1T2TextCell_subTitle;
        public static final int C1T2TextCell_subTitleColor = R.styleable.C1T2TextCell_subTitleColor;
        public static final int C1T2TextCell_subTitleSingleLine = R.styleable.C1T2TextCell_subTitleSingleLine;
        public static final int C1T2TextCell_subTitleSize = R.styleable.C1T2TextCell_subTitleSize;
        public static final int C1T2TextCell_title = R.styleable.C1T2TextCell_title;
        public static final int C1T2TextCell_titleColor = R.styleable.C1T2TextCell_titleColor;
        public static final int C1T2TextCell_titleSize = R.styleable.C1T2TextCell_titleSize;
        /**
         * This table has contentImage, with no content, contentColor or contentSize entries,
         * unlike the other C1 tables.
         */
        public static final int[] C1T4TextCell = R.styleable.C1T4TextCell;
        public static final int C1T4TextCell_contentImage = R.styleable.C1T4TextCell_contentImage;
        public static final int C1T4TextCell_drawableLeftSubTitle = R.styleable.C1T4TextCell_drawableLeftSubTitle;
        public static final int C1T4TextCell_drawableLeftTitle = R.styleable.C1T4TextCell_drawableLeftTitle;
        public static final int C1T4TextCell_drawableRightSubTitle = R.styleable.C1T4TextCell_drawableRightSubTitle;
        public static final int C1T4TextCell_drawableRightTitle = R.styleable.C1T4TextCell_drawableRightTitle;
        public static final int C1T4TextCell_rightImage = R.styleable.C1T4TextCell_rightImage;
        public static final int C1T4TextCell_subTitle = R.styleable.C1T4TextCell_subTitle;
        public static final int C1T4TextCell_subTitleColor = R.styleable.C1T4TextCell_subTitleColor;
        public static final int C1T4TextCell_subTitleSize = R.styleable.C1T4TextCell_subTitleSize;
        public static final int C1T4TextCell_title = R.styleable.C1T4TextCell_title;
        public static final int C1T4TextCell_titleColor = R.styleable.C1T4TextCell_titleColor;
        public static final int C1T4TextCell_titleSize = R.styleable.C1T4TextCell_titleSize;
        /**
         * An avatar table with imageSize; the same name in C2A2, C3, C6, C7 and C8E2 is a
         * different index in each.
         */
        public static final int[] C2A1AvatarCell = R.styleable.C2A1AvatarCell;
        public static final int C2A1AvatarCell_content = R.styleable.C2A1AvatarCell_content;
        public static final int C2A1AvatarCell_contentColor = R.styleable.C2A1AvatarCell_contentColor;
        public static final int C2A1AvatarCell_contentSize = R.styleable.C2A1AvatarCell_contentSize;
        public static final int C2A1AvatarCell_drawableLeftContent = R.styleable.C2A1AvatarCell_drawableLeftContent;
        public static final int C2A1AvatarCell_drawableLeftTitle = R.styleable.C2A1AvatarCell_drawableLeftTitle;
        public static final int C2A1AvatarCell_drawableRightContent = R.styleable.C2A1AvatarCell_drawableRightContent;
        public static final int C2A1AvatarCell_drawableRightTitle = R.styleable.C2A1AvatarCell_drawableRightTitle;
        public static final int C2A1AvatarCell_imageSize = R.styleable.C2A1AvatarCell_imageSize;
        public static final int C2A1AvatarCell_rightImage = R.styleable.C2A1AvatarCell_rightImage;
        public static final int C2A1AvatarCell_title = R.styleable.C2A1AvatarCell_title;
        public static final int C2A1AvatarCell_titleColor = R.styleable.C2A1AvatarCell_titleColor;
        public static final int C2A1AvatarCell_titleSize = R.styleable.C2A1AvatarCell_titleSize;
        /**
         * C2A1AvatarCell's attributes plus the subTitle group, each indexed within this table.
         */
        public static final int[] C2A2AvatarCell = R.styleable.C2A2AvatarCell;
        public static final int C2A2AvatarCell_content = R.styleable.C2A2AvatarCell_content;
        public static final int C2A2AvatarCell_contentColor = R.styleable.C2A2AvatarCell_contentColor;
        public static final int C2A2AvatarCell_contentSize = R.styleable.C2A2AvatarCell_contentSize;
        public static final int C2A2AvatarCell_drawableLeftContent = R.styleable.C2A2AvatarCell_drawableLeftContent;
        public static final int C2A2AvatarCell_drawableLeftSubTitle = R.styleable.C2A2AvatarCell_drawableLeftSubTitle;
        public static final int C2A2AvatarCell_drawableLeftTitle = R.styleable.C2A2AvatarCell_drawableLeftTitle;
        public static final int C2A2AvatarCell_drawableRightContent = R.styleable.C2A2AvatarCell_drawableRightContent;
        public static final int C2A2AvatarCell_drawableRightSubTitle = R.styleable.C2A2AvatarCell_drawableRightSubTitle;
        public static final int C2A2AvatarCell_drawableRightTitle = R.styleable.C2A2AvatarCell_drawableRightTitle;
        public static final int C2A2AvatarCell_imageSize = R.styleable.C2A2AvatarCell_imageSize;
        public static final int C2A2AvatarCell_rightImage = R.styleable.C2A2AvatarCell_rightImage;
        public static final int C2A2AvatarCell_subTitle = R.styleable.C2A2AvatarCell_subTitle;
        public static final int C2A2AvatarCell_subTitleColor = R.styleable.C2A2AvatarCell_subTitleColor;
        public static final int C2A2AvatarCell_subTitleSize = R.styleable.C2A2AvatarCell_subTitleSize;
        public static final int C2A2AvatarCell_title = R.styleable.C2A2AvatarCell_title;
        public static final int C2A2AvatarCell_titleColor = R.styleable.C2A2AvatarCell_titleColor;
        public static final int C2A2AvatarCell_titleSize = R.styleable.C2A2AvatarCell_titleSize;
        /**
         * An image table that adds leftImage next to imageSize and rightImage.
         */
        public static final int[] C3I1ImageCell = R.styleable.C3I1ImageCell;
        public static final int C3I1ImageCell_content = R.styleable.C3I1ImageCell_content;
        public static final int C3I1ImageCell_contentColor = R.styleable.C3I1ImageCell_contentColor;
        public static final int C3I1ImageCell_contentSize = R.styleable.C3I1ImageCell_contentSize;
        public static final int C3I1ImageCell_drawableLeftContent = R.styleable.C3I1ImageCell_drawableLeftContent;
        public static final int C3I1ImageCell_drawableLeftTitle = R.styleable.C3I1ImageCell_drawableLeftTitle;
        public static final int C3I1ImageCell_drawableRightContent = R.styleable.C3I1ImageCell_drawableRightContent;
        public static final int C3I1ImageCell_drawableRightTitle = R.styleable.C3I1ImageCell_drawableRightTitle;
        public static final int C3I1ImageCell_imageSize = R.styleable.C3I1ImageCell_imageSize;
        public static final int C3I1ImageCell_leftImage = R.styleable.C3I1ImageCell_leftImage;
        public static final int C3I1ImageCell_rightImage = R.styleable.C3I1ImageCell_rightImage;
        public static final int C3I1ImageCell_title = R.styleable.C3I1ImageCell_title;
        public static final int C3I1ImageCell_titleColor = R.styleable.C3I1ImageCell_titleColor;
        public static final int C3I1ImageCell_titleSize = R.styleable.C3I1ImageCell_titleSize;
        /**
         * C3I1ImageCell's attributes plus the subTitle group, indexed within this table.
         */
        public static final int[] C3I2ImageCell = R.styleable.C3I2ImageCell;
        public static final int C3I2ImageCell_content = R.styleable.C3I2ImageCell_content;
        public static final int C3I2ImageCell_contentColor = R.styleable.C3I2ImageCell_contentColor;
        public static final int C3I2ImageCell_contentSize = R.styleable.C3I2ImageCell_contentSize;
        public static final int C3I2ImageCell_drawableLeftContent = R.styleable.C3I2ImageCell_drawableLeftContent;
        public static final int C3I2ImageCell_drawableLeftSubTitle = R.styleable.C3I2ImageCell_drawableLeftSubTitle;
        public static final int C3I2ImageCell_drawableLeftTitle = R.styleable.C3I2ImageCell_drawableLeftTitle;
        public static final int C3I2ImageCell_drawableRightContent = R.styleable.C3I2ImageCell_drawableRightContent;
        public static final int C3I2ImageCell_drawableRightSubTitle = R.styleable.C3I2ImageCell_drawableRightSubTitle;
        public static final int C3I2ImageCell_drawableRightTitle = R.styleable.C3I2ImageCell_drawableRightTitle;
        public static final int C3I2ImageCell_imageSize = R.styleable.C3I2ImageCell_imageSize;
        public static final int C3I2ImageCell_leftImage = R.styleable.C3I2ImageCell_leftImage;
        public static final int C3I2ImageCell_rightImage = R.styleable.C3I2ImageCell_rightImage;
        public static final int C3I2ImageCell_subTitle = R.styleable.C3I2ImageCell_subTitle;
        public static final int C3I2ImageCell_subTitleColor = R.styleable.C3I2ImageCell_subTitleColor;
        public static final int C3I2ImageCell_subTitleSize = R.styleable.C3I2ImageCell_subTitleSize;
        public static final int C3I2ImageCell_title = R.styleable.C3I2ImageCell_title;
        public static final int C3I2ImageCell_titleColor = R.styleable.C3I2ImageCell_titleColor;
        public static final int C3I2ImageCell_titleSize = R.styleable.C3I2ImageCell_titleSize;
        /**
         * A toggle table with checked and no rightImage. Each attribute is read with the
         * TypedArray getter matching its declared format, and with a default for when the layout
         * omits it.
         */
        public static final int[] C4T1ToggleCell = R.styleable.C4T1ToggleCell;
        public static final int C4T1ToggleCell_checked = R.styleable.C4T1ToggleCell_checked;
        public static final int C4T1ToggleCell_content = R.styleable.C4T1ToggleCell_content;
        public static final int C4T1ToggleCell_contentColor = R.styleable.C4T1ToggleCell_contentColor;
        public static final int C4T1ToggleCell_contentSize = R.styleable.C4T1ToggleCell_contentSize;
        public static final int C4T1ToggleCell_drawableLeftContent = R.styleable.C4T1ToggleCell_drawableLeftContent;
        public static final int C4T1ToggleCell_drawableLeftTitle = R.styleable.C4T1ToggleCell_drawableLeftTitle;
        public static final int C4T1ToggleCell_drawableRightContent = R.styleable.C4T1ToggleCell_drawableRightContent;
        public static final int C4T1ToggleCell_drawableRightTitle = R.styleable.C4T1ToggleCell_drawableRightTitle;
        public static final int C4T1ToggleCell_title = R.styleable.C4T1ToggleCell_title;
        public static final int C4T1ToggleCell_titleColor = R.styleable.C4T1ToggleCell_titleColor;
        public static final int C4T1ToggleCell_titleSize = R.styleable.C4T1ToggleCell_titleSize;
        /**
         * A checkable text table laid out like C1T1TextCell; its indices must not be swapped with
         * C1T1TextCell's, even where the names match.
         */
        public static final int[] C5C1CheckableTextCell = R.styleable.C5C1CheckableTextCell;
        public static final int C5C1CheckableTextCell_content = R.styleable.C5C1CheckableTextCell_content;
        public static final int C5C1CheckableTextCell_contentColor = R.styleable.C5C1CheckableTextCell_contentColor;
        public static final int C5C1CheckableTextCell_contentSize = R.styleable.C5C1CheckableTextCell_contentSize;
        public static final int C5C1CheckableTextCell_drawableLeftContent = R.styleable.C5C1CheckableTextCell_drawableLeftContent;
        public static final int C5C1CheckableTextCell_drawableLeftTitle = R.styleable.C5C1CheckableTextCell_drawableLeftTitle;
        public static final int C5C1CheckableTextCell_drawableRightContent = R.styleable.C5C1CheckableTextCell_drawableRightContent;
        public static final int C5C1CheckableTextCell_drawableRightTitle = R.styleable.C5C1CheckableTextCell_drawableRightTitle;
        public static final int C5C1CheckableTextCell_rightImage = R.styleable.C5C1CheckableTextCell_rightImage;
        public static final int C5C1CheckableTextCell_title = R.styleable.C5C1CheckableTextCell_title;
        public static final int C5C1CheckableTextCell_titleColor = R.styleable.C5C1CheckableTextCell_titleColor;
        public static final int C5C1CheckableTextCell_titleSize = R.styleable.C5C1CheckableTextCell_titleSize;
        /**
         * C5C1CheckableTextCell's attributes plus the subTitle group, indexed within this table.
         */
        public static final int[] C5C2CheckableTextCell = R.styleable.C5C2CheckableTextCell;
        public static final int C5C2CheckableTextCell_content = R.styleable.C5C2CheckableTextCell_content;
        public static final int C5C2CheckableTextCell_contentColor = R.styleable.C5C2CheckableTextCell_contentColor;
        public static final int C5C2CheckableTextCell_contentSize = R.styleable.C5C2CheckableTextCell_contentSize;
        public static final int C5C2CheckableTextCell_drawableLeftContent = R.styleable.C5C2CheckableTextCell_drawableLeftContent;
        public static final int C5C2CheckableTextCell_drawableLeftSubTitle = R.styleable.C5C2CheckableTextCell_drawableLeftSubTitle;
        public static final int C5C2CheckableTextCell_drawableLeftTitle = R.styleable.C5C2CheckableTextCell_drawableLeftTitle;
        public static final int C5C2CheckableTextCell_drawableRightContent = R.styleable.C5C2CheckableTextCell_drawableRightContent;
        public static final int C5C2CheckableTextCell_drawableRightSubTitle = R.styleable.C5C2CheckableTextCell_drawableRightSubTitle;
        public static final int C5C2CheckableTextCell_drawableRightTitle = R.styleable.C5C2CheckableTextCell_drawableRightTitle;
        public static final int C5C2CheckableTextCell_rightImage = R.styleable.C5C2CheckableTextCell_rightImage;
        public static final int C5C2CheckableTextCell_subTitle = R.styleable.C5C2CheckableTextCell_subTitle;
        public static final int C5C2CheckableTextCell_subTitleColor = R.styleable.C5C2CheckableTextCell_subTitleColor;
        public static final int C5C2CheckableTextCell_subTitleSize = R.styleable.C5C2CheckableTextCell_subTitleSize;
        public static final int C5C2CheckableTextCell_title = R.styleable.C5C2CheckableTextCell_title;
        public static final int C5C2CheckableTextCell_titleColor = R.styleable.C5C2CheckableTextCell_titleColor;
        public static final int C5C2CheckableTextCell_titleSize = R.styleable.C5C2CheckableTextCell_titleSize;
        /**
         * A checkable avatar table with imageSize, indexed within this array only.
         */
        public static final int[] C6C1CheckableAvatarCell = R.styleable.C6C1CheckableAvatarCell;
        public static final int C6C1CheckableAvatarCell_content = R.styleable.C6C1CheckableAvatarCell_content;
        public static final int C6C1CheckableAvatarCell_contentColor = R.styleable.C6C1CheckableAvatarCell_contentColor;
        public static final int C6C1CheckableAvatarCell_contentSize = R.styleable.C6C1CheckableAvatarCell_contentSize;
        public static final int C6C1CheckableAvatarCell_drawableLeftContent = R.styleable.C6C1CheckableAvatarCell_drawableLeftContent;
        public static final int C6C1CheckableAvatarCell_drawableLeftTitle = R.styleable.C6C1CheckableAvatarCell_drawableLeftTitle;
        public static final int C6C1CheckableAvatarCell_drawableRightContent = R.styleable.C6C1CheckableAvatarCell_drawableRightContent;
        public static final int C6C1CheckableAvatarCell_drawableRightTitle = R.styleable.C6C1CheckableAvatarCell_drawableRightTitle;
        public static final int C6C1CheckableAvatarCell_imageSize = R.styleable.C6C1CheckableAvatarCell_imageSize;
        public static final int C6C1CheckableAvatarCell_rightImage = R.styleable.C6C1CheckableAvatarCell_rightImage;
        public static final int C6C1CheckableAvatarCell_title = R.styleable.C6C1CheckableAvatarCell_title;
        public static final int C6C1CheckableAvatarCell_titleColor = R.styleable.C6C1CheckableAvatarCell_titleColor;
        public static final int C6C1CheckableAvatarCell_titleSize = R.styleable.C6C1CheckableAvatarCell_titleSize;
        /**
         * C6C1CheckableAvatarCell's attributes plus the subTitle group.
         */
        public static final int[] C6C2CheckableAvatarCell = R.styleable.C6C2CheckableAvatarCell;
        public static final int C6C2CheckableAvatarCell_content = R.styleable.C6C2CheckableAvatarCell_content;
        public static final int C6C2CheckableAvatarCell_contentColor = R.styleable.C6C2CheckableAvatarCell_contentColor;
        public static final int C6C2CheckableAvatarCell_contentSize = R.styleable.C6C2CheckableAvatarCell_contentSize;
        public static final int C6C2CheckableAvatarCell_drawableLeftContent = R.styleable.C6C2CheckableAvatarCell_drawableLeftContent;
        public static final int C6C2CheckableAvatarCell_drawableLeftSubTitle = R.styleable.C6C2CheckableAvatarCell_drawableLeftSubTitle;
        public static final int C6C2CheckableAvatarCell_drawableLeftTitle = R.styleable.C6C2CheckableAvatarCell_drawableLeftTitle;
        public static final int C6C2CheckableAvatarCell_drawableRightContent = R.styleable.C6C2CheckableAvatarCell_drawableRightContent;
        public static final int C6C2CheckableAvatarCell_drawableRightSubTitle = R.styleable.C6C2CheckableAvatarCell_drawableRightSubTitle;
        public static final int C6C2CheckableAvatarCell_drawableRightTitle = R.styleable.C6C2CheckableAvatarCell_drawableRightTitle;
        public static final int C6C2CheckableAvatarCell_imageSize = R.styleable.C6C2CheckableAvatarCell_imageSize;
        public static final int C6C2CheckableAvatarCell_rightImage = R.styleable.C6C2CheckableAvatarCell_rightImage;
        public static final int C6C2CheckableAvatarCell_subTitle = R.styleable.C6C2CheckableAvatarCell_subTitle;
        public static final int C6C2CheckableAvatarCell_subTitleColor = R.styleable.C6C2CheckableAvatarCell_subTitleColor;
        public static final int C6C2CheckableAvatarCell_subTitleSize = R.styleable.C6C2CheckableAvatarCell_subTitleSize;
        public static final int C6C2CheckableAvatarCell_title = R.styleable.C6C2CheckableAvatarCell_title;
        public static final int C6C2CheckableAvatarCell_titleColor = R.styleable.C6C2CheckableAvatarCell_titleColor;
        public static final int C6C2CheckableAvatarCell_titleSize = R.styleable.C6C2CheckableAvatarCell_titleSize;
        /**
         * A checkable image table with leftImage and imageSize.
         */
        public static final int[] C7C1CheckableImageCell = R.styleable.C7C1CheckableImageCell;
        public static final int C7C1CheckableImageCell_content = R.styleable.C7C1CheckableImageCell_content;
        public static final int C7C1CheckableImageCell_contentColor = R.styleable.C7C1CheckableImageCell_contentColor;
        public static final int C7C1CheckableImageCell_contentSize = R.styleable.C7C1CheckableImageCell_contentSize;
        public static final int C7C1CheckableImageCell_drawableLeftContent = R.styleable.C7C1CheckableImageCell_drawableLeftContent;
        public static final int C7C1CheckableImageCell_drawableLeftTitle = R.styleable.C7C1CheckableImageCell_drawableLeftTitle;
        public static final int C7C1CheckableImageCell_drawableRightContent = R.styleable.C7C1CheckableImageCell_drawableRightContent;
        public static final int C7C1CheckableImageCell_drawableRightTitle = R.styleable.C7C1CheckableImageCell_drawableRightTitle;
        public static final int C7C1CheckableImageCell_imageSize = R.styleable.C7C1CheckableImageCell_imageSize;
        public static final int C7C1CheckableImageCell_leftImage = R.styleable.C7C1CheckableImageCell_leftImage;
        public static final int C7C1CheckableImageCell_rightImage = R.styleable.C7C1CheckableImageCell_rightImage;
        public static final int C7C1CheckableImageCell_title = R.styleable.C7C1CheckableImageCell_title;
        public static final int C7C1CheckableImageCell_titleColor = R.styleable.C7C1CheckableImageCell_titleColor;
        public static final int C7C1CheckableImageCell_titleSize = R.styleable.C7C1CheckableImageCell_titleSize;
        /**
         * C7C1CheckableImageCell's attributes plus the subTitle group.
         */
        public static final int[] C7C2CheckableImageCell = R.styleable.C7C2CheckableImageCell;
        public static final int C7C2CheckableImageCell_content = R.styleable.C7C2CheckableImageCell_content;
        public static final int C7C2CheckableImageCell_contentColor = R.styleable.C7C2CheckableImageCell_contentColor;
        public static final int C7C2CheckableImageCell_contentSize = R.styleable.C7C2CheckableImageCell_contentSize;
        public static final int C7C2CheckableImageCell_drawableLeftContent = R.styleable.C7C2CheckableImageCell_drawableLeftContent;
        public static final int C7C2CheckableImageCell_drawableLeftSubTitle = R.styleable.C7C2CheckableImageCell_drawableLeftSubTitle;
        public static final int C7C2CheckableImageCell_drawableLeftTitle = R.styleable.C7C2CheckableImageCell_drawableLeftTitle;
        public static final int C7C2CheckableImageCell_drawableRightContent = R.styleable.C7C2CheckableImageCell_drawableRightContent;
        public static final int C7C2CheckableImageCell_drawableRightSubTitle = R.styleable.C7C2CheckableImageCell_drawableRightSubTitle;
        public static final int C7C2CheckableImageCell_drawableRightTitle = R.styleable.C7C2CheckableImageCell_drawableRightTitle;
        public static final int C7C2CheckableImageCell_imageSize = R.styleable.C7C2CheckableImageCell_imageSize;
        public static final int C7C2CheckableImageCell_leftImage = R.styleable.C7C2CheckableImageCell_leftImage;
        public static final int C7C2CheckableImageCell_rightImage = R.styleable.C7C2CheckableImageCell_rightImage;
        public static final int C7C2CheckableImageCell_subTitle = R.styleable.C7C2CheckableImageCell_subTitle;
        public static final int C7C2CheckableImageCell_subTitleColor = R.styleable.C7C2CheckableImageCell_subTitleColor;
        public static final int C7C2CheckableImageCell_subTitleSize = R.styleable.C7C2CheckableImageCell_subTitleSize;
        public static final int C7C2CheckableImageCell_title = R.styleable.C7C2CheckableImageCell_title;
        public static final int C7C2CheckableImageCell_titleColor = R.styleable.C7C2CheckableImageCell_titleColor;
        public static final int C7C2CheckableImageCell_titleSize = R.styleable.C7C2CheckableImageCell_titleSize;
        /**
         * An edit table: editText, editColor, editSize, hint and hintColor, plus editMaxLen, which
         * C8E2EditCell does not list.
         */
        public static final int[] C8E1EditCell = R.styleable.C8E1EditCell;
        public static final int C8E1EditCell_drawableLeftTitle = R.styleable.C8E1EditCell_drawableLeftTitle;
        public static final int C8E1EditCell_drawableRightTitle = R.styleable.C8E1EditCell_drawableRightTitle;
        public static final int C8E1EditCell_editColor = R.styleable.C8E1EditCell_editColor;
        public static final int C8E1EditCell_editMaxLen = R.styleable.C8E1EditCell_editMaxLen;
        public static final int C8E1EditCell_editSize = R.styleable.C8E1EditCell_editSize;
        public static final int C8E1EditCell_editText = R.styleable.C8E1EditCell_editText;
        public static final int C8E1EditCell_hint = R.styleable.C8E1EditCell_hint;
        public static final int C8E1EditCell_hintColor = R.styleable.C8E1EditCell_hintColor;
        public static final int C8E1EditCell_title = R.styleable.C8E1EditCell_title;
        public static final int C8E1EditCell_titleColor = R.styleable.C8E1EditCell_titleColor;
        public static final int C8E1EditCell_titleSize = R.styleable.C8E1EditCell_titleSize;
        /**
         * An edit table that adds imageSize and leftImage but has no editMaxLen, so a shared
         * reading routine cannot take that index from here.
         */
        public static final int[] C8E2EditCell = R.styleable.C8E2EditCell;
        public static final int C8E2EditCell_drawableLeftTitle = R.styleable.C8E2EditCell_drawableLeftTitle;
        public static final int C8E2EditCell_drawableRightTitle = R.styleable.C8E2EditCell_drawableRightTitle;
        public static final int C8E2EditCell_editColor = R.styleable.C8E2EditCell_editColor;
        public static final int C8E2EditCell_editSize = R.styleable.C8E2EditCell_editSize;
        public static final int C8E2EditCell_editText = R.styleable.C8E2EditCell_editText;
        public static final int C8E2EditCell_hint = R.styleable.C8E2EditCell_hint;
        public static final int C8E2EditCell_hintColor = R.styleable.C8E2EditCell_hintColor;
        public static final int C8E2EditCell_imageSize = R.styleable.C8E2EditCell_imageSize;
        public static final int C8E2EditCell_leftImage = R.styleable.C8E2EditCell_leftImage;
        public static final int C8E2EditCell_title = R.styleable.C8E2EditCell_title;
        public static final int C8E2EditCell_titleColor = R.styleable.C8E2EditCell_titleColor;
        public static final int C8E2EditCell_titleSize = R.styleable.C8E2EditCell_titleSize;
        /**
         * checkable, checked and request indices, valid only with the TypedArray of CheckableCell.
         */
        public static final int[] CheckableCell = R.styleable.CheckableCell;
        public static final int CheckableCell_checkable = R.styleable.CheckableCell_checkable;
        public static final int CheckableCell_checked = R.styleable.CheckableCell_checked;
        public static final int CheckableCell_request = R.styleable.CheckableCell_request;
        /**
         * Indices for mode, showNumber, showSplit, directLeftRight and textColor of CommentView's
         * table.
         */
        public static final int[] CommentView = R.styleable.CommentView;
        public static final int CommentView_directLeftRight = R.styleable.CommentView_directLeftRight;
        public static final int CommentView_mode = R.styleable.CommentView_mode;
        public static final int CommentView_showNumber = R.styleable.CommentView_showNumber;
        public static final int CommentView_showSplit = R.styleable.CommentView_showSplit;
        public static final int CommentView_textColor = R.styleable.CommentView_textColor;
        /**
         * One index, dt_biz_list_avatar_type, for this table's TypedArray.
         */
        public static final int[] DtBizListItemView = R.styleable.DtBizListItemView;
        public static final int DtBizListItemView_dt_biz_list_avatar_type = R.styleable.DtBizListItemView_dt_biz_list_avatar_type;
        /**
         * One index, emojiconSize, at its position in the Emojicon table.
         */
        public static final int[] Emojicon = R.styleable.Emojicon;
        public static final int Emojicon_emojiconSize = R.styleable.Emojicon_emojiconSize;
        /**
         * max_height and max_width are positions in this table only; how a view applies them while
         * measuring is up to that view.
         */
        public static final int[] LimitedSizeHorizontalScrollView = R.styleable.LimitedSizeHorizontalScrollView;
        public static final int LimitedSizeHorizontalScrollView_max_height = R.styleable.LimitedSizeHorizontalScrollView_max_height;
        public static final int LimitedSizeHorizontalScrollView_max_width = R.styleable.LimitedSizeHorizontalScrollView_max_width;
        /**
         * Eight footer indices for background resources, texts, text color and text size.
         * getString returns null for a text the layout leaves out, so a reader has to supply its
         * own fallback.
         */
        public static final int[] ListFooterView = R.styleable.ListFooterView;
        public static final int ListFooterView_footBackgroundClickResource = R.styleable.ListFooterView_footBackgroundClickResource;
        public static final int ListFooterView_footBackgroundNormalResource = R.styleable.ListFooterView_footBackgroundNormalResource;
        public static final int ListFooterView_footEndText = R.styleable.ListFooterView_footEndText;
        public static final int ListFooterView_footErrorText = R.styleable.ListFooterView_footErrorText;
        public static final int ListFooterView_footLoadingText = R.styleable.ListFooterView_footLoadingText;
        public static final int ListFooterView_footRefreshMoreText = R.styleable.ListFooterView_footRefreshMoreText;
        public static final int ListFooterView_footTextColor = R.styleable.ListFooterView_footTextColor;
        public static final int ListFooterView_footTextSize = R.styleable.ListFooterView_footTextSize;
        /**
         * Marquee indices; mvAnimDuration, mvInterval and the rest are positions in this table,
         * whatever units their values use.
         */
        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;
        public static final int MarqueeViewStyle_mvAnimDuration = R.styleable.MarqueeViewStyle_mvAnimDuration;
        public static final int MarqueeViewStyle_mvDirection = R.styleable.MarqueeViewStyle_mvDirection;
        public static final int MarqueeViewStyle_mvGravity = R.styleable.MarqueeViewStyle_mvGravity;
        public static final int MarqueeViewStyle_mvInterval = R.styleable.MarqueeViewStyle_mvInterval;
        public static final int MarqueeViewStyle_mvSingleLine = R.styleable.MarqueeViewStyle_mvSingleLine;
        public static final int MarqueeViewStyle_mvTextColor = R.styleable.MarqueeViewStyle_mvTextColor;
        public static final int MarqueeViewStyle_mvTextSize = R.styleable.MarqueeViewStyle_mvTextSize;
        /**
         * One index, scrollMaxHeight, used with the TypedArray of MaxHeightScrollView.
         */
        public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
        public static final int MaxHeightScrollView_scrollMaxHeight = R.styleable.MaxHeightScrollView_scrollMaxHeight;
        /**
         * Left, middle and right text indices, plus color and icon indices for the left and right
         * sides only; there is no middle color or middle icon.
         */
        public static final int[] MsgItemOperationsView = R.styleable.MsgItemOperationsView;
        public static final int MsgItemOperationsView_colorLeft = R.styleable.MsgItemOperationsView_colorLeft;
        public static final int MsgItemOperationsView_colorRight = R.styleable.MsgItemOperationsView_colorRight;
        public static final int MsgItemOperationsView_iconLeft = R.styleable.MsgItemOperationsView_iconLeft;
        public static final int MsgItemOperationsView_iconRight = R.styleable.MsgItemOperationsView_iconRight;
        public static final int MsgItemOperationsView_textLeft = R.styleable.MsgItemOperationsView_textLeft;
        public static final int MsgItemOperationsView_textMiddle = R.styleable.MsgItemOperationsView_textMiddle;
        public static final int MsgItemOperationsView_textRight = R.styleable.MsgItemOperationsView_textRight;
        /**
         * The single index layout. If the attribute holds a layout reference, getResourceId(index,
         * 0) returns 0 when the layout leaves it out, so a reader must check for 0 before
         * inflating.
         */
        public static final int[] RimetListEmptyView = R.styleable.RimetListEmptyView;
        public static final int RimetListEmptyView_layout = R.styleable.RimetListEmptyView_layout;
        /**
         * Four corner indices: topLeft, topRight, bottomLeft and bottomRight.
         */
        public static final int[] RoundedImageView = R.styleable.RoundedImageView;
        public static final int RoundedImageView_bottomLeft = R.styleable.RoundedImageView_bottomLeft;
        public static final int RoundedImageView_bottomRight = R.styleable.RoundedImageView_bottomRight;
        public static final int RoundedImageView_topLeft = R.styleable.RoundedImageView_topLeft;
        public static final int RoundedImageView_topRight = R.styleable.RoundedImageView_topRight;
        /**
         * editHint, editLabel and editLabelWidth, valid with SetupEditView's TypedArray.
         */
        public static final int[] SetupEditView = R.styleable.SetupEditView;
        public static final int SetupEditView_editHint = R.styleable.SetupEditView_editHint;
        public static final int SetupEditView_editLabel = R.styleable.SetupEditView_editLabel;
        public static final int SetupEditView_editLabelWidth = R.styleable.SetupEditView_editLabelWidth;
        /**
         * A two-sided table with separate left and right title, subTitle, tips and image indices,
         * plus divider alignment and visibility.
         */
        public static final int[] TableRowCell = R.styleable.TableRowCell;
        public static final int TableRowCell_align_bottomDivider = R.styleable.TableRowCell_align_bottomDivider;
        public static final int TableRowCell_align_topDivider = R.styleable.TableRowCell_align_topDivider;
        public static final int TableRowCell_leftSubTitle = R.styleable.TableRowCell_leftSubTitle;
        public static final int TableRowCell_leftTips = R.styleable.TableRowCell_leftTips;
        public static final int TableRowCell_leftTitle = R.styleable.TableRowCell_leftTitle;
        public static final int TableRowCell_left_image = R.styleable.TableRowCell_left_image;
        public static final int TableRowCell_rightSubTitle = R.styleable.TableRowCell_rightSubTitle;
        public static final int TableRowCell_rightTips = R.styleable.TableRowCell_rightTips;
        public static final int TableRowCell_rightTitle = R.styleable.TableRowCell_rightTitle;
        public static final int TableRowCell_right_image = R.styleable.TableRowCell_right_image;
        public static final int TableRowCell_visibility_bottomDivider = R.styleable.TableRowCell_visibility_bottomDivider;
        public static final int TableRowCell_visibility_topDivider = R.styleable.TableRowCell_visibility_topDivider;
        /**
         * A text table with dividers, indicator, images, title, subTitle, tips and content. Each
         * name is indexed apart from its namesakes in BaseCell, AvatarCell and ToggleCell.
         */
        public static final int[] TextCell = R.styleable.TextCell;
        public static final int TextCell_align_bottomDivider = R.styleable.TextCell_align_bottomDivider;
        public static final int TextCell_align_topDivider = R.styleable.TextCell_align_topDivider;
        public static final int TextCell_content = R.styleable.TextCell_content;
        public static final int TextCell_contentColor = R.styleable.TextCell_contentColor;
        public static final int TextCell_contentSize = R.styleable.TextCell_contentSize;
        public static final int TextCell_indicator = R.styleable.TextCell_indicator;
        public static final int TextCell_indicator_count = R.styleable.TextCell_indicator_count;
        public static final int TextCell_indicator_text = R.styleable.TextCell_indicator_text;
        public static final int TextCell_indicator_type = R.styleable.TextCell_indicator_type;
        public static final int TextCell_left_image = R.styleable.TextCell_left_image;
        public static final int TextCell_right_image = R.styleable.TextCell_right_image;
        public static final int TextCell_subTitle = R.styleable.TextCell_subTitle;
        public static final int TextCell_subTitleColor = R.styleable.TextCell_subTitleColor;
        public static final int TextCell_subTitleSize = R.styleable.TextCell_subTitleSize;
        public static final int TextCell_tips = R.styleable.TextCell_tips;
        public static final int TextCell_tipsColor = R.styleable.TextCell_tipsColor;
        public static final int TextCell_tipsSize = R.styleable.TextCell_tipsSize;
        public static final int TextCell_title = R.styleable.TextCell_title;
        public static final int TextCell_titleColor = R.styleable.TextCell_titleColor;
        public static final int TextCell_titleSize = R.styleable.TextCell_titleSize;
        public static final int TextCell_visibility_bottomDivider = R.styleable.TextCell_visibility_bottomDivider;
        public static final int TextCell_visibility_topDivider = R.styleable.TextCell_visibility_topDivider;
        /**
         * A toggle table with checked, left_image, dividers and texts, but no content or
         * right_image entries.
         */
        public static final int[] ToggleCell = R.styleable.ToggleCell;
        public static final int ToggleCell_align_bottomDivider = R.styleable.ToggleCell_align_bottomDivider;
        public static final int ToggleCell_align_topDivider = R.styleable.ToggleCell_align_topDivider;
        public static final int ToggleCell_checked = R.styleable.ToggleCell_checked;
        public static final int ToggleCell_left_image = R.styleable.ToggleCell_left_image;
        public static final int ToggleCell_subTitle = R.styleable.ToggleCell_subTitle;
        public static final int ToggleCell_subTitleColor = R.styleable.ToggleCell_subTitleColor;
        public static final int ToggleCell_subTitleSize = R.styleable.ToggleCell_subTitleSize;
        public static final int ToggleCell_tips = R.styleable.ToggleCell_tips;
        public static final int ToggleCell_tipsColor = R.styleable.ToggleCell_tipsColor;
        public static final int ToggleCell_tipsSize = R.styleable.ToggleCell_tipsSize;
        public static final int ToggleCell_title = R.styleable.ToggleCell_title;
        public static final int ToggleCell_titleColor = R.styleable.ToggleCell_titleColor;
        public static final int ToggleCell_titleSize = R.styleable.ToggleCell_titleSize;
        public static final int ToggleCell_visibility_bottomDivider = R.styleable.ToggleCell_visibility_bottomDivider;
        public static final int ToggleCell_visibility_topDivider = R.styleable.ToggleCell_visibility_topDivider;
    }

    /**
     * An id, not a tag resource, despite the holder's name; because it comes from R.id, it is a
     * valid key for View.setTag(int, Object), which accepts only resource ids.
     */
    public static final class tag {

        private tag() {
        }

        public static final int icon_tag = R.id.icon_tag;
    }

    /**
     * Two color ids, divider_title_color and taurusColorBackground, resolved with getColor at the
     * time of use.
     */
    public static final class ColorResource {

        private ColorResource() {
        }

        public static final int divider_title_color = R.color.divider_title_color;
        public static final int taurusColorBackground = R.color.taurusColorBackground;
    }

    /**
     * One dimension id, font_size_14. getDimension returns pixels, so a text size read from it
     * goes to setTextSize(TypedValue.COMPLEX_UNIT_PX, size); the one-argument setTextSize treats
     * its number as sp and would scale it again.
     */
    public static final class DimenResource {

        private DimenResource() {
        }

        public static final int font_size_14 = R.dimen.font_size_14;
    }

    /**
     * One drawable id, default_group_icon, loaded with ContextCompat.getDrawable or
     * setImageResource.
     */
    public static final class DrawableResource {

        private DrawableResource() {
        }

        public static final int default_group_icon = R.drawable.default_group_icon;
    }

    /**
     * String ids. contact_select_disable_domain_select_tips is the same int as StringResource's
     * field of that name, and me is read with getString like the rest.
     */
    public static final class GovStrings {

        private GovStrings() {
        }

        public static final int contact_select_disable_domain_select_tips = R.string.contact_select_disable_domain_select_tips;
        public static final int group_chat_members = R.string.group_chat_members;
        public static final int me = R.string.me;
        public static final int myself_chat_info = R.string.myself_chat_info;
        public static final int myself_chat_label = R.string.myself_chat_label;
        public static final int recent_chat_forward = R.string.recent_chat_forward;
        public static final int recent_chat_label = R.string.recent_chat_label;
        public static final int taurus_user_not_exist_user_name = R.string.taurus_user_not_exist_user_name;
    }
}
