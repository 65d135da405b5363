/*
 * Collects Android resource ids from this package's R class into nested static holders, with one
 * or more holders per R category. ArrayIds reads R.array; ColorIds and ColorRes read R.color;
 * DimenIds and DimenRes read R.dimen; DrawableIds and DrawableRes read R.drawable. IdRes,
 * IdResources, Ids and id read R.id; LayoutIds and layout read R.layout; StringIds and string read
 * R.string. Each field has the name of the R field it reads. A few names are declared in two
 * holders of one category, and both copies read the same R field, so they hold the same int.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources9 {

    /**
     * Not instantiable. Every nested holder below also has a private constructor, so static field
     * access is the only way to use them.
     */
    private AppResources9() {
    }

    /**
     * Array resource ids from R.array. The value is the id used to look up the array, not the
     * array's items.
     */
    public static final class ArrayIds {

        private ArrayIds() {
        }

        public static final int group_id_share = R.array.group_id_share;
    }

    /**
     * Color ids from R.color. None of these names is repeated in ColorRes, so the two holders
     * split R.color without overlap and each color appears in only one of them.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int item_disable_overlay = R.color.item_disable_overlay;
        public static final int taurus_standard_color_black_transparent_40 = R.color.taurus_standard_color_black_transparent_40;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int uidic_global_color_transparent = R.color.uidic_global_color_transparent;
    }

    /**
     * More color ids from R.color, in ASCII name order. Uppercase letters sort before '_', which
     * places taurusColorGray ahead of taurus_standard_color_white.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int colorAccent = R.color.colorAccent;
        public static final int contact_itme_domain = R.color.contact_itme_domain;
        public static final int default_divider_line = R.color.default_divider_line;
        public static final int ding_attachment_num_color = R.color.ding_attachment_num_color;
        public static final int ding_notify_tips_color = R.color.ding_notify_tips_color;
        public static final int ding_type_selected_desc = R.color.ding_type_selected_desc;
        public static final int ding_type_selected_name = R.color.ding_type_selected_name;
        public static final int ding_type_unselected_desc = R.color.ding_type_unselected_desc;
        public static final int ding_type_unselected_name = R.color.ding_type_unselected_name;
        public static final int gray = R.color.gray;
        public static final int im_robot_service_color = R.color.im_robot_service_color;
        public static final int im_tag_default_color = R.color.im_tag_default_color;
        public static final int message_box_divider = R.color.message_box_divider;
        public static final int search_select_color = R.color.search_select_color;
        public static final int search_unselect_color = R.color.search_unselect_color;
        public static final int taurusColorBackground = R.color.taurusColorBackground;
        public static final int taurusColorDark = R.color.taurusColorDark;
        public static final int taurusColorGray = R.color.taurusColorGray;
        public static final int taurus_standard_color_white = R.color.taurus_standard_color_white;
        public static final int taurus_text_color_black = R.color.taurus_text_color_black;
        public static final int taurus_text_color_blue = R.color.taurus_text_color_blue;
        public static final int taurus_text_color_gray = R.color.taurus_text_color_gray;
        public static final int text_select_bg_dark = R.color.text_select_bg_dark;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue3_color = R.color.ui_common_blue3_color;
        public static final int ui_common_content_fg_color_alpha_28 = R.color.ui_common_content_fg_color_alpha_28;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
    }

    /**
     * Dimension ids from R.dimen. This holder shares no name with DimenRes.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int im_robot_margin = R.dimen.im_robot_margin;
    }

    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int chat_item_max_width = R.dimen.chat_item_max_width;
        public static final int dimen_56 = R.dimen.dimen_56;
        public static final int ding_type_item_container_height = R.dimen.ding_type_item_container_height;
        /**
         * dp13, dp16, dp17 and dp68 hold resource ids like every other field here. The digits in
         * the names are not the values, which come from R.dimen.
         */
        public static final int dp13 = R.dimen.dp13;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp17 = R.dimen.dp17;
        public static final int dp68 = R.dimen.dp68;
        public static final int imiimplui_193 = R.dimen.imiimplui_193;
        public static final int session_item_content_text_size = R.dimen.session_item_content_text_size;
    }

    /**
     * Drawable ids from R.drawable.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int avatar_default_radius = R.drawable.avatar_default_radius;
        public static final int bg_blue_tag = R.drawable.bg_blue_tag;
        public static final int bg_gray_tag = R.drawable.bg_gray_tag;
        /**
         * Also declared in DrawableRes. Both read R.drawable.default_group_icon, so the two fields
         * always hold the same int.
         */
        public static final int default_group_icon = R.drawable.default_group_icon;
        public static final int ic_actbar_guide = R.drawable.ic_actbar_guide;
        public static final int ic_actbar_search = R.drawable.ic_actbar_search;
        public static final int ic_transparent = R.drawable.ic_transparent;
    }

    /**
     * Drawable ids from R.drawable in ASCII name order. _ui_private_bg_list_popup_window comes
     * first because '_' sorts before lowercase letters.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        /**
         * The leading underscore keeps the field name identical to the R field, and Java accepts
         * it as an identifier.
         */
        public static final int _ui_private_bg_list_popup_window = R.drawable._ui_private_bg_list_popup_window;
        public static final int album_default = R.drawable.album_default;
        public static final int bg_gray_type_select = R.drawable.bg_gray_type_select;
        public static final int cspace_folder_icon = R.drawable.cspace_folder_icon;
        public static final int default_error_image_placeholder = R.drawable.default_error_image_placeholder;
        /**
         * Same resource and value as DrawableIds.default_group_icon.
         */
        public static final int default_group_icon = R.drawable.default_group_icon;
        public static final int default_oval_image_placeholder = R.drawable.default_oval_image_placeholder;
        public static final int default_url_image_placeholder = R.drawable.default_url_image_placeholder;
        public static final int ding_type_widget_bg = R.drawable.ding_type_widget_bg;
        public static final int ding_url_defalut = R.drawable.ding_url_defalut;
        public static final int ic_black_more = R.drawable.ic_black_more;
        public static final int ic_chatmsg_classify_default_link = R.drawable.ic_chatmsg_classify_default_link;
        public static final int ic_ding_selected_grade = R.drawable.ic_ding_selected_grade;
        public static final int ic_ding_unselected_grade = R.drawable.ic_ding_unselected_grade;
        public static final int ic_folder = R.drawable.ic_folder;
        public static final int ic_msg_menu_batch_forward = R.drawable.ic_msg_menu_batch_forward;
        public static final int ic_msg_menu_combine_forward = R.drawable.ic_msg_menu_combine_forward;
        public static final int ic_msg_menu_delete = R.drawable.ic_msg_menu_delete;
        public static final int icon_todo_empty_logo = R.drawable.icon_todo_empty_logo;
        public static final int im_chatfrom_bg_normal = R.drawable.im_chatfrom_bg_normal;
        public static final int im_chatfrom_bg_pressed = R.drawable.im_chatfrom_bg_pressed;
        public static final int im_chatto_bg_normal = R.drawable.im_chatto_bg_normal;
        public static final int im_chatto_bg_pressed = R.drawable.im_chatto_bg_pressed;
        public static final int list_announcement_ding = R.drawable.list_announcement_ding;
        public static final int red_dot_icon = R.drawable.red_dot_icon;
    }

    /**
     * A single view id from R.id, kept apart from IdResources; swipe_list is not repeated there.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int swipe_list = R.id.swipe_list;
    }

    /**
     * The main holder of view ids from R.id, in ASCII name order; a new entry placed by that order
     * stays easy to find. When R's fields are not compile-time constants, the first use of any one
     * field here runs this class's initializer, which reads every R.id field listed below.
     */
    public static final class IdResources {

        private IdResources() {
        }

        public static final int aiv_user_avatar = R.id.aiv_user_avatar;
        public static final int all_view = R.id.all_view;
        public static final int attachment_list_recycler_view = R.id.attachment_list_recycler_view;
        public static final int avatar = R.id.avatar;
        public static final int banner_icon = R.id.banner_icon;
        public static final int banner_item = R.id.banner_item;
        public static final int banner_title = R.id.banner_title;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_empty_action = R.id.btn_empty_action;
        public static final int btn_join_group = R.id.btn_join_group;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_send_apply = R.id.btn_send_apply;
        public static final int btn_stay = R.id.btn_stay;
        public static final int btn_toggle = R.id.btn_toggle;
        public static final int cb = R.id.cb;
        public static final int chat_record_list = R.id.chat_record_list;
        public static final int chatting_auto_audio_to_text_error_iv = R.id.chatting_auto_audio_to_text_error_iv;
        public static final int chatting_auto_audio_to_text_loading_tv = R.id.chatting_auto_audio_to_text_loading_tv;
        public static final int chatting_content_link_img = R.id.chatting_content_link_img;
        public static final int chatting_content_tv_link_author = R.id.chatting_content_tv_link_author;
        public static final int chatting_content_tv_link_date = R.id.chatting_content_tv_link_date;
        public static final int chatting_content_tv_link_tips = R.id.chatting_content_tv_link_tips;
        public static final int chatting_content_tv_link_title = R.id.chatting_content_tv_link_title;
        public static final int chatting_content_view_stub = R.id.chatting_content_view_stub;
        public static final int chatting_redpoint_icon = R.id.chatting_redpoint_icon;
        public static final int chatting_title = R.id.chatting_title;
        /**
         * Also declared in the lowercase id holder near the end of this class. Both read
         * R.id.chatting_title_extension and hold the same int.
         */
        public static final int chatting_title_extension = R.id.chatting_title_extension;
        public static final int chatting_unreadcount_tv1 = R.id.chatting_unreadcount_tv1;
        public static final int check_answer = R.id.check_answer;
        public static final int comment_view = R.id.comment_view;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int content_tv = R.id.content_tv;
        public static final int conversation_setting_disband = R.id.conversation_setting_disband;
        public static final int create_ticket = R.id.create_ticket;
        public static final int custom_role_label_id = R.id.custom_role_label_id;
        public static final int date = R.id.date;
        public static final int dd_user_status = R.id.dd_user_status;
        public static final int detail_container = R.id.detail_container;
        /**
         * Names sort by ASCII, so the uppercase C puts this entry ahead of ding_again_if.
         */
        public static final int dingContent_list_container = R.id.dingContent_list_container;
        public static final int ding_again_if = R.id.ding_again_if;
        public static final int ding_atta_num = R.id.ding_atta_num;
        public static final int ding_attachment_icon = R.id.ding_attachment_icon;
        public static final int ding_attachment_label = R.id.ding_attachment_label;
        public static final int ding_attachment_label_icon = R.id.ding_attachment_label_icon;
        public static final int ding_attachment_name = R.id.ding_attachment_name;
        public static final int ding_attachment_remove = R.id.ding_attachment_remove;
        public static final int ding_attachment_size = R.id.ding_attachment_size;
        public static final int ding_attachment_type = R.id.ding_attachment_type;
        public static final int ding_audio_duration = R.id.ding_audio_duration;
        public static final int ding_audio_play_btn = R.id.ding_audio_play_btn;
        public static final int ding_audio_play_btn_view_stub = R.id.ding_audio_play_btn_view_stub;
        public static final int ding_audio_track = R.id.ding_audio_track;
        public static final int ding_audio_track_view = R.id.ding_audio_track_view;
        public static final int ding_choose_notifytime_container = R.id.ding_choose_notifytime_container;
        public static final int ding_choose_text = R.id.ding_choose_text;
        public static final int ding_choose_type_container = R.id.ding_choose_type_container;
        public static final int ding_comment_container = R.id.ding_comment_container;
        public static final int ding_content_atta_title = R.id.ding_content_atta_title;
        public static final int ding_content_attachment_container = R.id.ding_content_attachment_container;
        public static final int ding_content_image_view = R.id.ding_content_image_view;
        public static final int ding_content_text = R.id.ding_content_text;
        public static final int ding_content_tv = R.id.ding_content_tv;
        public static final int ding_content_video_image_view = R.id.ding_content_video_image_view;
        public static final int ding_content_view_container = R.id.ding_content_view_container;
        public static final int ding_create_time = R.id.ding_create_time;
        public static final int ding_detail_comment_container = R.id.ding_detail_comment_container;
        public static final int ding_detail_container = R.id.ding_detail_container;
        public static final int ding_detail_morestatus = R.id.ding_detail_morestatus;
        public static final int ding_file_message_icon = R.id.ding_file_message_icon;
        public static final int ding_file_message_name = R.id.ding_file_message_name;
        public static final int ding_file_message_size = R.id.ding_file_message_size;
        public static final int ding_function_tips = R.id.ding_function_tips;
        public static final int ding_image_message_view = R.id.ding_image_message_view;
        public static final int ding_important_grade_container = R.id.ding_important_grade_container;
        public static final int ding_item_divider1 = R.id.ding_item_divider1;
        public static final int ding_item_divider2 = R.id.ding_item_divider2;
        public static final int ding_item_divider3 = R.id.ding_item_divider3;
        public static final int ding_list_atta_icon = R.id.ding_list_atta_icon;
        public static final int ding_list_container = R.id.ding_list_container;
        public static final int ding_list_item_more_ic = R.id.ding_list_item_more_ic;
        public static final int ding_message_video_image_view = R.id.ding_message_video_image_view;
        public static final int ding_notify_include = R.id.ding_notify_include;
        public static final int ding_receiver_container = R.id.ding_receiver_container;
        public static final int ding_receiver_name_layout = R.id.ding_receiver_name_layout;
        public static final int ding_receiver_read_status = R.id.ding_receiver_read_status;
        public static final int ding_receiver_source = R.id.ding_receiver_source;
        public static final int ding_receiver_text = R.id.ding_receiver_text;
        public static final int ding_schedule_if = R.id.ding_schedule_if;
        public static final int ding_send_divider = R.id.ding_send_divider;
        public static final int ding_sender_avatar = R.id.ding_sender_avatar;
        public static final int ding_sender_name = R.id.ding_sender_name;
        public static final int ding_sender_org_name = R.id.ding_sender_org_name;
        public static final int ding_show_notify_demo = R.id.ding_show_notify_demo;
        public static final int ding_singlechat_include = R.id.ding_singlechat_include;
        public static final int ding_source = R.id.ding_source;
        public static final int ding_text_message = R.id.ding_text_message;
        public static final int ding_time = R.id.ding_time;
        public static final int ding_timer_icon = R.id.ding_timer_icon;
        public static final int ding_timer_include = R.id.ding_timer_include;
        public static final int ding_timer_label = R.id.ding_timer_label;
        public static final int ding_timer_time = R.id.ding_timer_time;
        public static final int ding_type_container = R.id.ding_type_container;
        public static final int ding_type_desc = R.id.ding_type_desc;
        public static final int ding_type_name = R.id.ding_type_name;
        public static final int ding_type_root = R.id.ding_type_root;
        public static final int ding_unread_tip = R.id.ding_unread_tip;
        public static final int ding_url_item_view = R.id.ding_url_item_view;
        public static final int divider = R.id.divider;
        public static final int divider_line = R.id.divider_line;
        public static final int divider_link_url = R.id.divider_link_url;
        public static final int ed_apply_info = R.id.ed_apply_info;
        public static final int et_remark = R.id.et_remark;
        public static final int extend_item = R.id.extend_item;
        public static final int feedback = R.id.feedback;
        public static final int filter_at_user = R.id.filter_at_user;
        public static final int filter_sender = R.id.filter_sender;
        public static final int filter_time = R.id.filter_time;
        public static final int fl_content_container = R.id.fl_content_container;
        public static final int fl_fragment_container = R.id.fl_fragment_container;
        public static final int fragment_container = R.id.fragment_container;
        public static final int fy_group_of_qr_code = R.id.fy_group_of_qr_code;
        public static final int group_announcement_container = R.id.group_announcement_container;
        /**
         * Also declared in the id holder at the end of this class, and both copies hold
         * R.id.group_announcement_content.
         */
        public static final int group_announcement_content = R.id.group_announcement_content;
        public static final int group_announcement_ding_icon = R.id.group_announcement_ding_icon;
        public static final int group_announcement_footer_icon = R.id.group_announcement_footer_icon;
        public static final int group_announcement_footer_text = R.id.group_announcement_footer_text;
        public static final int group_announcement_header_icon = R.id.group_announcement_header_icon;
        public static final int group_announcement_header_title = R.id.group_announcement_header_title;
        public static final int group_list = R.id.group_list;
        public static final int group_tag = R.id.group_tag;
        public static final int header_fill_view = R.id.header_fill_view;
        public static final int header_mini_profile_avatar = R.id.header_mini_profile_avatar;
        public static final int header_mini_profile_status = R.id.header_mini_profile_status;
        public static final int header_mini_profile_status_container = R.id.header_mini_profile_status_container;
        public static final int home_session_search_view = R.id.home_session_search_view;
        public static final int icon_font_link_copy = R.id.icon_font_link_copy;
        public static final int id_fragment_message_container = R.id.id_fragment_message_container;
        public static final int if_icon_remove = R.id.if_icon_remove;
        public static final int image1 = R.id.image1;
        public static final int image_file = R.id.image_file;
        public static final int img_play = R.id.img_play;
        public static final int img_right_icon = R.id.img_right_icon;
        public static final int item_layout = R.id.item_layout;
        public static final int item_message_data = R.id.item_message_data;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_chat_merge_forward_image = R.id.iv_chat_merge_forward_image;
        public static final int iv_copy = R.id.iv_copy;
        public static final int iv_file_flag = R.id.iv_file_flag;
        public static final int iv_file_icon = R.id.iv_file_icon;
        public static final int iv_file_image = R.id.iv_file_image;
        public static final int iv_gradient_bg = R.id.iv_gradient_bg;
        public static final int iv_icon_pc = R.id.iv_icon_pc;
        public static final int iv_msg_preview = R.id.iv_msg_preview;
        public static final int iv_org_auth = R.id.iv_org_auth;
        public static final int iv_org_icon = R.id.iv_org_icon;
        public static final int iv_picture = R.id.iv_picture;
        public static final int iv_quote_img = R.id.iv_quote_img;
        public static final int iv_remind = R.id.iv_remind;
        public static final int iv_sender_avatar = R.id.iv_sender_avatar;
        public static final int iv_tips = R.id.iv_tips;
        public static final int layout_at_my_role = R.id.layout_at_my_role;
        public static final int layout_click_interaction2 = R.id.layout_click_interaction2;
        public static final int layout_create_new = R.id.layout_create_new;
        public static final int layout_reply = R.id.layout_reply;
        public static final int layout_video = R.id.layout_video;
        public static final int line = R.id.line;
        public static final int list_empty_view = R.id.list_empty_view;
        public static final int ll_add_operation_tips = R.id.ll_add_operation_tips;
        public static final int ll_desc = R.id.ll_desc;
        public static final int ll_developer = R.id.ll_developer;
        public static final int ll_fragment_container = R.id.ll_fragment_container;
        public static final int ll_header_full_name = R.id.ll_header_full_name;
        public static final int ll_item_custom_file = R.id.ll_item_custom_file;
        public static final int ll_link_and_copy = R.id.ll_link_and_copy;
        public static final int ll_link_card = R.id.ll_link_card;
        public static final int ll_main_content = R.id.ll_main_content;
        public static final int ll_name = R.id.ll_name;
        public static final int ll_pad_icon = R.id.ll_pad_icon;
        public static final int ll_pc_icon = R.id.ll_pc_icon;
        public static final int ll_preview = R.id.ll_preview;
        public static final int ll_quote_area = R.id.ll_quote_area;
        public static final int ll_reply_content = R.id.ll_reply_content;
        public static final int ll_reply_content_container = R.id.ll_reply_content_container;
        public static final int ll_reply_emotion = R.id.ll_reply_emotion;
        public static final int ll_reply_root_container = R.id.ll_reply_root_container;
        public static final int ll_source = R.id.ll_source;
        public static final int ll_tip = R.id.ll_tip;
        public static final int ll_top_time_divider = R.id.ll_top_time_divider;
        public static final int lv_content = R.id.lv_content;
        public static final int ly_container = R.id.ly_container;
        public static final int map_container = R.id.map_container;
        public static final int menu_bottom_divider = R.id.menu_bottom_divider;
        public static final int menu_disband = R.id.menu_disband;
        public static final int menu_item = R.id.menu_item;
        public static final int menu_item_ads_view = R.id.menu_item_ads_view;
        public static final int menu_item_arrow = R.id.menu_item_arrow;
        public static final int menu_item_desc = R.id.menu_item_desc;
        public static final int menu_item_tips = R.id.menu_item_tips;
        public static final int menu_item_title = R.id.menu_item_title;
        public static final int menu_item_toggle = R.id.menu_item_toggle;
        public static final int menu_top_divider = R.id.menu_top_divider;
        public static final int message_ding_icon = R.id.message_ding_icon;
        public static final int message_header_stub = R.id.message_header_stub;
        public static final int message_root_container = R.id.message_root_container;
        public static final int more_item = R.id.more_item;
        public static final int name = R.id.name;
        public static final int profile_content = R.id.profile_content;
        public static final int read_unread_function_container = R.id.read_unread_function_container;
        public static final int read_unread_list_container = R.id.read_unread_list_container;
        public static final int right_item = R.id.right_item;
        public static final int rl_avatar = R.id.rl_avatar;
        public static final int rl_content = R.id.rl_content;
        public static final int rl_content_container_view_stub = R.id.rl_content_container_view_stub;
        public static final int rl_link_container = R.id.rl_link_container;
        public static final int rl_link_root_container = R.id.rl_link_root_container;
        public static final int rl_menu_item = R.id.rl_menu_item;
        public static final int rl_progress = R.id.rl_progress;
        public static final int rl_reply_text = R.id.rl_reply_text;
        public static final int robot_avatar = R.id.robot_avatar;
        public static final int robot_market = R.id.robot_market;
        public static final int robot_profile = R.id.robot_profile;
        public static final int robot_setting = R.id.robot_setting;
        public static final int rv_chat_merge_forward_detail = R.id.rv_chat_merge_forward_detail;
        public static final int rv_combine_message_detail = R.id.rv_combine_message_detail;
        public static final int search_widget = R.id.search_widget;
        public static final int shimmer_view_container = R.id.shimmer_view_container;
        public static final int special_focus_recycler_view = R.id.special_focus_recycler_view;
        public static final int stickyListView = R.id.stickyListView;
        public static final int stub_svr_layout = R.id.stub_svr_layout;
        public static final int tag_first = R.id.tag_first;
        public static final int tag_second = R.id.tag_second;
        public static final int tv_add_action_desc = R.id.tv_add_action_desc;
        public static final int tv_add_action_text = R.id.tv_add_action_text;
        public static final int tv_all_group = R.id.tv_all_group;
        public static final int tv_avatar_oto = R.id.tv_avatar_oto;
        public static final int tv_collaboration_desc = R.id.tv_collaboration_desc;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_creator_tip = R.id.tv_creator_tip;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_des = R.id.tv_des;
        public static final int tv_desc_content = R.id.tv_desc_content;
        public static final int tv_developer = R.id.tv_developer;
        public static final int tv_disband_group_tip = R.id.tv_disband_group_tip;
        public static final int tv_file_desc = R.id.tv_file_desc;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_group_name = R.id.tv_group_name;
        public static final int tv_group_share = R.id.tv_group_share;
        public static final int tv_header_im_status = R.id.tv_header_im_status;
        public static final int tv_icon = R.id.tv_icon;
        public static final int tv_inactive = R.id.tv_inactive;
        public static final int tv_info = R.id.tv_info;
        public static final int tv_letter = R.id.tv_letter;
        public static final int tv_link_content_load_status = R.id.tv_link_content_load_status;
        public static final int tv_list_tips = R.id.tv_list_tips;
        public static final int tv_merge_forward_content = R.id.tv_merge_forward_content;
        public static final int tv_merge_forward_title = R.id.tv_merge_forward_title;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_org = R.id.tv_org;
        public static final int tv_org_name = R.id.tv_org_name;
        public static final int tv_origin_link = R.id.tv_origin_link;
        public static final int tv_platform_icon = R.id.tv_platform_icon;
        public static final int tv_platform_name = R.id.tv_platform_name;
        public static final int tv_quote_text = R.id.tv_quote_text;
        public static final int tv_quote_translation_text = R.id.tv_quote_translation_text;
        public static final int tv_reply_emotion = R.id.tv_reply_emotion;
        public static final int tv_reply_icon_emotion = R.id.tv_reply_icon_emotion;
        public static final int tv_reply_icon_tips = R.id.tv_reply_icon_tips;
        public static final int tv_reply_text = R.id.tv_reply_text;
        public static final int tv_reply_tips = R.id.tv_reply_tips;
        public static final int tv_robot = R.id.tv_robot;
        public static final int tv_robot_add = R.id.tv_robot_add;
        public static final int tv_robot_add_tip = R.id.tv_robot_add_tip;
        public static final int tv_robot_chat = R.id.tv_robot_chat;
        public static final int tv_robot_name = R.id.tv_robot_name;
        public static final int tv_role = R.id.tv_role;
        public static final int tv_search_result_summary = R.id.tv_search_result_summary;
        public static final int tv_send_nick = R.id.tv_send_nick;
        public static final int tv_send_time = R.id.tv_send_time;
        public static final int tv_sender_name = R.id.tv_sender_name;
        public static final int tv_source_from = R.id.tv_source_from;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_top_time = R.id.tv_top_time;
        public static final int tv_user_dep = R.id.tv_user_dep;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_user_tag = R.id.tv_user_tag;
        public static final int tv_video_size = R.id.tv_video_size;
        public static final int tv_video_time = R.id.tv_video_time;
        public static final int unread_tip_no_remind = R.id.unread_tip_no_remind;
        public static final int unread_tip_remind = R.id.unread_tip_remind;
        public static final int url_container = R.id.url_container;
        public static final int url_ding_content = R.id.url_ding_content;
        public static final int url_ding_icon = R.id.url_ding_icon;
        public static final int url_ding_title = R.id.url_ding_title;
        public static final int user_header_full_name = R.id.user_header_full_name;
        public static final int user_profile_avatar = R.id.user_profile_avatar;
        public static final int user_profile_header = R.id.user_profile_header;
        public static final int user_status_tips = R.id.user_status_tips;
        public static final int v_custom_file_tips = R.id.v_custom_file_tips;
        public static final int v_watermark = R.id.v_watermark;
        public static final int video_duration = R.id.video_duration;
        public static final int video_img = R.id.video_img;
        public static final int video_size = R.id.video_size;
        public static final int view_fill = R.id.view_fill;
        public static final int view_pager = R.id.view_pager;
        public static final int view_search = R.id.view_search;
        public static final int view_stub_receiver = R.id.view_stub_receiver;
        public static final int voice_play_view_container = R.id.voice_play_view_container;
        public static final int vs_status = R.id.vs_status;
    }

    /**
     * View ids from R.id kept apart from IdResources. None of these nine names appears in any
     * other holder in this class.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int aiv_user = R.id.aiv_user;
        public static final int cell_checkbox = R.id.cell_checkbox;
        public static final int group_count = R.id.group_count;
        public static final int group_title = R.id.group_title;
        public static final int iv_group_tag = R.id.iv_group_tag;
        public static final int session_icon = R.id.session_icon;
        public static final int tv_remove = R.id.tv_remove;
        public static final int tv_unit_name = R.id.tv_unit_name;
        public static final int tv_username = R.id.tv_username;
    }

    /**
     * Layout ids from R.layout in ASCII name order. The three banner layouts sit in the lowercase
     * layout holder instead and are not repeated here.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int actbar_button = R.layout.actbar_button;
        public static final int actbar_text_btn = R.layout.actbar_text_btn;
        public static final int action_bar_back_dark = R.layout.action_bar_back_dark;
        public static final int activity_chat_merge_forward_message_detail = R.layout.activity_chat_merge_forward_message_detail;
        public static final int activity_combine_message_detail = R.layout.activity_combine_message_detail;
        public static final int activity_dialog_share_v2 = R.layout.activity_dialog_share_v2;
        public static final int activity_ding_create = R.layout.activity_ding_create;
        public static final int activity_ding_list = R.layout.activity_ding_list;
        public static final int activity_group_conversation = R.layout.activity_group_conversation;
        public static final int activity_group_of_qrcode = R.layout.activity_group_of_qrcode;
        public static final int activity_join_group_apply = R.layout.activity_join_group_apply;
        public static final int activity_read_unread_list = R.layout.activity_read_unread_list;
        public static final int activity_remove_my_added_member = R.layout.activity_remove_my_added_member;
        public static final int activity_robot_middle = R.layout.activity_robot_middle;
        public static final int activity_send_group_apply = R.layout.activity_send_group_apply;
        public static final int activity_share_result = R.layout.activity_share_result;
        public static final int activity_special_focus = R.layout.activity_special_focus;
        public static final int activity_taurus_map = R.layout.activity_taurus_map;
        public static final int activity_user_im_robot_template_profile = R.layout.activity_user_im_robot_template_profile;
        public static final int chat_merge_forward_detail_item = R.layout.chat_merge_forward_detail_item;
        public static final int chat_merge_forward_file_item = R.layout.chat_merge_forward_file_item;
        public static final int chat_merge_forward_folder_item = R.layout.chat_merge_forward_folder_item;
        public static final int chat_merge_forward_image_item = R.layout.chat_merge_forward_image_item;
        public static final int chat_merge_forward_link_item = R.layout.chat_merge_forward_link_item;
        public static final int chatting_item_from = R.layout.chatting_item_from;
        public static final int chatting_item_from_linkurl = R.layout.chatting_item_from_linkurl;
        public static final int chatting_item_from_picture = R.layout.chatting_item_from_picture;
        public static final int chatting_item_from_reply_msg = R.layout.chatting_item_from_reply_msg;
        public static final int chatting_item_from_text = R.layout.chatting_item_from_text;
        public static final int chatting_item_from_voice = R.layout.chatting_item_from_voice;
        public static final int chatting_item_markdown_from = R.layout.chatting_item_markdown_from;
        public static final int chatting_item_markdown_to = R.layout.chatting_item_markdown_to;
        public static final int chatting_item_merge_forward = R.layout.chatting_item_merge_forward;
        public static final int chatting_item_to = R.layout.chatting_item_to;
        public static final int chatting_item_to_interactive_card = R.layout.chatting_item_to_interactive_card;
        public static final int chatting_item_to_linkurl = R.layout.chatting_item_to_linkurl;
        public static final int chatting_item_to_picture = R.layout.chatting_item_to_picture;
        public static final int chatting_item_to_text = R.layout.chatting_item_to_text;
        public static final int chatting_item_to_voice = R.layout.chatting_item_to_voice;
        public static final int chatting_newding_item_from_attachment = R.layout.chatting_newding_item_from_attachment;
        public static final int chatting_newding_item_to_attachment = R.layout.chatting_newding_item_to_attachment;
        public static final int con_setting_menu_item_add_new_member_plugin = R.layout.con_setting_menu_item_add_new_member_plugin;
        public static final int con_setting_menu_item_disband_plugin = R.layout.con_setting_menu_item_disband_plugin;
        public static final int con_setting_menu_item_pure_text_plugin = R.layout.con_setting_menu_item_pure_text_plugin;
        public static final int con_setting_menu_item_toggle = R.layout.con_setting_menu_item_toggle;
        public static final int con_setting_menu_item_user_profile_plugin = R.layout.con_setting_menu_item_user_profile_plugin;
        public static final int con_setting_menu_nav_item_plugin = R.layout.con_setting_menu_nav_item_plugin;
        public static final int con_setting_qrcode_plugin = R.layout.con_setting_qrcode_plugin;
        public static final int delete_create_group_member_item = R.layout.delete_create_group_member_item;
        public static final int ding_attachment_item_view = R.layout.ding_attachment_item_view;
        public static final int ding_audio_message_view = R.layout.ding_audio_message_view;
        public static final int ding_content_attachment_view = R.layout.ding_content_attachment_view;
        public static final int ding_content_audio_view = R.layout.ding_content_audio_view;
        public static final int ding_content_image_view = R.layout.ding_content_image_view;
        public static final int ding_content_layout_container = R.layout.ding_content_layout_container;
        public static final int ding_content_text_view = R.layout.ding_content_text_view;
        public static final int ding_content_video_view = R.layout.ding_content_video_view;
        public static final int ding_content_with_attachment_layout_container = R.layout.ding_content_with_attachment_layout_container;
        public static final int ding_create_ding_container = R.layout.ding_create_ding_container;
        public static final int ding_create_edit_view = R.layout.ding_create_edit_view;
        public static final int ding_detail_attachment_view = R.layout.ding_detail_attachment_view;
        public static final int ding_detail_attalist_item = R.layout.ding_detail_attalist_item;
        public static final int ding_detail_view = R.layout.ding_detail_view;
        public static final int ding_file_message_view = R.layout.ding_file_message_view;
        public static final int ding_group_receivers_layout = R.layout.ding_group_receivers_layout;
        public static final int ding_image_message_view = R.layout.ding_image_message_view;
        public static final int ding_jsapi_create_edit_view = R.layout.ding_jsapi_create_edit_view;
        public static final int ding_jsapi_url_item_view = R.layout.ding_jsapi_url_item_view;
        public static final int ding_list_actionbar_back = R.layout.ding_list_actionbar_back;
        public static final int ding_message_video_view = R.layout.ding_message_video_view;
        public static final int ding_newding_detail = R.layout.ding_newding_detail;
        public static final int ding_single_receiver_layout = R.layout.ding_single_receiver_layout;
        public static final int ding_text_message_view = R.layout.ding_text_message_view;
        public static final int ding_type_recycler_view = R.layout.ding_type_recycler_view;
        public static final int ding_type_widget = R.layout.ding_type_widget;
        public static final int fragment_chat_record_search = R.layout.fragment_chat_record_search;
        public static final int fragment_message = R.layout.fragment_message;
        public static final int fragment_new_group_conversation = R.layout.fragment_new_group_conversation;
        public static final int group_item_layout = R.layout.group_item_layout;
        public static final int header_at_all = R.layout.header_at_all;
        public static final int header_check = R.layout.header_check;
        public static final int header_menu = R.layout.header_menu;
        public static final int home_header_widget_title = R.layout.home_header_widget_title;
        public static final int im_activity_chat_member_new = R.layout.im_activity_chat_member_new;
        public static final int im_chatting_item_from_interactive_card = R.layout.im_chatting_item_from_interactive_card;
        public static final int im_conversation_top_banner = R.layout.im_conversation_top_banner;
        public static final int im_member_item_new = R.layout.im_member_item_new;
        public static final int item_chat_record = R.layout.item_chat_record;
        public static final int item_chatmsg_classify_file = R.layout.item_chatmsg_classify_file;
        public static final int item_chatmsg_classify_link = R.layout.item_chatmsg_classify_link;
        public static final int item_chatmsg_classify_picture = R.layout.item_chatmsg_classify_picture;
        public static final int item_remove_my_added_members = R.layout.item_remove_my_added_members;
        public static final int layout_chatmsg_classify = R.layout.layout_chatmsg_classify;
        public static final int layout_session_custom_header = R.layout.layout_session_custom_header;
        public static final int layout_taurus_session_header_network = R.layout.layout_taurus_session_header_network;
        public static final int login_header_view_layout = R.layout.login_header_view_layout;
        public static final int message_box_item_view = R.layout.message_box_item_view;
        public static final int taurus_chatting_group_announcement_item = R.layout.taurus_chatting_group_announcement_item;
        public static final int taurus_home_session_search_view = R.layout.taurus_home_session_search_view;
        public static final int template_label_text_view = R.layout.template_label_text_view;
        public static final int view_stub_share_file = R.layout.view_stub_share_file;
    }

    /**
     * String resource ids from R.string in ASCII name order, which is why dingCommentPageUrl
     * precedes ding_all_read. Each field is an id for a string resource, not the text.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int act_member = R.string.act_member;
        public static final int action_add = R.string.action_add;
        public static final int and_msg_forward_failed = R.string.and_msg_forward_failed;
        public static final int announce_group = R.string.announce_group;
        public static final int app_ding_type_desc = R.string.app_ding_type_desc;
        public static final int app_ding_type_name = R.string.app_ding_type_name;
        public static final int audio_duration_format = R.string.audio_duration_format;
        public static final int back_string = R.string.back_string;
        public static final int calendar_just_now = R.string.calendar_just_now;
        public static final int calendar_today = R.string.calendar_today;
        public static final int can_stay_in_app = R.string.can_stay_in_app;
        /**
         * Repeated in the string holder below, with the same R.string.cancel value.
         */
        public static final int cancel = R.string.cancel;
        public static final int chat_action_bar_title_file = R.string.chat_action_bar_title_file;
        public static final int chat_copy_is_success = R.string.chat_copy_is_success;
        public static final int chat_forward_decrypt_confirm_msg = R.string.chat_forward_decrypt_confirm_msg;
        public static final int chat_forward_decrypt_confirm_no = R.string.chat_forward_decrypt_confirm_no;
        public static final int chat_forward_decrypt_confirm_yes = R.string.chat_forward_decrypt_confirm_yes;
        public static final int chat_menu_copy = R.string.chat_menu_copy;
        public static final int choose_at_least_one_mem = R.string.choose_at_least_one_mem;
        public static final int choose_limit = R.string.choose_limit;
        public static final int classify_info = R.string.classify_info;
        public static final int combine_message_detail_title = R.string.combine_message_detail_title;
        public static final int contact_not_support_interconnection = R.string.contact_not_support_interconnection;
        public static final int contact_select_tips_reach_limit = R.string.contact_select_tips_reach_limit;
        public static final int contact_service_not_avaliable = R.string.contact_service_not_avaliable;
        public static final int conv_degrade_gray_tips = R.string.conv_degrade_gray_tips;
        public static final int conversation_ban = R.string.conversation_ban;
        public static final int conversation_create_guide = R.string.conversation_create_guide;
        public static final int conversation_disband_ok = R.string.conversation_disband_ok;
        public static final int conversation_disband_tip = R.string.conversation_disband_tip;
        public static final int conversation_disbanding = R.string.conversation_disbanding;
        public static final int conversation_owner = R.string.conversation_owner;
        public static final int conversation_title = R.string.conversation_title;
        public static final int conversation_title_at = R.string.conversation_title_at;
        public static final int conversation_title_remove = R.string.conversation_title_remove;
        public static final int conversation_title_transmit = R.string.conversation_title_transmit;
        public static final int copy_to_clipboard_success = R.string.copy_to_clipboard_success;
        public static final int create_burn_chat_conversation = R.string.create_burn_chat_conversation;
        public static final int create_chat_error = R.string.create_chat_error;
        public static final int create_conversation_choose_limit = R.string.create_conversation_choose_limit;
        public static final int create_ding = R.string.create_ding;
        public static final int create_group_error = R.string.create_group_error;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_send_more_title = R.string.dialog_send_more_title;
        public static final int dialog_send_title = R.string.dialog_send_title;
        public static final int dialog_share_fail_content = R.string.dialog_share_fail_content;
        public static final int dialog_share_fail_size_b = R.string.dialog_share_fail_size_b;
        public static final int dialog_share_fail_size_gb = R.string.dialog_share_fail_size_gb;
        public static final int dialog_share_fail_size_kb = R.string.dialog_share_fail_size_kb;
        public static final int dialog_share_fail_size_mb = R.string.dialog_share_fail_size_mb;
        public static final int dialog_share_fail_title = R.string.dialog_share_fail_title;
        public static final int dialog_share_remark_max_length = R.string.dialog_share_remark_max_length;
        public static final int dialog_sure = R.string.dialog_sure;
        public static final int dingCommentPageUrl = R.string.dingCommentPageUrl;
        public static final int ding_all_read = R.string.ding_all_read;
        public static final int ding_announcement_jump_error = R.string.ding_announcement_jump_error;
        /**
         * Also in the string holder below, and both hold R.string.ding_announcement_title.
         */
        public static final int ding_announcement_title = R.string.ding_announcement_title;
        public static final int ding_attachent_choose_tip = R.string.ding_attachent_choose_tip;
        public static final int ding_attachent_defaulttext = R.string.ding_attachent_defaulttext;
        public static final int ding_attachent_emptymsg_tip = R.string.ding_attachent_emptymsg_tip;
        public static final int ding_attachent_num = R.string.ding_attachent_num;
        public static final int ding_attachent_type_unknow = R.string.ding_attachent_type_unknow;
        public static final int ding_attachent_withdrawn_tip = R.string.ding_attachent_withdrawn_tip;
        public static final int ding_attachment_title = R.string.ding_attachment_title;
        public static final int ding_create_choose_attachment = R.string.ding_create_choose_attachment;
        public static final int ding_create_choose_attachment_xc = R.string.ding_create_choose_attachment_xc;
        public static final int ding_detail_receiver = R.string.ding_detail_receiver;
        public static final int ding_detail_receiverss = R.string.ding_detail_receiverss;
        public static final int ding_detail_title = R.string.ding_detail_title;
        public static final int ding_function_tips = R.string.ding_function_tips;
        public static final int ding_large_group_close = R.string.ding_large_group_close;
        public static final int ding_list_schedule = R.string.ding_list_schedule;
        public static final int ding_list_tab_all = R.string.ding_list_tab_all;
        public static final int ding_list_tab_comment = R.string.ding_list_tab_comment;
        public static final int ding_list_tab_sent = R.string.ding_list_tab_sent;
        public static final int ding_list_tab_unread = R.string.ding_list_tab_unread;
        public static final int ding_message_summary_format = R.string.ding_message_summary_format;
        public static final int ding_modify = R.string.ding_modify;
        public static final int ding_modify_cancle_negative = R.string.ding_modify_cancle_negative;
        public static final int ding_modify_cancle_positive = R.string.ding_modify_cancle_positive;
        public static final int ding_modify_cancle_tip = R.string.ding_modify_cancle_tip;
        public static final int ding_modify_finish = R.string.ding_modify_finish;
        public static final int ding_modify_notify_negative = R.string.ding_modify_notify_negative;
        public static final int ding_modify_notify_positive = R.string.ding_modify_notify_positive;
        public static final int ding_modify_notify_tip = R.string.ding_modify_notify_tip;
        public static final int ding_msg_input_tip = R.string.ding_msg_input_tip;
        public static final int ding_multi_receiver_format = R.string.ding_multi_receiver_format;
        public static final int ding_notify = R.string.ding_notify;
        public static final int ding_notify_time_10 = R.string.ding_notify_time_10;
        public static final int ding_notify_time_15 = R.string.ding_notify_time_15;
        public static final int ding_notify_time_5 = R.string.ding_notify_time_5;
        public static final int ding_notify_time_label = R.string.ding_notify_time_label;
        public static final int ding_notify_time_title = R.string.ding_notify_time_title;
        public static final int ding_notify_tips = R.string.ding_notify_tips;
        public static final int ding_notify_tips_choosed = R.string.ding_notify_tips_choosed;
        public static final int ding_notify_type_label = R.string.ding_notify_type_label;
        public static final int ding_notify_type_title = R.string.ding_notify_type_title;
        public static final int ding_oper_delete = R.string.ding_oper_delete;
        public static final int ding_oper_recall = R.string.ding_oper_recall;
        public static final int ding_parse_default = R.string.ding_parse_default;
        public static final int ding_partial_read = R.string.ding_partial_read;
        public static final int ding_read = R.string.ding_read;
        public static final int ding_receiver_label = R.string.ding_receiver_label;
        public static final int ding_receivers_count_label = R.string.ding_receivers_count_label;
        public static final int ding_receivers_count_label_all_read = R.string.ding_receivers_count_label_all_read;
        public static final int ding_send_check_fail = R.string.ding_send_check_fail;
        public static final int ding_send_failed = R.string.ding_send_failed;
        public static final int ding_single_receiver_format = R.string.ding_single_receiver_format;
        public static final int ding_singlechat = R.string.ding_singlechat;
        public static final int ding_singlechat_numtip = R.string.ding_singlechat_numtip;
        public static final int ding_unread = R.string.ding_unread;
        public static final int ding_url_emptymsg_tip = R.string.ding_url_emptymsg_tip;
        public static final int ding_url_jump_error = R.string.ding_url_jump_error;
        public static final int ding_video_summary = R.string.ding_video_summary;
        public static final int ding_warn_update = R.string.ding_warn_update;
        public static final int dinggov_filter_words_tips = R.string.dinggov_filter_words_tips;
        public static final int dinggov_icon_add = R.string.dinggov_icon_add;
        public static final int disable_disk = R.string.disable_disk;
        public static final int domainTag = R.string.domainTag;
        public static final int dt_accessibility_conversation_send = R.string.dt_accessibility_conversation_send;
        public static final int dt_accessibility_conversation_send_link = R.string.dt_accessibility_conversation_send_link;
        public static final int dt_accessibility_conversation_send_notice = R.string.dt_accessibility_conversation_send_notice;
        public static final int dt_accessibility_message_type_link = R.string.dt_accessibility_message_type_link;
        public static final int dt_attachment_type_chat_record = R.string.dt_attachment_type_chat_record;
        public static final int dt_burn_chat_link_text_can_not_copy = R.string.dt_burn_chat_link_text_can_not_copy;
        public static final int dt_combine_mag_recall_dialog_title = R.string.dt_combine_mag_recall_dialog_title;
        public static final int dt_combine_msg_recall_dialog_20_message = R.string.dt_combine_msg_recall_dialog_20_message;
        public static final int dt_combine_msg_recall_tip_AT = R.string.dt_combine_msg_recall_tip_AT;
        public static final int dt_common_go_setting = R.string.dt_common_go_setting;
        public static final int dt_contact_group_empty_create = R.string.dt_contact_group_empty_create;
        public static final int dt_contact_group_empty_join = R.string.dt_contact_group_empty_join;
        public static final int dt_conversation_group_id = R.string.dt_conversation_group_id;
        public static final int dt_conversation_group_id_share = R.string.dt_conversation_group_id_share;
        public static final int dt_im_conversation_setting_admin_title = R.string.dt_im_conversation_setting_admin_title;
        public static final int dt_im_conversation_settings_my_group_nick = R.string.dt_im_conversation_settings_my_group_nick;
        public static final int dt_im_forward_to_chat = R.string.dt_im_forward_to_chat;
        public static final int dt_im_grouo_member_others = R.string.dt_im_grouo_member_others;
        public static final int dt_im_group_nick_not_set = R.string.dt_im_group_nick_not_set;
        public static final int dt_im_link_convert_to_card_fail = R.string.dt_im_link_convert_to_card_fail;
        public static final int dt_im_link_loading_content = R.string.dt_im_link_loading_content;
        public static final int dt_im_message_batch_forward = R.string.dt_im_message_batch_forward;
        public static final int dt_im_message_merge_forward = R.string.dt_im_message_merge_forward;
        public static final int dt_im_oa_todo_items_without_num = R.string.dt_im_oa_todo_items_without_num;
        public static final int dt_im_rev_at_all_reply_ok = R.string.dt_im_rev_at_all_reply_ok;
        public static final int dt_im_robot_robotmark = R.string.dt_im_robot_robotmark;
        public static final int dt_im_share_link = R.string.dt_im_share_link;
        public static final int dt_im_start_recognise_link = R.string.dt_im_start_recognise_link;
        public static final int dt_im_trans_to_multiple_menu_multi_select = R.string.dt_im_trans_to_multiple_menu_multi_select;
        public static final int dt_im_trans_to_multiple_recipients_exceed_tips = R.string.dt_im_trans_to_multiple_recipients_exceed_tips;
        public static final int dt_msg_transform_ing = R.string.dt_msg_transform_ing;
        public static final int dt_recall_aggregated_card_messages = R.string.dt_recall_aggregated_card_messages;
        public static final int dt_recall_only_self_msg = R.string.dt_recall_only_self_msg;
        public static final int dt_recalled_20_group_member_cannot_see_message = R.string.dt_recalled_20_group_member_cannot_see_message;
        public static final int dt_recalled_group_member_cannot_see_message = R.string.dt_recalled_group_member_cannot_see_message;
        public static final int dt_search_empty_hint_without_keyword = R.string.dt_search_empty_hint_without_keyword;
        public static final int dt_select_contact_title = R.string.dt_select_contact_title;
        public static final int duration_day = R.string.duration_day;
        public static final int duration_hour = R.string.duration_hour;
        public static final int duration_min = R.string.duration_min;
        public static final int duration_month = R.string.duration_month;
        public static final int duration_year = R.string.duration_year;
        public static final int enable_ban_create_group_chat = R.string.enable_ban_create_group_chat;
        public static final int enable_mini_profile_health_code_entry = R.string.enable_mini_profile_health_code_entry;
        public static final int enable_msg_reply = R.string.enable_msg_reply;
        public static final int enable_open_ownness = R.string.enable_open_ownness;
        public static final int encrypt_max_file_size_dialog_cancel = R.string.encrypt_max_file_size_dialog_cancel;
        public static final int encrypt_max_file_size_dialog_confirm = R.string.encrypt_max_file_size_dialog_confirm;
        public static final int encrypt_max_file_size_dialog_message = R.string.encrypt_max_file_size_dialog_message;
        public static final int filter_at_user = R.string.filter_at_user;
        public static final int filter_at_user_select = R.string.filter_at_user_select;
        public static final int filter_sender = R.string.filter_sender;
        public static final int filter_sender_select = R.string.filter_sender_select;
        public static final int filter_time = R.string.filter_time;
        public static final int filter_time_select = R.string.filter_time_select;
        public static final int flash_sms_ding_type_name = R.string.flash_sms_ding_type_name;
        public static final int forwarding_message = R.string.forwarding_message;
        public static final int geo_message_summary = R.string.geo_message_summary;
        public static final int group_announcement_host_daily = R.string.group_announcement_host_daily;
        public static final int group_type_external = R.string.group_type_external;
        public static final int home_menu_create_conv_tips = R.string.home_menu_create_conv_tips;
        public static final int home_menu_create_conversation = R.string.home_menu_create_conversation;
        public static final int home_menu_item_conference = R.string.home_menu_item_conference;
        public static final int huawei_app_id = R.string.huawei_app_id;
        public static final int huawei_app_key = R.string.huawei_app_key;
        public static final int icn_flash = R.string.icn_flash;
        public static final int icon_addperson = R.string.icon_addperson;
        public static final int icon_calendar_others = R.string.icon_calendar_others;
        public static final int icon_file = R.string.icon_file;
        public static final int icon_filesafe = R.string.icon_filesafe;
        public static final int icon_gps_fill = R.string.icon_gps_fill;
        public static final int icon_group_fill = R.string.icon_group_fill;
        public static final int icon_inform = R.string.icon_inform;
        public static final int icon_todo = R.string.icon_todo;
        public static final int icon_wd_insertlink = R.string.icon_wd_insertlink;
        public static final int im_add_robot_forbidden_tips = R.string.im_add_robot_forbidden_tips;
        public static final int im_apply_join_group_title = R.string.im_apply_join_group_title;
        public static final int im_cancel = R.string.im_cancel;
        public static final int im_connecting_0 = R.string.im_connecting_0;
        public static final int im_connecting_1 = R.string.im_connecting_1;
        public static final int im_connecting_2 = R.string.im_connecting_2;
        public static final int im_connecting_3 = R.string.im_connecting_3;
        public static final int im_conv_setting_receive_auto_translate_audio_to_text = R.string.im_conv_setting_receive_auto_translate_audio_to_text;
        public static final int im_conversation_choose_limmittips = R.string.im_conversation_choose_limmittips;
        public static final int im_custom_file_view_holder_tips = R.string.im_custom_file_view_holder_tips;
        public static final int im_data_error = R.string.im_data_error;
        public static final int im_debug_message_parse_tip = R.string.im_debug_message_parse_tip;
        public static final int im_ding_choose_receivers = R.string.im_ding_choose_receivers;
        public static final int im_ding_message_receiver = R.string.im_ding_message_receiver;
        public static final int im_group_annc_sensitive_words = R.string.im_group_annc_sensitive_words;
        public static final int im_group_apply_info_empty = R.string.im_group_apply_info_empty;
        public static final int im_group_apply_reason = R.string.im_group_apply_reason;
        public static final int im_group_param_error = R.string.im_group_param_error;
        public static final int im_group_send_apply_error = R.string.im_group_send_apply_error;
        public static final int im_group_send_apply_success = R.string.im_group_send_apply_success;
        public static final int im_has_move_out_member = R.string.im_has_move_out_member;
        public static final int im_is_deleted = R.string.im_is_deleted;
        public static final int im_is_reset_qrcode = R.string.im_is_reset_qrcode;
        public static final int im_join_group_apply_title = R.string.im_join_group_apply_title;
        public static final int im_join_group_person_num = R.string.im_join_group_person_num;
        public static final int im_join_group_title = R.string.im_join_group_title;
        public static final int im_move_out_all_members = R.string.im_move_out_all_members;
        public static final int im_move_out_member = R.string.im_move_out_member;
        public static final int im_move_out_member_title = R.string.im_move_out_member_title;
        public static final int im_msg_encrypt_fail = R.string.im_msg_encrypt_fail;
        public static final int im_msg_file_upload_failed = R.string.im_msg_file_upload_failed;
        public static final int im_msg_send_invalid_conv = R.string.im_msg_send_invalid_conv;
        public static final int im_msg_send_invalid_message = R.string.im_msg_send_invalid_message;
        public static final int im_open_location_service_tips = R.string.im_open_location_service_tips;
        public static final int im_reset_qrcode = R.string.im_reset_qrcode;
        public static final int im_reset_qrcode_tip = R.string.im_reset_qrcode_tip;
        public static final int im_robot_service_text = R.string.im_robot_service_text;
        public static final int im_save_to_gallery = R.string.im_save_to_gallery;
        public static final int im_scan_error = R.string.im_scan_error;
        public static final int im_send_cspace_file_server_exception = R.string.im_send_cspace_file_server_exception;
        /**
         * Also in the string holder below, and both read R.string.im_send_file_limit_tip.
         */
        public static final int im_send_file_limit_tip = R.string.im_send_file_limit_tip;
        public static final int im_send_success = R.string.im_send_success;
        public static final int im_session_list_empty_tips_all = R.string.im_session_list_empty_tips_all;
        public static final int im_session_list_empty_tips_focus = R.string.im_session_list_empty_tips_focus;
        public static final int im_session_list_empty_tips_sent = R.string.im_session_list_empty_tips_sent;
        public static final int im_session_list_empty_tips_unread = R.string.im_session_list_empty_tips_unread;
        public static final int im_share_success = R.string.im_share_success;
        public static final int im_speechToText = R.string.im_speechToText;
        public static final int im_stay_in_app = R.string.im_stay_in_app;
        public static final int im_strict_group_setting_disband_tips = R.string.im_strict_group_setting_disband_tips;
        public static final int im_syncing_0 = R.string.im_syncing_0;
        public static final int im_syncing_1 = R.string.im_syncing_1;
        public static final int im_syncing_2 = R.string.im_syncing_2;
        public static final int im_syncing_3 = R.string.im_syncing_3;
        public static final int im_unconnected = R.string.im_unconnected;
        public static final int im_user_not_exist = R.string.im_user_not_exist;
        public static final int in_my_local_contact = R.string.in_my_local_contact;
        public static final int interaction_file_msg_size_exceed_limit = R.string.interaction_file_msg_size_exceed_limit;
        public static final int interaction_unsupport_msg_type = R.string.interaction_unsupport_msg_type;
        public static final int loading = R.string.loading;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_group_announce = R.string.lst_msg_tip_group_announce;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int max_send_file_size_im = R.string.max_send_file_size_im;
        public static final int me = R.string.me;
        public static final int meizu_app_id = R.string.meizu_app_id;
        public static final int meizu_app_key = R.string.meizu_app_key;
        public static final int member_count = R.string.member_count;
        public static final int menu_click_update_tips = R.string.menu_click_update_tips;
        public static final int message_low = R.string.message_low;
        public static final int message_more_delete = R.string.message_more_delete;
        public static final int message_receiver_list = R.string.message_receiver_list;
        public static final int message_to_schedule = R.string.message_to_schedule;
        public static final int more = R.string.more;
        public static final int msg_parse_error_tip = R.string.msg_parse_error_tip;
        public static final int msg_recall_failed = R.string.msg_recall_failed;
        public static final int msg_recall_success = R.string.msg_recall_success;
        public static final int msg_recalling = R.string.msg_recalling;
        public static final int msg_transform_audio_to_text_failed = R.string.msg_transform_audio_to_text_failed;
        public static final int my_group_conversation = R.string.my_group_conversation;
        public static final int network_send_fail = R.string.network_send_fail;
        public static final int ok = R.string.ok;
        public static final int oppo_app_key = R.string.oppo_app_key;
        public static final int oppo_app_secret = R.string.oppo_app_secret;
        public static final int ownness_page_path = R.string.ownness_page_path;
        public static final int phone_call_ding_type_desc = R.string.phone_call_ding_type_desc;
        public static final int phone_call_ding_type_name = R.string.phone_call_ding_type_name;
        public static final int please_choose_oldtime_tip = R.string.please_choose_oldtime_tip;
        public static final int please_choose_recipient = R.string.please_choose_recipient;
        public static final int please_choose_time = R.string.please_choose_time;
        public static final int robot_un_use_tips = R.string.robot_un_use_tips;
        public static final int search = R.string.search;
        public static final int select_num_count_format = R.string.select_num_count_format;
        public static final int send = R.string.send;
        public static final int send_msg = R.string.send_msg;
        public static final int service_un_use_tips = R.string.service_un_use_tips;
        public static final int share_content_contains_sensitive_words_log = R.string.share_content_contains_sensitive_words_log;
        public static final int share_text_message_log = R.string.share_text_message_log;
        public static final int sms_ding_type_desc = R.string.sms_ding_type_desc;
        public static final int sms_ding_type_name = R.string.sms_ding_type_name;
        /**
         * Repeated in the string holder below, with the same R.string.sure value.
         */
        public static final int sure = R.string.sure;
        public static final int system_error_send_fail = R.string.system_error_send_fail;
        public static final int taurus_icon_qrcode = R.string.taurus_icon_qrcode;
        public static final int taurus_im_group_announcement = R.string.taurus_im_group_announcement;
        public static final int taurus_im_group_announcement_summary = R.string.taurus_im_group_announcement_summary;
        public static final int taurus_im_incompatiable_encrypt_version = R.string.taurus_im_incompatiable_encrypt_version;
        public static final int taurus_im_invalid_link_params = R.string.taurus_im_invalid_link_params;
        public static final int taurus_im_unsupport_encrypt_version = R.string.taurus_im_unsupport_encrypt_version;
        public static final int taurus_map_location = R.string.taurus_map_location;
        public static final int taurus_v2_icon_conversation_fill = R.string.taurus_v2_icon_conversation_fill;
        public static final int taurus_v2_icon_conversation_line = R.string.taurus_v2_icon_conversation_line;
        public static final int taurus_v2_icon_desktop_phonemute_line = R.string.taurus_v2_icon_desktop_phonemute_line;
        public static final int taurus_v2_icon_notice_line = R.string.taurus_v2_icon_notice_line;
        public static final int taurus_v2_icon_pc_line = R.string.taurus_v2_icon_pc_line;
        public static final int time_ymd2 = R.string.time_ymd2;
        public static final int total_find_chat_record_new = R.string.total_find_chat_record_new;
        public static final int update_title_error = R.string.update_title_error;
        public static final int updating_conversation_title = R.string.updating_conversation_title;
        public static final int user_operator_log_download_image = R.string.user_operator_log_download_image;
        public static final int user_operator_log_preview_image = R.string.user_operator_log_preview_image;
        public static final int user_operator_type_image_download = R.string.user_operator_type_image_download;
        public static final int user_operator_type_image_preview = R.string.user_operator_type_image_preview;
        public static final int video_has_no_cover_pic = R.string.video_has_no_cover_pic;
        public static final int xiaomi_app_id = R.string.xiaomi_app_id;
        public static final int xiaomi_app_key = R.string.xiaomi_app_key;
    }

    /**
     * View ids from R.id under the lowercase name that R itself uses. This holder is separate from
     * Ids and IdResources. Two of its fields repeat IdResources names, with equal values.
     */
    public static final class id {

        private id() {
        }

        /**
         * Same value as IdResources.chatting_title_extension.
         */
        public static final int chatting_title_extension = R.id.chatting_title_extension;
        public static final int group_announcement_banner_close_label = R.id.group_announcement_banner_close_label;
        public static final int group_announcement_banner_content = R.id.group_announcement_banner_content;
        public static final int group_announcement_banner_icon = R.id.group_announcement_banner_icon;
        public static final int group_announcement_banner_packed_icon = R.id.group_announcement_banner_packed_icon;
        public static final int group_announcement_banner_packed_label = R.id.group_announcement_banner_packed_label;
        public static final int group_announcement_banner_title = R.id.group_announcement_banner_title;
        /**
         * Same value as IdResources.group_announcement_content.
         */
        public static final int group_announcement_content = R.id.group_announcement_content;
        public static final int group_announcement_expand_banner = R.id.group_announcement_expand_banner;
        public static final int group_announcement_pack_up = R.id.group_announcement_pack_up;
        public static final int group_announcement_packed_banner = R.id.group_announcement_packed_banner;
        public static final int group_announcement_tittle = R.id.group_announcement_tittle;
    }

    /**
     * Layout ids from R.layout that are not listed in LayoutIds.
     */
    public static final class layout {

        private layout() {
        }

        public static final int taurus_chat_group_ann_banner_container = R.layout.taurus_chat_group_ann_banner_container;
        public static final int taurus_chat_group_ann_banner_expand = R.layout.taurus_chat_group_ann_banner_expand;
        public static final int taurus_chat_group_ann_banner_packed = R.layout.taurus_chat_group_ann_banner_packed;
    }

    /**
     * String ids from R.string. cancel, ding_announcement_title, im_send_file_limit_tip and sure
     * repeat StringIds entries with equal values, and the rest appear only here.
     */
    public static final class string {

        private string() {
        }

        public static final int cancel = R.string.cancel;
        public static final int ding_announcement_title = R.string.ding_announcement_title;
        public static final int group_announcement_delete_failed = R.string.group_announcement_delete_failed;
        public static final int group_announcement_list_failed = R.string.group_announcement_list_failed;
        public static final int group_announcement_publish_failed = R.string.group_announcement_publish_failed;
        public static final int group_announcement_update_failed = R.string.group_announcement_update_failed;
        public static final int im_group_chat_record = R.string.im_group_chat_record;
        public static final int im_search_failed = R.string.im_search_failed;
        public static final int im_self_chat_record = R.string.im_self_chat_record;
        public static final int im_send_file_limit_tip = R.string.im_send_file_limit_tip;
        public static final int im_single_chat_record = R.string.im_single_chat_record;
        public static final int merge_forward_message_tips = R.string.merge_forward_message_tips;
        public static final int message_more_delete_confirmation = R.string.message_more_delete_confirmation;
        public static final int message_more_forward_filter = R.string.message_more_forward_filter;
        public static final int sure = R.string.sure;
    }
}
