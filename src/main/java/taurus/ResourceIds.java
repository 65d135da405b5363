/*
 * Republishes a large set of ids from R. A few drawable ids sit on the outer class itself, and the
 * rest are in nested holders split by resource type; some types have several holders, such as
 * three for dimensions, three for styles, and several each for strings and view ids. Every field
 * is read from the R field of the same name and type, so it holds an int that identifies a
 * resource, never the resource's value. Where two holders list the same R field, both fields hold
 * one id and can be used interchangeably. Where two fields share a name but read different R
 * types, their values differ. If an R field is a compile-time constant its value is inlined at
 * each use; otherwise it is set when its holder first initializes.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds {

    /**
     * Private so that this holder, which carries only static ids, is never instantiated. Every
     * nested holder below has the same kind of private constructor.
     */
    private ResourceIds() {
    }

    /**
     * These drawables sit on the outer class rather than in a nested holder, so callers refer to
     * them directly, for example ResourceIds.file_pdf_36. Set one with setImageResource or load it
     * through Resources.
     */
    public static final int cspace_folder_icon = R.drawable.cspace_folder_icon;
    public static final int file_adoc_36 = R.drawable.file_adoc_36;
    public static final int file_ai_36 = R.drawable.file_ai_36;
    public static final int file_app_36 = R.drawable.file_app_36;
    public static final int file_audio_36 = R.drawable.file_audio_36;
    public static final int file_axls_36 = R.drawable.file_axls_36;
    public static final int file_c4d_36 = R.drawable.file_c4d_36;
    public static final int file_doc_36 = R.drawable.file_doc_36;
    public static final int file_excel_36 = R.drawable.file_excel_36;
    public static final int file_keynot_36 = R.drawable.file_keynot_36;
    public static final int file_link_36 = R.drawable.file_link_36;
    public static final int file_number_36 = R.drawable.file_number_36;
    public static final int file_pages_36 = R.drawable.file_pages_36;
    public static final int file_pdf_36 = R.drawable.file_pdf_36;
    public static final int file_pic_36 = R.drawable.file_pic_36;
    public static final int file_ppt_36 = R.drawable.file_ppt_36;
    public static final int file_psd_36 = R.drawable.file_psd_36;
    public static final int file_sketch_36 = R.drawable.file_sketch_36;
    public static final int file_txt_36 = R.drawable.file_txt_36;
    /**
     * DrawableIds.file_unkonwn below reads a different R.drawable field, so the two are separate
     * resources with separate ids.
     */
    public static final int file_unknown_36 = R.drawable.file_unknown_36;
    public static final int file_video_36 = R.drawable.file_video_36;
    public static final int file_zip_36 = R.drawable.file_zip_36;

    /**
     * String ids. Several of them also appear in StringIds, altStringIds, string or strings. Each
     * such duplicate reads the same R.string field, so the field from either holder gives the same
     * id.
     */
    public static final class AltStringIds {

        private AltStringIds() {
        }

        public static final int dt_common_msg_has_recalled = R.string.dt_common_msg_has_recalled;
        public static final int dt_common_message_deleted = R.string.dt_common_message_deleted;
        /**
         * Although its name starts with icon_, this reads R.string, so it is a string id and must
         * be fetched as text, not as a drawable. The same holds for every icon_ field in this
         * holder.
         */
        public static final int icon_inform = R.string.icon_inform;
        public static final int dt_im_only_group_owner_and_admin_can_edit_announcement = R.string.dt_im_only_group_owner_and_admin_can_edit_announcement;

        public static final int icon_next_arrow = R.string.icon_next_arrow;
        public static final int dt_im_transmit_to_kankan = R.string.dt_im_transmit_to_kankan;
        public static final int icon_kankan = R.string.icon_kankan;
        public static final int XDS_ADoc = R.string.XDS_ADoc;
        public static final int redpackets_enterprise_hint = R.string.redpackets_enterprise_hint;
        public static final int dt_dingtalk_for_happy_new_year = R.string.dt_dingtalk_for_happy_new_year;
        public static final int redpackets_random_hint = R.string.redpackets_random_hint;
        public static final int dt_self_conv_set_top_tips = R.string.dt_self_conv_set_top_tips;
        public static final int dt_self_conv_set_top_success = R.string.dt_self_conv_set_top_success;
        public static final int XDS_ATable = R.string.XDS_ATable;
        /**
         * The same R.string field as string.act_create_conversation, so both fields hold one id.
         */
        public static final int act_create_conversation = R.string.act_create_conversation;
        public static final int act_title_conference = R.string.act_title_conference;
        public static final int action_create = R.string.action_create;
        public static final int add_group_member_operation = R.string.add_group_member_operation;
        public static final int add_member_success = R.string.add_member_success;
        public static final int adding = R.string.adding;
        public static final int and_back_third_app = R.string.and_back_third_app;
        public static final int and_black_list_desc2 = R.string.and_black_list_desc2;
        public static final int and_ding_conversation_not_exist = R.string.and_ding_conversation_not_exist;
        public static final int and_from_system_contact_default_name = R.string.and_from_system_contact_default_name;
        public static final int and_im_group_member_expand_normal_tip = R.string.and_im_group_member_expand_normal_tip;
        public static final int and_im_group_member_expand_strict_tip = R.string.and_im_group_member_expand_strict_tip;
        public static final int and_im_share_not_supported = R.string.and_im_share_not_supported;
        public static final int and_im_share_some_not_supported = R.string.and_im_share_some_not_supported;
        public static final int and_network_no_connection = R.string.and_network_no_connection;
        public static final int and_stay_ding = R.string.and_stay_ding;
        public static final int and_wukong_error_param_error = R.string.and_wukong_error_param_error;
        public static final int at_all_format = R.string.at_all_format;
        public static final int at_all_nick = R.string.at_all_nick;
        public static final int at_enable_location_services_on_your_phone = R.string.at_enable_location_services_on_your_phone;
        public static final int at_settings = R.string.at_settings;
        public static final int audio_in_focues = R.string.audio_in_focues;
        /**
         * cancel and dt_common_cancel read different R.string fields, so they are separate ids
         * even when their texts match.
         */
        public static final int cancel = R.string.cancel;
        public static final int cancel_sticky = R.string.cancel_sticky;
        public static final int chat_action_bar_title_search = R.string.chat_action_bar_title_search;
        public static final int chat_add_app_config = R.string.chat_add_app_config;
        public static final int chat_copy_is_success = R.string.chat_copy_is_success;
        public static final int chat_forward_decrypt_confirm_msg = R.string.chat_forward_decrypt_confirm_msg;
        public static final int chat_forward_decrypt_confirm_no = R.string.chat_forward_decrypt_confirm_no;
        public static final int chat_forward_decrypt_confirm_yes = R.string.chat_forward_decrypt_confirm_yes;
        public static final int chat_forward_dialog_title = R.string.chat_forward_dialog_title;
        public static final int chat_forward_no = R.string.chat_forward_no;
        public static final int chat_forward_yes = R.string.chat_forward_yes;
        public static final int chat_input_edit_hint = R.string.chat_input_edit_hint;
        public static final int chat_menu_copy = R.string.chat_menu_copy;
        public static final int chat_menu_ding_forbidden = R.string.chat_menu_ding_forbidden;
        /**
         * The same R.string field as string.chat_recent_conversation.
         */
        public static final int chat_recent_conversation = R.string.chat_recent_conversation;
        public static final int conversation_clear_success = R.string.conversation_clear_success;
        public static final int conversation_disband_warning = R.string.conversation_disband_warning;
        public static final int conversation_enterprise_prompt_add_member = R.string.conversation_enterprise_prompt_add_member;
        public static final int conversation_kickoff = R.string.conversation_kickoff;
        public static final int conversation_list_clear = R.string.conversation_list_clear;
        public static final int conversation_member = R.string.conversation_member;
        public static final int conversation_member_OO = R.string.conversation_member_OO;
        public static final int conversation_owner = R.string.conversation_owner;
        public static final int conversation_setting = R.string.conversation_setting;
        public static final int conversation_title_limit_tips = R.string.conversation_title_limit_tips;
        /**
         * The same R.string field as strings.create_con_error.
         */
        public static final int create_con_error = R.string.create_con_error;
        /**
         * The same R.string field as string.create_conversation_choose_limit.
         */
        public static final int create_conversation_choose_limit = R.string.create_conversation_choose_limit;
        public static final int create_normal_conversation = R.string.create_normal_conversation;
        public static final int ding_create_pin_first_use_content = R.string.ding_create_pin_first_use_content;
        public static final int ding_filter_tip = R.string.ding_filter_tip;
        public static final int do_later_dialog_img_config = R.string.do_later_dialog_img_config;
        public static final int dt_AT_pull_down_show_detail = R.string.dt_AT_pull_down_show_detail;
        public static final int dt_accessibility_conversation_member_delete = R.string.dt_accessibility_conversation_member_delete;
        public static final int dt_accessibility_conversation_send = R.string.dt_accessibility_conversation_send;
        public static final int dt_accessibility_conversation_send_audio = R.string.dt_accessibility_conversation_send_audio;
        public static final int dt_accessibility_conversation_emotion_default = R.string.dt_accessibility_conversation_emotion_default;
        public static final int dt_accessibility_conversation_favorite = R.string.dt_accessibility_conversation_favorite;
        public static final int dt_emotion_fav_page_title = R.string.dt_emotion_fav_page_title;
        public static final int dt_accessibility_conversation_send_file = R.string.dt_accessibility_conversation_send_file;
        public static final int dt_accessibility_conversation_send_name_card = R.string.dt_accessibility_conversation_send_name_card;
        public static final int dt_accessibility_conversation_send_video = R.string.dt_accessibility_conversation_send_video;
        public static final int dt_accessibility_message_type_video = R.string.dt_accessibility_message_type_video;
        /**
         * The same R.string field as StringIds.dt_all_emoticons.
         */
        public static final int dt_all_emoticons = R.string.dt_all_emoticons;
        public static final int dt_append_text_send_limit = R.string.dt_append_text_send_limit;
        public static final int dt_at_role = R.string.dt_at_role;
        public static final int dt_at_role_with_me = R.string.dt_at_role_with_me;
        public static final int dt_at_role_with_me_prefix = R.string.dt_at_role_with_me_prefix;
        public static final int dt_bomb_from_user_tips_alone = R.string.dt_bomb_from_user_tips_alone;
        public static final int dt_business_add_visit_follow = R.string.dt_business_add_visit_follow;
        public static final int dt_canceled = R.string.dt_canceled;
        public static final int dt_clear_both_chatting_records = R.string.dt_clear_both_chatting_records;
        public static final int dt_clear_both_chatting_records_hint = R.string.dt_clear_both_chatting_records_hint;
        public static final int dt_commom_remove = R.string.dt_commom_remove;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_confirm = R.string.dt_common_confirm;
        public static final int dt_common_continue_forwarding = R.string.dt_common_continue_forwarding;
        public static final int dt_common_continue_forwarding_title = R.string.dt_common_continue_forwarding_title;
        public static final int dt_common_copied = R.string.dt_common_copied;
        public static final int dt_common_function_not_open = R.string.dt_common_function_not_open;
        /**
         * The same R.string field as altStringIds.dt_common_i_know.
         */
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_common_names_count_things = R.string.dt_common_names_count_things;
        public static final int dt_common_names_things = R.string.dt_common_names_things;
        public static final int dt_common_remove_someone_group_role = R.string.dt_common_remove_someone_group_role;
        public static final int dt_common_set_not_now = R.string.dt_common_set_not_now;
        /**
         * One string id for each language entry below, each read from its own R.string field.
         * Adding another entry means adding both the string resource and a field here.
         */
        public static final int dt_common_translate_en_US = R.string.dt_common_translate_en_US;
        public static final int dt_common_translate_ja_JP = R.string.dt_common_translate_ja_JP;
        public static final int dt_common_translate_zh_CN = R.string.dt_common_translate_zh_CN;
        public static final int dt_common_translate_vi_VN = R.string.dt_common_translate_vi_VN;
        public static final int dt_common_translate_tr_TR = R.string.dt_common_translate_tr_TR;
        public static final int dt_common_translate_ar_AE = R.string.dt_common_translate_ar_AE;
        public static final int dt_common_translate_ru_RU = R.string.dt_common_translate_ru_RU;
        public static final int dt_common_translate_fr_FR = R.string.dt_common_translate_fr_FR;
        public static final int dt_common_translate_es_ES = R.string.dt_common_translate_es_ES;
        public static final int dt_common_translate_th_TH = R.string.dt_common_translate_th_TH;
        public static final int dt_common_translate_id_ID = R.string.dt_common_translate_id_ID;
        public static final int dt_common_you = R.string.dt_common_you;
        public static final int dt_message_shield_tip = R.string.dt_message_shield_tip;
        public static final int dt_message_shield_actionsheet_title = R.string.dt_message_shield_actionsheet_title;
        public static final int icon_XDS_rightarrow = R.string.icon_XDS_rightarrow;
        public static final int msg_recall_failed = R.string.msg_recall_failed;
        public static final int dt_combine_msg_recall_tip_AT = R.string.dt_combine_msg_recall_tip_AT;
        public static final int msg_recalling = R.string.msg_recalling;
        public static final int dt_username_recalled_one_message = R.string.dt_username_recalled_one_message;
        public static final int dt_username_recalled_messages = R.string.dt_username_recalled_messages;
        public static final int dt_group_owner_or_admin_recalled_card_message = R.string.dt_group_owner_or_admin_recalled_card_message;
        public static final int dt_recall_aggregated_card_messages = R.string.dt_recall_aggregated_card_messages;
        public static final int dt_recalled_20_group_member_cannot_see_message = R.string.dt_recalled_20_group_member_cannot_see_message;
        public static final int dt_conference_single_normalcall = R.string.dt_conference_single_normalcall;
        public static final int dt_contact_group_empty_create = R.string.dt_contact_group_empty_create;
        public static final int dt_contact_group_empty_join = R.string.dt_contact_group_empty_join;
        public static final int dt_conversation_all_members_tip = R.string.dt_conversation_all_members_tip;
        public static final int dt_conversation_autotranslate_input_placeholder = R.string.dt_conversation_autotranslate_input_placeholder;
        public static final int dt_conversation_dept_tip = R.string.dt_conversation_dept_tip;
        public static final int dt_conversation_group_id_share = R.string.dt_conversation_group_id_share;
        public static final int dt_conversation_list_cell_clear = R.string.dt_conversation_list_cell_clear;
        /**
         * The same R.string field as string.dt_conversation_recommend_chat.
         */
        public static final int dt_conversation_recommend_chat = R.string.dt_conversation_recommend_chat;
        public static final int dt_convlist_cell_action_fold = R.string.dt_convlist_cell_action_fold;
        public static final int dt_convlist_cell_action_unfold = R.string.dt_convlist_cell_action_unfold;
        public static final int dt_convlist_cell_fold_alert_msg = R.string.dt_convlist_cell_fold_alert_msg;
        public static final int dt_convlist_cell_fold_alert_title = R.string.dt_convlist_cell_fold_alert_title;
        public static final int dt_convlist_pin_conversation = R.string.dt_convlist_pin_conversation;
        public static final int dt_convlist_pin_conversation_tips = R.string.dt_convlist_pin_conversation_tips;
        public static final int dt_convlist_unpin_conversation = R.string.dt_convlist_unpin_conversation;
        public static final int dt_convlist_unpin_conversation_tips = R.string.dt_convlist_unpin_conversation_tips;
        public static final int dt_create_group_enterprise_link = R.string.dt_create_group_enterprise_link;
        public static final int dt_create_open_group_enterprise_desc = R.string.dt_create_open_group_enterprise_desc;
        public static final int dt_cspace_decrypt_before_forward_tip = R.string.dt_cspace_decrypt_before_forward_tip;
        public static final int dt_cspace_disable_email_in_protection_mode = R.string.dt_cspace_disable_email_in_protection_mode;
        public static final int dt_cspace_file_has_been_deleted = R.string.dt_cspace_file_has_been_deleted;
        public static final int dt_cspace_new_ali_doc = R.string.dt_cspace_new_ali_doc;
        public static final int dt_cspace_new_ali_excel = R.string.dt_cspace_new_ali_excel;
        public static final int dt_cspace_send_local_file = R.string.dt_cspace_send_local_file;
        public static final int dt_cspace_upload_and_send = R.string.dt_cspace_upload_and_send;
        public static final int dt_ding_guide_popview_title = R.string.dt_ding_guide_popview_title;
        /**
         * The same R.string field as StringIds.dt_dingtalk_for_red_packet_bomb.
         */
        public static final int dt_dingtalk_for_red_packet_bomb = R.string.dt_dingtalk_for_red_packet_bomb;
        public static final int dt_do_later_feature_open_immediately = R.string.dt_do_later_feature_open_immediately;
        public static final int dt_doc_card_smart_doc = R.string.dt_doc_card_smart_doc;
        public static final int dt_drive_send_space_file = R.string.dt_drive_send_space_file;
        public static final int dt_emotion_add_fail_exceedlimiterror = R.string.dt_emotion_add_fail_exceedlimiterror;
        public static final int dt_emotion_store_empty = R.string.dt_emotion_store_empty;
        public static final int dt_encrypt_audio_no_need_authorization_message = R.string.dt_encrypt_audio_no_need_authorization_message;
        public static final int dt_encrypt_message_can_not_favorite = R.string.dt_encrypt_message_can_not_favorite;
        public static final int dt_file_descrpt_dialog_tips = R.string.dt_file_descrpt_dialog_tips;
        public static final int dt_fully_loaded = R.string.dt_fully_loaded;
        public static final int dt_func_conv_close_push_action = R.string.dt_func_conv_close_push_action;
        public static final int dt_func_conv_close_push_tips = R.string.dt_func_conv_close_push_tips;
        public static final int dt_global_tag_title = R.string.dt_global_tag_title;
        public static final int dt_group_cooperative_feature_desc = R.string.dt_group_cooperative_feature_desc;
        public static final int dt_group_cooperative_org_count_AT = R.string.dt_group_cooperative_org_count_AT;
        public static final int dt_group_icon_upgrade = R.string.dt_group_icon_upgrade;
        public static final int dt_group_icon_upgrade_msg = R.string.dt_group_icon_upgrade_msg;
        public static final int dt_group_role_added_by = R.string.dt_group_role_added_by;
        public static final int dt_group_searchable_first_content = R.string.dt_group_searchable_first_content;
        public static final int dt_group_searchable_first_title = R.string.dt_group_searchable_first_title;
        public static final int dt_group_type_cooperative = R.string.dt_group_type_cooperative;
        public static final int dt_group_type_picker_title = R.string.dt_group_type_picker_title;
        public static final int dt_group_upgrade_success = R.string.dt_group_upgrade_success;
        public static final int dt_has_load_num = R.string.dt_has_load_num;
        public static final int dt_i18n_group_mutual_translate_correction_detail_title = R.string.dt_i18n_group_mutual_translate_correction_detail_title;
        public static final int dt_i18n_group_mutual_translate_correction_not_understand_title = R.string.dt_i18n_group_mutual_translate_correction_not_understand_title;
        public static final int dt_i18n_translation_request_sent = R.string.dt_i18n_translation_request_sent;
        public static final int dt_im_add_group_member = R.string.dt_im_add_group_member;
        public static final int dt_im_at_status_optimize_tips_v2 = R.string.dt_im_at_status_optimize_tips_v2;
        public static final int dt_im_box_work_empty_title = R.string.dt_im_box_work_empty_title;
        public static final int dt_im_bubble_name_colleague_mark = R.string.dt_im_bubble_name_colleague_mark;
        public static final int dt_im_category_move = R.string.dt_im_category_move;
        public static final int dt_im_ccop_no_cert_use_AT = R.string.dt_im_ccop_no_cert_use_AT;
        public static final int dt_im_ccop_no_cert_use_AT_v2 = R.string.dt_im_ccop_no_cert_use_AT_v2;
        public static final int dt_im_chat_auto_translate_setting_agreement_hint_message = R.string.dt_im_chat_auto_translate_setting_agreement_hint_message;
        public static final int dt_im_chat_auto_translate_setting_agreement_warning_message = R.string.dt_im_chat_auto_translate_setting_agreement_warning_message;
        public static final int dt_im_chat_conf_click_dial = R.string.dt_im_chat_conf_click_dial;
        public static final int dt_im_chat_industry_group_member_name_card = R.string.dt_im_chat_industry_group_member_name_card;
        public static final int dt_im_chat_select_msg_limit = R.string.dt_im_chat_select_msg_limit;
        public static final int dt_im_chat_translate_display_source_target = R.string.dt_im_chat_translate_display_source_target;
        public static final int dt_im_chat_translate_display_target = R.string.dt_im_chat_translate_display_target;
        public static final int dt_im_click_to_copy_conv_info = R.string.dt_im_click_to_copy_conv_info;
        public static final int dt_im_click_to_copy_info = R.string.dt_im_click_to_copy_info;
        /**
         * The same R.string field as StringIds.dt_im_conversation_alias.
         */
        public static final int dt_im_conversation_alias = R.string.dt_im_conversation_alias;
        public static final int dt_im_conversation_confirm_enterprise_desc = R.string.dt_im_conversation_confirm_enterprise_desc;
        public static final int dt_im_conversation_confirm_normal_group = R.string.dt_im_conversation_confirm_normal_group;
        public static final int dt_im_conversation_setting_admin_add_action_title = R.string.dt_im_conversation_setting_admin_add_action_title;
        public static final int dt_im_conversation_setting_admin_limit_alert = R.string.dt_im_conversation_setting_admin_limit_alert;
        public static final int dt_im_conversation_setting_admin_title = R.string.dt_im_conversation_setting_admin_title;
        public static final int dt_im_conversation_title = R.string.dt_im_conversation_title;
        /**
         * The same R.string field as StringIds.dt_im_conversation_title_AT.
         */
        public static final int dt_im_conversation_title_AT = R.string.dt_im_conversation_title_AT;
        public static final int dt_im_convert_to_group_announcement = R.string.dt_im_convert_to_group_announcement;
        public static final int dt_im_coop_add_org = R.string.dt_im_coop_add_org;
        public static final int dt_im_coop_add_org_continue = R.string.dt_im_coop_add_org_continue;
        public static final int dt_im_coop_add_org_info_AT = R.string.dt_im_coop_add_org_info_AT;
        public static final int dt_im_coop_add_org_title = R.string.dt_im_coop_add_org_title;
        public static final int dt_im_coop_add_user_not_auth_org = R.string.dt_im_coop_add_user_not_auth_org;
        public static final int dt_im_coop_add_user_not_auth_org_v2 = R.string.dt_im_coop_add_user_not_auth_org_v2;
        public static final int dt_im_coop_add_user_not_org = R.string.dt_im_coop_add_user_not_org;
        public static final int dt_im_cooperation_no_auth_org = R.string.dt_im_cooperation_no_auth_org;
        public static final int dt_im_cooperation_no_auth_tips = R.string.dt_im_cooperation_no_auth_tips;
        public static final int dt_im_crypto_blocked_tip = R.string.dt_im_crypto_blocked_tip;
        public static final int dt_im_edu_group_achievement = R.string.dt_im_edu_group_achievement;
        public static final int dt_im_edu_group_awards = R.string.dt_im_edu_group_awards;
        public static final int dt_im_edu_group_circle = R.string.dt_im_edu_group_circle;
        public static final int dt_im_edu_group_class_room = R.string.dt_im_edu_group_class_room;
        public static final int dt_im_edu_group_clock_in = R.string.dt_im_edu_group_clock_in;
        public static final int dt_im_edu_group_form = R.string.dt_im_edu_group_form;
        public static final int dt_im_edu_group_home_work = R.string.dt_im_edu_group_home_work;
        public static final int dt_im_edu_group_notice = R.string.dt_im_edu_group_notice;
        public static final int dt_im_emotion_activity_title_emotion_store = R.string.dt_im_emotion_activity_title_emotion_store;
        public static final int dt_im_emotion_favorite_success = R.string.dt_im_emotion_favorite_success;
        public static final int dt_im_forward_encrypt_file_msg = R.string.dt_im_forward_encrypt_file_msg;
        public static final int dt_im_forward_encrypt_file_no = R.string.dt_im_forward_encrypt_file_no;
        public static final int dt_im_forward_encrypt_file_yes = R.string.dt_im_forward_encrypt_file_yes;
        /**
         * The same R.string field as string.dt_im_forward_to_chat.
         */
        public static final int dt_im_forward_to_chat = R.string.dt_im_forward_to_chat;
        public static final int dt_im_group_members_sort_default = R.string.dt_im_group_members_sort_default;
        public static final int dt_im_group_members_sort_org = R.string.dt_im_group_members_sort_org;
        public static final int dt_im_group_share_title = R.string.dt_im_group_share_title;
        public static final int dt_im_group_type_dept_service = R.string.dt_im_group_type_dept_service;
        public static final int dt_im_group_type_dept_service_desc = R.string.dt_im_group_type_dept_service_desc;
        public static final int dt_im_group_type_internal_service = R.string.dt_im_group_type_internal_service;
        public static final int dt_im_group_type_internal_service_desc = R.string.dt_im_group_type_internal_service_desc;
        public static final int dt_im_guide_business_sub_title = R.string.dt_im_guide_business_sub_title;
        public static final int dt_im_guide_oa_sub_title = R.string.dt_im_guide_oa_sub_title;
        public static final int dt_im_guide_work_sub_title = R.string.dt_im_guide_work_sub_title;
        public static final int dt_im_interconnect_maximum_file_size_tips = R.string.dt_im_interconnect_maximum_file_size_tips;
        public static final int dt_im_joined_group_count = R.string.dt_im_joined_group_count;
        public static final int dt_im_later_added_alert_image = R.string.dt_im_later_added_alert_image;
        public static final int dt_im_later_added_alert_image_lite = R.string.dt_im_later_added_alert_image_lite;
        public static final int dt_im_later_added_alert_message = R.string.dt_im_later_added_alert_message;
        public static final int dt_im_linkcard_attachment_type_content = R.string.dt_im_linkcard_attachment_type_content;
        public static final int dt_im_linkcard_attachment_type_coupon = R.string.dt_im_linkcard_attachment_type_coupon;
        public static final int dt_im_linkcard_attachment_type_item = R.string.dt_im_linkcard_attachment_type_item;
        public static final int dt_im_linkcard_attachment_type_redenvelop = R.string.dt_im_linkcard_attachment_type_redenvelop;
        public static final int dt_im_location_finish = R.string.dt_im_location_finish;
        public static final int dt_im_location_finish_tips = R.string.dt_im_location_finish_tips;
        public static final int dt_im_location_send = R.string.dt_im_location_send;
        public static final int dt_im_location_share = R.string.dt_im_location_share;
        public static final int dt_im_location_share_ongoing = R.string.dt_im_location_share_ongoing;
        public static final int dt_im_location_share_stopped = R.string.dt_im_location_share_stopped;
        public static final int dt_im_look_all_group_member = R.string.dt_im_look_all_group_member;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_im_lst_msg_tip_interactive_card = R.string.dt_im_lst_msg_tip_interactive_card;
        public static final int dt_im_message_batch_forward = R.string.dt_im_message_batch_forward;
        public static final int dt_im_message_long_press_menu_voice_to_text = R.string.dt_im_message_long_press_menu_voice_to_text;
        public static final int dt_im_message_merge_forward = R.string.dt_im_message_merge_forward;
        public static final int dt_im_message_reply_count = R.string.dt_im_message_reply_count;
        public static final int dt_im_network_disconnected = R.string.dt_im_network_disconnected;
        public static final int dt_im_no_network_exp = R.string.dt_im_no_network_exp;
        public static final int dt_im_not_bind_class_tips = R.string.dt_im_not_bind_class_tips;
        public static final int dt_im_oa_all = R.string.dt_im_oa_all;
        public static final int dt_im_oa_todo_items_without_num = R.string.dt_im_oa_todo_items_without_num;
        public static final int dt_im_open_folder = R.string.dt_im_open_folder;
        public static final int dt_im_other_app_request_audio_focus = R.string.dt_im_other_app_request_audio_focus;
        public static final int dt_im_public_conversation_push_tips_v2 = R.string.dt_im_public_conversation_push_tips_v2;
        /**
         * The same R.string field as StringIds.dt_im_recent_used_emotion.
         */
        public static final int dt_im_recent_used_emotion = R.string.dt_im_recent_used_emotion;
        public static final int dt_im_recruitment_msg_mute_tips = R.string.dt_im_recruitment_msg_mute_tips;
        public static final int dt_im_rev_at_all_reply_ok = R.string.dt_im_rev_at_all_reply_ok;
        public static final int dt_im_share_link = R.string.dt_im_share_link;
        public static final int dt_im_share_location_count = R.string.dt_im_share_location_count;
        public static final int dt_im_start_recognise_link = R.string.dt_im_start_recognise_link;
        public static final int dt_im_to_see_see = R.string.dt_im_to_see_see;
        public static final int dt_im_trans_to_multiple = R.string.dt_im_trans_to_multiple;
        /**
         * The same R.string field as string.dt_im_trans_to_multiple_action_send.
         */
        public static final int dt_im_trans_to_multiple_action_send = R.string.dt_im_trans_to_multiple_action_send;
        public static final int dt_im_trans_to_multiple_batch_messages_tip = R.string.dt_im_trans_to_multiple_batch_messages_tip;
        public static final int dt_im_trans_to_multiple_link_message_tip = R.string.dt_im_trans_to_multiple_link_message_tip;
        public static final int dt_im_trans_to_multiple_messages_tip = R.string.dt_im_trans_to_multiple_messages_tip;
        public static final int dt_im_trans_to_multiple_namecard_tip = R.string.dt_im_trans_to_multiple_namecard_tip;
        public static final int dt_im_trans_to_multiple_none_info_tip = R.string.dt_im_trans_to_multiple_none_info_tip;
        public static final int dt_im_trans_to_multiple_pic_message_tip = R.string.dt_im_trans_to_multiple_pic_message_tip;
        public static final int dt_im_trans_to_multiple_select_leave_msg_tip_group = R.string.dt_im_trans_to_multiple_select_leave_msg_tip_group;
        public static final int dt_im_trans_to_multiple_select_leave_msg_tip_single = R.string.dt_im_trans_to_multiple_select_leave_msg_tip_single;
        public static final int dt_im_trans_to_multiple_send_with_count = R.string.dt_im_trans_to_multiple_send_with_count;
        public static final int dt_im_trans_to_single = R.string.dt_im_trans_to_single;
        public static final int dt_im_transmit_create_new_chat = R.string.dt_im_transmit_create_new_chat;
        /**
         * The same R.string field as string.dt_im_transmit_select_group.
         */
        public static final int dt_im_transmit_select_group = R.string.dt_im_transmit_select_group;
        public static final int dt_im_transmit_tips_content_multi_AT = R.string.dt_im_transmit_tips_content_multi_AT;
        public static final int dt_im_transmit_tips_content_single_AT = R.string.dt_im_transmit_tips_content_single_AT;
        public static final int dt_im_transmit_to_group = R.string.dt_im_transmit_to_group;
        public static final int dt_im_transmit_to_mail = R.string.dt_im_transmit_to_mail;
        public static final int dt_im_upgrade_to = R.string.dt_im_upgrade_to;
        public static final int dt_im_upgrade_to_private_service_group_tips_AT_AT = R.string.dt_im_upgrade_to_private_service_group_tips_AT_AT;
        public static final int dt_im_video_open_failed = R.string.dt_im_video_open_failed;
        public static final int dt_im_video_send_limited = R.string.dt_im_video_send_limited;
        public static final int dt_im_want_to_remove_admin_AT = R.string.dt_im_want_to_remove_admin_AT;
        public static final int dt_im_work_notice = R.string.dt_im_work_notice;
        public static final int dt_im_work_notice_with_condition = R.string.dt_im_work_notice_with_condition;
        public static final int dt_join_use_admin_pull = R.string.dt_join_use_admin_pull;
        public static final int dt_join_use_qr_code = R.string.dt_join_use_qr_code;
        public static final int dt_live_audio_in_focused = R.string.dt_live_audio_in_focused;
        public static final int dt_lst_msg_tip_emotion = R.string.dt_lst_msg_tip_emotion;
        public static final int dt_mail_participant = R.string.dt_mail_participant;
        public static final int dt_mail_pick_contain_fmt_message = R.string.dt_mail_pick_contain_fmt_message;
        public static final int dt_mail_pick_mailsendto = R.string.dt_mail_pick_mailsendto;
        public static final int dt_mail_pick_mailsubject = R.string.dt_mail_pick_mailsubject;
        public static final int dt_me_chat_desc = R.string.dt_me_chat_desc;
        public static final int dt_me_chat_format = R.string.dt_me_chat_format;
        public static final int dt_message_decrypt_error_box_offline = R.string.dt_message_decrypt_error_box_offline;
        public static final int dt_message_decrypt_error_dismission = R.string.dt_message_decrypt_error_dismission;
        public static final int dt_message_decrypt_error_no_key = R.string.dt_message_decrypt_error_no_key;
        public static final int dt_message_decrypt_error_no_orgId = R.string.dt_message_decrypt_error_no_orgId;
        /**
         * The same R.string field as altStringIds.dt_message_encrypt_audio_to_text_privacy.
         */
        public static final int dt_message_encrypt_audio_to_text_privacy = R.string.dt_message_encrypt_audio_to_text_privacy;
        public static final int dt_message_merge_encrypt_msg = R.string.dt_message_merge_encrypt_msg;
        public static final int dt_message_more_favorite_filter = R.string.dt_message_more_favorite_filter;
        public static final int dt_message_more_forward_filter = R.string.dt_message_more_forward_filter;
        public static final int dt_message_preview_unsupported_delete = R.string.dt_message_preview_unsupported_delete;
        public static final int dt_message_shielded_tip = R.string.dt_message_shielded_tip;
        public static final int dt_message_unsupported_mail_tip = R.string.dt_message_unsupported_mail_tip;
        public static final int dt_msg_delete_confirm = R.string.dt_msg_delete_confirm;
        public static final int dt_msg_to_note_guide_tips = R.string.dt_msg_to_note_guide_tips;
        public static final int dt_no_open_crypto_function = R.string.dt_no_open_crypto_function;
        public static final int dt_open_crypto_dismission = R.string.dt_open_crypto_dismission;
        public static final int dt_open_crypto_msg_is_decrypting = R.string.dt_open_crypto_msg_is_decrypting;
        public static final int dt_open_crypto_resource_default_name = R.string.dt_open_crypto_resource_default_name;
        public static final int dt_org_manage_contact = R.string.dt_org_manage_contact;
        public static final int dt_pay_class_bill_pay = R.string.dt_pay_class_bill_pay;
        public static final int dt_pay_conversation_groupbill_admin_alert = R.string.dt_pay_conversation_groupbill_admin_alert;
        public static final int dt_pay_conversation_groupbill_member_alert = R.string.dt_pay_conversation_groupbill_member_alert;
        /**
         * The same R.string field as altStringIds.dt_permission_deny.
         */
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_private_group_searchable_first_content = R.string.dt_private_group_searchable_first_content;
        public static final int dt_reaction_comment_failed = R.string.dt_reaction_comment_failed;
        public static final int dt_record_continue_record = R.string.dt_record_continue_record;
        public static final int dt_record_interrupted = R.string.dt_record_interrupted;
        public static final int dt_recruitment_anti_harassment = R.string.dt_recruitment_anti_harassment;
        public static final int dt_red_envelop_unit_yuan = R.string.dt_red_envelop_unit_yuan;
        public static final int dt_red_envelop_vip_send_detail = R.string.dt_red_envelop_vip_send_detail;
        public static final int dt_redenvelop_enterprise_receiver_size = R.string.dt_redenvelop_enterprise_receiver_size;
        public static final int dt_redenvelop_enterprise_receiver_size_at = R.string.dt_redenvelop_enterprise_receiver_size_at;
        /**
         * The same R.string field as string.dt_save_failed.
         */
        public static final int dt_save_failed = R.string.dt_save_failed;
        public static final int dt_save_note_success = R.string.dt_save_note_success;
        public static final int dt_search_emotion = R.string.dt_search_emotion;
        public static final int dt_search_public_group_id_tip = R.string.dt_search_public_group_id_tip;
        public static final int dt_send_doc_file = R.string.dt_send_doc_file;
        public static final int dt_try_it_now = R.string.dt_try_it_now;
        public static final int dt_work_oa_message_filter_option_prefix = R.string.dt_work_oa_message_filter_option_prefix;
        public static final int dt_work_oa_message_filter_title = R.string.dt_work_oa_message_filter_title;
        /**
         * This reads R.string, while IdRes.edt_conversation_title reads R.id. The two fields share
         * a name but hold different ids and cannot stand in for each other.
         */
        public static final int edt_conversation_title = R.string.edt_conversation_title;
        public static final int empty_search_content = R.string.empty_search_content;
        public static final int enable_expand_group_member = R.string.enable_expand_group_member;
        public static final int file_upload_error_not_found = R.string.file_upload_error_not_found;
        public static final int forward_dialog_opt_enable = R.string.forward_dialog_opt_enable;
        public static final int forwarding_message = R.string.forwarding_message;
        public static final int group_qrcode = R.string.group_qrcode;
        public static final int guide_more = R.string.guide_more;
        public static final int guide_text_i_know_that = R.string.guide_text_i_know_that;
        public static final int icon_XDS_FrameMessage = R.string.icon_XDS_FrameMessage;
        public static final int icon_XDS_Mail = R.string.icon_XDS_Mail;
        public static final int icon_XDS_largearrow_simple_down = R.string.icon_XDS_largearrow_simple_down;
        public static final int icon_XDS_largearrow_simple_up = R.string.icon_XDS_largearrow_simple_up;
        public static final int icon_accept = R.string.icon_accept;
        public static final int icon_atall_fill = R.string.icon_atall_fill;
        public static final int icon_attestation = R.string.icon_attestation;
        public static final int icon_bizcall = R.string.icon_bizcall;
        public static final int icon_certification_f = R.string.icon_certification_f;
        public static final int icon_close = R.string.icon_close;
        public static final int icon_collect = R.string.icon_collect;
        public static final int icon_compile = R.string.icon_compile;
        public static final int icon_coulddocuments_filed = R.string.icon_coulddocuments_filed;
        public static final int icon_cspace = R.string.icon_cspace;
        public static final int icon_delete = R.string.icon_delete;
        public static final int icon_dmail = R.string.icon_dmail;
        public static final int icon_explore = R.string.icon_explore;
        public static final int icon_filter = R.string.icon_filter;
        public static final int icon_group = R.string.icon_group;
        public static final int icon_group_fill = R.string.icon_group_fill;
        public static final int icon_h_loading = R.string.icon_h_loading;
        public static final int icon_importroster_fill = R.string.icon_importroster_fill;
        public static final int icon_mail_chat = R.string.icon_mail_chat;
        public static final int icon_member = R.string.icon_member;
        public static final int icon_message_read = R.string.icon_message_read;
        public static final int icon_message_unread = R.string.icon_message_unread;
        public static final int icon_mobilephone = R.string.icon_mobilephone;
        public static final int icon_more = R.string.icon_more;
        public static final int icon_power_line = R.string.icon_power_line;
        public static final int icon_quickreply_fill = R.string.icon_quickreply_fill;
        /**
         * This is a string id. IdRes.icon_right has the same name but reads R.id, so the values
         * differ.
         */
        public static final int icon_right = R.string.icon_right;
        public static final int icon_robot_creator = R.string.icon_robot_creator;
        public static final int icon_search = R.string.icon_search;
        public static final int icon_setting = R.string.icon_setting;
        public static final int icon_team = R.string.icon_team;
        public static final int icon_top = R.string.icon_top;
        public static final int icon_upload = R.string.icon_upload;
        public static final int icon_video = R.string.icon_video;
        public static final int icon_voipphone = R.string.icon_voipphone;
        public static final int icon_workfile_line = R.string.icon_workfile_line;
        public static final int im_conversation_gb_encryption_tips = R.string.im_conversation_gb_encryption_tips;
        public static final int im_dolater_added_tip = R.string.im_dolater_added_tip;
        public static final int im_dolater_switchoff_alert_message = R.string.im_dolater_switchoff_alert_message;
        public static final int im_dolater_switchoff_alert_title = R.string.im_dolater_switchoff_alert_title;
        public static final int im_encrypt_decrypt_error_prefix = R.string.im_encrypt_decrypt_error_prefix;
        /**
         * The same R.string field as string.im_encrypt_message_forward_error.
         */
        public static final int im_encrypt_message_forward_error = R.string.im_encrypt_message_forward_error;
        public static final int im_larger_image = R.string.im_larger_image;
        public static final int im_redpackest_received_detail = R.string.im_redpackest_received_detail;
        public static final int im_redpackets_yuan = R.string.im_redpackets_yuan;
        public static final int im_redpackets_yuan_per_one = R.string.im_redpackets_yuan_per_one;
        public static final int im_remove_group_icon = R.string.im_remove_group_icon;
        public static final int im_update_group_icon = R.string.im_update_group_icon;
        /**
         * These fields are named like flags, but they read R.string. Each holds a string resource
         * id whose value is text fetched with getString, not a boolean. Compare
         * bool.is_support_weex, which reads R.bool.
         */
        public static final int is_add_robot_for_global_enabled = R.string.is_add_robot_for_global_enabled;
        public static final int is_block_quic = R.string.is_block_quic;
        public static final int is_group_files_enabled = R.string.is_group_files_enabled;
        public static final int is_shortcut_ding_enable = R.string.is_shortcut_ding_enable;
        public static final int is_show_emotion_store = R.string.is_show_emotion_store;
        public static final int is_show_smart_group = R.string.is_show_smart_group;
        public static final int is_smart_category_enable = R.string.is_smart_category_enable;
        public static final int is_support_group_vote = R.string.is_support_group_vote;
        public static final int is_task_enabled = R.string.is_task_enabled;
        /**
         * R.string.load_error is also read by StringIds.load_error and string.load_error, so all
         * three fields hold one id.
         */
        public static final int load_error = R.string.load_error;
        public static final int loading = R.string.loading;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_namecard = R.string.lst_msg_tip_namecard;
        public static final int lst_msg_tip_oa = R.string.lst_msg_tip_oa;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_video = R.string.lst_msg_tip_video;
        public static final int lst_msg_tip_voice = R.string.lst_msg_tip_voice;
        public static final int meaasge_voice_remaining = R.string.meaasge_voice_remaining;
        public static final int member_count = R.string.member_count;
        public static final int message_more_delete = R.string.message_more_delete;
        public static final int message_more_delete_confirmation = R.string.message_more_delete_confirmation;
        public static final int message_more_favorite = R.string.message_more_favorite;
        public static final int message_more_forward_failure = R.string.message_more_forward_failure;
        public static final int message_more_mail = R.string.message_more_mail;
        public static final int message_voice_cancel = R.string.message_voice_cancel;
        public static final int message_voice_hold = R.string.message_voice_hold;
        public static final int message_voice_release_cancle = R.string.message_voice_release_cancle;
        public static final int message_voice_release_send = R.string.message_voice_release_send;
        public static final int message_voice_short = R.string.message_voice_short;
        public static final int message_voice_slide_cancle = R.string.message_voice_slide_cancle;
        /**
         * The same R.string field as string.msg_forward_failed.
         */
        public static final int msg_forward_failed = R.string.msg_forward_failed;
        public static final int msg_forward_failed_recall = R.string.msg_forward_failed_recall;
        public static final int msg_forward_success = R.string.msg_forward_success;
        /**
         * The same R.string field as strings.msg_space_uploading.
         */
        public static final int msg_space_uploading = R.string.msg_space_uploading;
        public static final int network_error = R.string.network_error;
        public static final int no_group_conversation = R.string.no_group_conversation;
        /**
         * The same R.string field as altStringIds.ok.
         */
        public static final int ok = R.string.ok;
        public static final int org_conv = R.string.org_conv;
        public static final int parent_conversation_guide_content = R.string.parent_conversation_guide_content;
        public static final int parent_conversation_guide_title = R.string.parent_conversation_guide_title;
        public static final int processing = R.string.processing;
        public static final int record_access_denied = R.string.record_access_denied;
        public static final int remove_conversation_avatar_confirm = R.string.remove_conversation_avatar_confirm;
        public static final int removing = R.string.removing;
        public static final int sdcard_unavailable = R.string.sdcard_unavailable;
        public static final int search_group = R.string.search_group;
        public static final int select_contact_name_card = R.string.select_contact_name_card;
        public static final int send_name_card_to_chat = R.string.send_name_card_to_chat;
        public static final int share_fail = R.string.share_fail;
        /**
         * This is a string id. IdRes.share_from has the same name but reads R.id.
         */
        public static final int share_from = R.string.share_from;
        public static final int share_link_dialog_btn = R.string.share_link_dialog_btn;
        public static final int share_success = R.string.share_success;
        public static final int sticky = R.string.sticky;
        /**
         * The same R.string field as string.sure.
         */
        public static final int sure = R.string.sure;
        public static final int text_too_long = R.string.text_too_long;
        /**
         * The same R.string field as altStringIds.tip.
         */
        public static final int tip = R.string.tip;
        public static final int title_activity_settings = R.string.title_activity_settings;
        public static final int unknown_error = R.string.unknown_error;
        public static final int update_title_error = R.string.update_title_error;
        public static final int updating_conversation_title = R.string.updating_conversation_title;
        public static final int version_low = R.string.version_low;
        public static final int voice_translate_empty_content = R.string.voice_translate_empty_content;
        public static final int voice_translate_loading_error = R.string.voice_translate_loading_error;
        public static final int voice_translate_loading_tip = R.string.voice_translate_loading_tip;
        public static final int dt_emotion_tail_from = R.string.dt_emotion_tail_from;
        public static final int dt_im_good_news_refer_comment = R.string.dt_im_good_news_refer_comment;
        public static final int dt_im_msg_tail_checkin_together_highlight = R.string.dt_im_msg_tail_checkin_together_highlight;
        public static final int dt_im_msg_tail_checkin_together_prefix = R.string.dt_im_msg_tail_checkin_together_prefix;
        public static final int dt_message_richtext = R.string.dt_message_richtext;
        public static final int dt_watermark_checkin_message_tail = R.string.dt_watermark_checkin_message_tail;
        public static final int and_conversation_only_owner_strict_modify_tips = R.string.and_conversation_only_owner_strict_modify_tips;
        public static final int and_conversation_only_owner_strict_modify_tips_with_robots = R.string.and_conversation_only_owner_strict_modify_tips_with_robots;
        public static final int conversation_can_searchable_tips = R.string.conversation_can_searchable_tips;
        public static final int conversation_disband_ok = R.string.conversation_disband_ok;
        public static final int conversation_disband_tip = R.string.conversation_disband_tip;
        public static final int conversation_disbanding = R.string.conversation_disbanding;
        public static final int conversation_only_owner_modify_tips = R.string.conversation_only_owner_modify_tips;
        public static final int conversation_only_owner_modify_tips_with_robots = R.string.conversation_only_owner_modify_tips_with_robots;
        public static final int conversation_transmit_error = R.string.conversation_transmit_error;
        public static final int conversation_transmit_success = R.string.conversation_transmit_success;
        public static final int dt_chat_shortcut_bar_desc_off = R.string.dt_chat_shortcut_bar_desc_off;
        public static final int dt_chat_shortcut_bar_desc_on = R.string.dt_chat_shortcut_bar_desc_on;
        public static final int dt_close_group_conf_permission_tips = R.string.dt_close_group_conf_permission_tips;
        public static final int dt_conversation_manager_setting_title = R.string.dt_conversation_manager_setting_title;
        public static final int dt_conversation_only_owner_admin_modify = R.string.dt_conversation_only_owner_admin_modify;
        public static final int dt_conversation_setting_group_desc_null_content = R.string.dt_conversation_setting_group_desc_null_content;
        public static final int dt_cspace_chatfile_forever_sync_des_v4 = R.string.dt_cspace_chatfile_forever_sync_des_v4;
        public static final int dt_cspace_file_sync_confirm_dialog_content = R.string.dt_cspace_file_sync_confirm_dialog_content;
        public static final int dt_cspace_file_sync_confirm_dialog_title = R.string.dt_cspace_file_sync_confirm_dialog_title;
        public static final int dt_group_chat_disable_private_chat_desc = R.string.dt_group_chat_disable_private_chat_desc;
        public static final int dt_group_manager_create_calendar_desc = R.string.dt_group_manager_create_calendar_desc;
        public static final int dt_group_manager_create_calendar_desc_open = R.string.dt_group_manager_create_calendar_desc_open;
        public static final int dt_group_manager_email_group_off = R.string.dt_group_manager_email_group_off;
        public static final int dt_group_manager_email_group_open = R.string.dt_group_manager_email_group_open;
        public static final int dt_group_manager_org_wiki_off = R.string.dt_group_manager_org_wiki_off;
        public static final int dt_group_manager_org_wiki_open = R.string.dt_group_manager_org_wiki_open;
        public static final int dt_group_picker_forbid_private_chat_tip_in_setting = R.string.dt_group_picker_forbid_private_chat_tip_in_setting;
        public static final int dt_im_conversation_owner_admin_at_all_desc = R.string.dt_im_conversation_owner_admin_at_all_desc;
        public static final int dt_im_conversation_owner_admin_at_all_title = R.string.dt_im_conversation_owner_admin_at_all_title;
        public static final int dt_im_conversation_owner_disable_add_friend_desc = R.string.dt_im_conversation_owner_disable_add_friend_desc;
        public static final int dt_im_conversation_sync_file_cspace_des_org_name_default = R.string.dt_im_conversation_sync_file_cspace_des_org_name_default;
        public static final int dt_im_conversation_sync_file_drive_tip = R.string.dt_im_conversation_sync_file_drive_tip;
        public static final int dt_im_group_sound_default_option_title = R.string.dt_im_group_sound_default_option_title;
        public static final int dt_im_pay_into_group = R.string.dt_im_pay_into_group;
        public static final int dt_im_pay_into_group_with_price = R.string.dt_im_pay_into_group_with_price;
        public static final int dt_im_settings_join_group_settings_summary_v2 = R.string.dt_im_settings_join_group_settings_summary_v2;
        public static final int dt_lv_conversation_live_disabled_tips = R.string.dt_lv_conversation_live_disabled_tips;
        public static final int dt_lv_conversation_live_enabled_tips = R.string.dt_lv_conversation_live_enabled_tips;
        public static final int dt_open_group_conf_permission_tips = R.string.dt_open_group_conf_permission_tips;
        public static final int dt_operation_failed_try_later = R.string.dt_operation_failed_try_later;
        public static final int dt_pay_conversation_groupbill_disabled_tips = R.string.dt_pay_conversation_groupbill_disabled_tips;
        public static final int dt_pay_conversation_groupbill_enabled_tips = R.string.dt_pay_conversation_groupbill_enabled_tips;
        public static final int is_group_owner_bill = R.string.is_group_owner_bill;
        public static final int private_conversation_can_searchable_tips = R.string.private_conversation_can_searchable_tips;
        public static final int and_conf_txt_call_myself_prompt = R.string.and_conf_txt_call_myself_prompt;
        public static final int dt_conf_callselect_btn_make_call = R.string.dt_conf_callselect_btn_make_call;
        public static final int dt_conference_bizcall_employee_free = R.string.dt_conference_bizcall_employee_free;
        public static final int dt_conference_bizcall_name = R.string.dt_conference_bizcall_name;
        public static final int dt_conference_bizcall_open_title = R.string.dt_conference_bizcall_open_title;
        public static final int dt_conference_bizcall_open_content = R.string.dt_conference_bizcall_open_content;
        public static final int dt_conference_bizcall_open_confirm_title = R.string.dt_conference_bizcall_open_confirm_title;
        public static final int dt_conference_start_btntitle_video = R.string.dt_conference_start_btntitle_video;
        public static final int dt_conference_start_btntitle_voip = R.string.dt_conference_start_btntitle_voip;
        public static final int dt_im_recruitment_tele_dialog_title = R.string.dt_im_recruitment_tele_dialog_title;
        public static final int dt_im_recruitment_tele_dialog_message = R.string.dt_im_recruitment_tele_dialog_message;
        public static final int dt_im_recruitment_tele_dialog_btn_action = R.string.dt_im_recruitment_tele_dialog_btn_action;
        public static final int icon_bizcall_fill = R.string.icon_bizcall_fill;
        public static final int icon_voicephone_fill = R.string.icon_voicephone_fill;
        public static final int icon_conf_video_fill = R.string.icon_conf_video_fill;
    }

    /**
     * Animation resource ids, loaded with AnimationUtils.loadAnimation or passed as activity
     * transition resources.
     */
    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int anim_none = R.anim.anim_none;

        public static final int anim_chat_toobar_interact_status_loading = R.anim.anim_chat_toobar_interact_status_loading;
        public static final int chat_pluginbar_number_pop = R.anim.chat_pluginbar_number_pop;
    }

    /**
     * An array resource id. Read the array with the Resources getter that matches its element
     * type.
     */
    public static final class ArrayIds {

        private ArrayIds() {
        }

        public static final int group_id_share = R.array.group_id_share;
    }

    /**
     * These are color ids, not ARGB values. Resolve one through Resources or
     * ContextCompat.getColor before use; passing the id itself where a color is expected draws the
     * id number as a color.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int C6_2_2_0 = R.color.C6_2_2_0;
        public static final int bg_blue = R.color.bg_blue;
        public static final int chat_app_model_color_pressed = R.color.chat_app_model_color_pressed;
        public static final int chat_bg_colo_gray_mode = R.color.chat_bg_colo_gray_mode;
        public static final int chat_bg_color_white_mode = R.color.chat_bg_color_white_mode;
        public static final int chat_item_gis_text_color = R.color.chat_item_gis_text_color;
        public static final int chat_msg_title_bg_color = R.color.chat_msg_title_bg_color;
        public static final int chat_msg_title_bg_color_white_mode = R.color.chat_msg_title_bg_color_white_mode;
        public static final int im_boom_time_left_color = R.color.im_boom_time_left_color;
        public static final int im_chat_message_decryption_fail_bg_color = R.color.im_chat_message_decryption_fail_bg_color;
        public static final int im_chat_sys_text = R.color.im_chat_sys_text;
        public static final int pure_white = R.color.pure_white;
        public static final int security_bg_orange = R.color.security_bg_orange;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int text_select_bg_dark = R.color.text_select_bg_dark;
        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int ui_common_black2_color = R.color.ui_common_black2_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue3_color = R.color.ui_common_blue3_color;
        public static final int ui_common_content_fg_color_alpha_56 = R.color.ui_common_content_fg_color_alpha_56;
        public static final int ui_common_fg_z1_color = R.color.ui_common_fg_z1_color;
        public static final int ui_common_gray1_color = R.color.ui_common_gray1_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_inverse_content_fg_color_alpha_28 = R.color.ui_common_inverse_content_fg_color_alpha_28;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level1_white_special_text_color = R.color.ui_common_level1_white_special_text_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_level3_text_color = R.color.ui_common_level3_text_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
        public static final int ui_common_link_color = R.color.ui_common_link_color;
        public static final int ui_common_orange1_color = R.color.ui_common_orange1_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_theme_icon_bg_color = R.color.ui_common_theme_icon_bg_color;
        public static final int ui_common_theme_icon_bg_v2 = R.color.ui_common_theme_icon_bg_v2;
        public static final int ui_common_theme_text_color = R.color.ui_common_theme_text_color;
        public static final int ui_common_theme_text_fg = R.color.ui_common_theme_text_fg;
        public static final int ui_common_warming_text_color = R.color.ui_common_warming_text_color;
        public static final int uidic_global_color_6_7 = R.color.uidic_global_color_6_7;
        public static final int uidic_global_color_8_7 = R.color.uidic_global_color_8_7;
        public static final int waveform_selected_left = R.color.waveform_selected_left;
    }

    /**
     * Dimension ids. getDimension or getDimensionPixelSize converts one into pixels for the
     * current screen; the field is the id, not the size.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        /**
         * This field and the two video sizes below also appear in Dimens and dimen. All three
         * holders read the same R.dimen fields, so the values are identical.
         */
        public static final int chat_item_max_width = R.dimen.chat_item_max_width;
        public static final int chat_item_video_height = R.dimen.chat_item_video_height;
        public static final int chat_item_video_width = R.dimen.chat_item_video_width;
        public static final int dp12 = R.dimen.dp12;
        public static final int dp2 = R.dimen.dp2;
        public static final int dp36 = R.dimen.dp36;
        public static final int dp8 = R.dimen.dp8;
        public static final int im_chat_context_box_pull_height = R.dimen.im_chat_context_box_pull_height;
        public static final int im_chat_pic_corner_radius = R.dimen.im_chat_pic_corner_radius;
        public static final int im_md_content_width = R.dimen.im_md_content_width;
        public static final int menu_input_menu_width = R.dimen.menu_input_menu_width;
        public static final int message_more_menu_point_margin = R.dimen.message_more_menu_point_margin;
        public static final int search_img_view_holder_max_height = R.dimen.search_img_view_holder_max_height;
    }

    /**
     * A second holder for three of the R.dimen fields that DimenIds also lists.
     */
    public static final class Dimens {

        private Dimens() {
        }

        public static final int chat_item_max_width = R.dimen.chat_item_max_width;
        public static final int chat_item_video_height = R.dimen.chat_item_video_height;
        public static final int chat_item_video_width = R.dimen.chat_item_video_width;
    }

    /**
     * Drawable ids, for setImageResource or ContextCompat.getDrawable.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int alipay_icon = R.drawable.alipay_icon;
        public static final int announce_chatto_bg_normal = R.drawable.announce_chatto_bg_normal;
        public static final int announce_chatto_bg_pressed = R.drawable.announce_chatto_bg_pressed;
        public static final int avatar_setting_take_photo_black = R.drawable.avatar_setting_take_photo_black;
        public static final int bg_corner_8_fg_z1 = R.drawable.bg_corner_8_fg_z1;
        public static final int bg_im_chat_card_round_selector = R.drawable.bg_im_chat_card_round_selector;
        public static final int bg_msgmore_menuitem_dot = R.drawable.bg_msgmore_menuitem_dot;
        public static final int chat_conv_icon_encrypt = R.drawable.chat_conv_icon_encrypt;
        public static final int chatto_bg_gray_mode = R.drawable.chatto_bg_gray_mode;
        public static final int chatto_bg_gray_mode_v2 = R.drawable.chatto_bg_gray_mode_v2;
        public static final int chatto_bg_white_mode = R.drawable.chatto_bg_white_mode;
        public static final int chatto_bg_white_mode_v2 = R.drawable.chatto_bg_white_mode_v2;
        public static final int default_group_icon = R.drawable.default_group_icon;
        public static final int ding_peg_guide_icon = R.drawable.ding_peg_guide_icon;
        public static final int enterprise_red_packets_avatar_bg = R.drawable.enterprise_red_packets_avatar_bg;
        public static final int enterprise_red_packets_default_avatar = R.drawable.enterprise_red_packets_default_avatar;
        public static final int fg_im_chat_card_view = R.drawable.fg_im_chat_card_view;
        public static final int file_eml = R.drawable.file_eml;
        /**
         * A different R.drawable field from the outer class's file_unknown_36, so the two ids are
         * separate.
         */
        public static final int file_unkonwn = R.drawable.file_unkonwn;
        public static final int group_type_default = R.drawable.group_type_default;
        public static final int icon_avatar_default_round = R.drawable.icon_avatar_default_round;
        public static final int icon_box_business_item = R.drawable.icon_box_business_item;
        public static final int icon_duplicate_message_btn = R.drawable.icon_duplicate_message_btn;
        public static final int icon_emotion_store_empty = R.drawable.icon_emotion_store_empty;
        public static final int emotion_bd_icon_fav = R.drawable.emotion_bd_icon_fav;
        public static final int emotion_bg_fav_add = R.drawable.emotion_bg_fav_add;
        public static final int inputpanel_ww_emotion_package = R.drawable.inputpanel_ww_emotion_package;
        public static final int icon_fight_emotion = R.drawable.icon_fight_emotion;
        public static final int icon_no_conversation_list = R.drawable.icon_no_conversation_list;
        public static final int icon_no_search_result = R.drawable.icon_no_search_result;
        public static final int im_bg_transparent_gray5_stroke_v2 = R.drawable.im_bg_transparent_gray5_stroke_v2;
        public static final int im_chat_drop_remind_bg = R.drawable.im_chat_drop_remind_bg;
        public static final int im_chat_sys_bg = R.drawable.im_chat_sys_bg;
        public static final int im_chat_sys_bg_white_mode = R.drawable.im_chat_sys_bg_white_mode;
        public static final int im_chat_video_arrow_left = R.drawable.im_chat_video_arrow_left;
        public static final int im_chat_video_bg = R.drawable.im_chat_video_bg;
        public static final int im_chatfrom_bg_normal_gray_mode = R.drawable.im_chatfrom_bg_normal_gray_mode;
        public static final int im_chatfrom_bg_normal_gray_mode_v2 = R.drawable.im_chatfrom_bg_normal_gray_mode_v2;
        public static final int im_chatfrom_bg_normal_white_mode = R.drawable.im_chatfrom_bg_normal_white_mode;
        public static final int im_chatfrom_bg_normal_white_mode_v2 = R.drawable.im_chatfrom_bg_normal_white_mode_v2;
        public static final int im_chatfrom_bg_pressed_gray_mode = R.drawable.im_chatfrom_bg_pressed_gray_mode;
        public static final int im_chatfrom_bg_pressed_gray_mode_v2 = R.drawable.im_chatfrom_bg_pressed_gray_mode_v2;
        public static final int im_chatfrom_bg_pressed_white_mode = R.drawable.im_chatfrom_bg_pressed_white_mode;
        public static final int im_chatfrom_bg_pressed_white_mode_v2 = R.drawable.im_chatfrom_bg_pressed_white_mode_v2;
        public static final int im_chatfrom_teacher_bg_normal = R.drawable.im_chatfrom_teacher_bg_normal;
        public static final int im_chatfrom_teacher_bg_pressed = R.drawable.im_chatfrom_teacher_bg_pressed;
        public static final int im_chatto_bg_normal_gray_mode = R.drawable.im_chatto_bg_normal_gray_mode;
        public static final int im_chatto_bg_normal_gray_mode_v2 = R.drawable.im_chatto_bg_normal_gray_mode_v2;
        public static final int im_chatto_bg_normal_white_mode = R.drawable.im_chatto_bg_normal_white_mode;
        public static final int im_chatto_bg_normal_white_mode_v2 = R.drawable.im_chatto_bg_normal_white_mode_v2;
        public static final int im_chatto_bg_pressed_gray_mode = R.drawable.im_chatto_bg_pressed_gray_mode;
        public static final int im_chatto_bg_pressed_gray_mode_v2 = R.drawable.im_chatto_bg_pressed_gray_mode_v2;
        public static final int im_chatto_bg_pressed_white_mode = R.drawable.im_chatto_bg_pressed_white_mode;
        public static final int im_chatto_bg_pressed_white_mode_v2 = R.drawable.im_chatto_bg_pressed_white_mode_v2;
        public static final int im_conversation_add_round_rect_icon = R.drawable.im_conversation_add_round_rect_icon;
        public static final int im_conversation_add_round_rect_icon_v2 = R.drawable.im_conversation_add_round_rect_icon_v2;
        public static final int im_conversation_delete_icon = R.drawable.im_conversation_delete_icon;
        public static final int im_conversation_delete_round_rect_icon = R.drawable.im_conversation_delete_round_rect_icon;
        public static final int im_conversation_delete_round_rect_icon_v2 = R.drawable.im_conversation_delete_round_rect_icon_v2;
        public static final int im_icon_full_image_ch = R.drawable.im_icon_full_image_ch;
        public static final int im_icon_full_image_en = R.drawable.im_icon_full_image_en;
        public static final int im_icon_full_image_jp = R.drawable.im_icon_full_image_jp;
        public static final int im_icon_full_image_tw = R.drawable.im_icon_full_image_tw;
        public static final int im_icon_profession = R.drawable.im_icon_profession;
        public static final int im_msg_to_note_new_guide = R.drawable.im_msg_to_note_new_guide;
        public static final int im_msg_to_note_new_guide_en = R.drawable.im_msg_to_note_new_guide_en;
        public static final int im_reward_default_avatar = R.drawable.im_reward_default_avatar;
        public static final int input_panel_voice_btn_bg = R.drawable.input_panel_voice_btn_bg;
        public static final int input_panel_voice_btn_bg_v2 = R.drawable.input_panel_voice_btn_bg_v2;
        public static final int input_panel_voice_btn_pressed = R.drawable.input_panel_voice_btn_pressed;
        public static final int input_panel_voice_btn_pressed_v2 = R.drawable.input_panel_voice_btn_pressed_v2;
        public static final int item_chat_toolbar_rounder_corners = R.drawable.item_chat_toolbar_rounder_corners;
        public static final int item_chat_toolbar_rounder_corners_white_mode = R.drawable.item_chat_toolbar_rounder_corners_white_mode;
        public static final int item_divider = R.drawable.item_divider;
        public static final int lucky_time_banner_time_bg = R.drawable.lucky_time_banner_time_bg;
        public static final int menu_input_menu_button_bg = R.drawable.menu_input_menu_button_bg;
        public static final int msg_select_location_mark = R.drawable.msg_select_location_mark;
        public static final int new_chatfrom_bg_gray_mode = R.drawable.new_chatfrom_bg_gray_mode;
        public static final int new_chatfrom_bg_gray_mode_v2 = R.drawable.new_chatfrom_bg_gray_mode_v2;
        public static final int new_chatfrom_bg_white_mode = R.drawable.new_chatfrom_bg_white_mode;
        public static final int new_chatfrom_bg_white_mode_v2 = R.drawable.new_chatfrom_bg_white_mode_v2;
        public static final int oa_entry_icon_default = R.drawable.oa_entry_icon_default;
        public static final int parent_conversation_guide = R.drawable.parent_conversation_guide;
        public static final int search_chat_detail_bg_c8_z1_bg = R.drawable.search_chat_detail_bg_c8_z1_bg;
        public static final int search_filter_add_icon = R.drawable.search_filter_add_icon;
        public static final int secret_chat_round_rect_icon = R.drawable.secret_chat_round_rect_icon;
        public static final int transprent = R.drawable.transprent;
        public static final int voice_record_cancel = R.drawable.voice_record_cancel;
        public static final int voice_record_short = R.drawable.voice_record_short;
        public static final int voice_recording_tip = R.drawable.voice_recording_tip;
        public static final int voice_recording_tip_cancel = R.drawable.voice_recording_tip_cancel;
        public static final int working_status_link_icon_default = R.drawable.working_status_link_icon_default;
    }

    /**
     * View ids for findViewById. This holder shares its simple name with Res.IdRes, so a file that
     * uses both must qualify one of them with its outer class.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int combined_card_view = R.id.combined_card_view;
        public static final int tv_card_title = R.id.tv_card_title;
        public static final int tv_summary = R.id.tv_summary;
        public static final int ll_combine_action = R.id.ll_combine_action;
        public static final int btn_combine_action = R.id.btn_combine_action;
        public static final int imv_action_icon = R.id.imv_action_icon;
        public static final int view_combine_action_line = R.id.view_combine_action_line;
        public static final int tv_all_recall = R.id.tv_all_recall;
        public static final int sender_view = R.id.sender_view;
        public static final int ll_quote = R.id.ll_quote;
        public static final int tv_send_nick = R.id.tv_send_nick;
        public static final int tv_quote_text = R.id.tv_quote_text;
        public static final int chatting_at_all_convert_divide_line = R.id.chatting_at_all_convert_divide_line;
        public static final int chatting_at_all_convert_layout = R.id.chatting_at_all_convert_layout;
        public static final int chatting_at_all_2_announcement = R.id.chatting_at_all_2_announcement;
        public static final int chatting_at_all_convert_middle_line = R.id.chatting_at_all_convert_middle_line;
        public static final int chatting_at_all_2_ding = R.id.chatting_at_all_2_ding;
        public static final int vs_layout_link_card = R.id.vs_layout_link_card;
        public static final int check_answer = R.id.check_answer;
        public static final int feedback = R.id.feedback;
        public static final int create_ticket = R.id.create_ticket;
        public static final int item_message_data = R.id.item_message_data;
        public static final int stub_svr_layout = R.id.stub_svr_layout;

        public static final int tv_user_name = R.id.tv_user_name;
        public static final int act_tv = R.id.act_tv;
        public static final int adsview_entrance = R.id.adsview_entrance;
        public static final int aiv_head = R.id.aiv_head;
        public static final int alert = R.id.alert;
        public static final int avatar = R.id.avatar;
        public static final int back = R.id.back;
        public static final int bt_request_mutual_translation = R.id.bt_request_mutual_translation;
        public static final int btn_create_group = R.id.btn_create_group;
        public static final int btn_emotion_search = R.id.btn_emotion_search;
        public static final int btn_empty_action = R.id.btn_empty_action;
        /**
         * The same R.id field as id.btn_finish_select.
         */
        public static final int btn_finish_select = R.id.btn_finish_select;
        public static final int button = R.id.button;
        public static final int button_text = R.id.button_text;
        public static final int card_authed_badge = R.id.card_authed_badge;
        public static final int card_container = R.id.card_container;
        public static final int cell_cooper = R.id.cell_cooper;
        public static final int cell_enterprise_service_stub = R.id.cell_enterprise_service_stub;
        public static final int cell_normal = R.id.cell_normal;
        public static final int cell_org = R.id.cell_org;
        public static final int cell_service = R.id.cell_service;
        public static final int cell_service_stub = R.id.cell_service_stub;
        public static final int chat_group_QR_code = R.id.chat_group_QR_code;
        public static final int chatting_btn = R.id.chatting_btn;
        public static final int chatting_card_view = R.id.chatting_card_view;
        public static final int chatting_content_image = R.id.chatting_content_image;
        public static final int chatting_content_translate_tv = R.id.chatting_content_translate_tv;
        public static final int chatting_content_tv = R.id.chatting_content_tv;
        public static final int chatting_divide_line_v = R.id.chatting_divide_line_v;
        public static final int chatting_image = R.id.chatting_image;
        public static final int chatting_redpoint_icon = R.id.chatting_redpoint_icon;
        public static final int chatting_title = R.id.chatting_title;
        public static final int chatting_unknow_content = R.id.chatting_unknow_content;
        /**
         * The same R.id field as id.checkbox.
         */
        public static final int checkbox = R.id.checkbox;
        public static final int comment_view = R.id.comment_view;
        public static final int container = R.id.container;
        public static final int conversation_history_toggle = R.id.conversation_history_toggle;
        public static final int conversation_sticky_toggle = R.id.conversation_sticky_toggle;
        public static final int cspace_watermark = R.id.cspace_watermark;
        public static final int decrypt_progress = R.id.decrypt_progress;
        public static final int decrypt_retry = R.id.decrypt_retry;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int divider_at_my_role = R.id.divider_at_my_role;
        public static final int divider_group_header_line = R.id.divider_group_header_line;
        public static final int divider_line = R.id.divider_line;
        public static final int edit_icon = R.id.edit_icon;
        /**
         * This is a view id. AltStringIds.edt_conversation_title has the same name but reads
         * R.string.
         */
        public static final int edt_conversation_title = R.id.edt_conversation_title;
        public static final int edt_share_say_words = R.id.edt_share_say_words;
        public static final int empty_view = R.id.empty_view;
        public static final int et_alias = R.id.et_alias;
        public static final int et_content = R.id.et_content;
        public static final int file_trans_progress = R.id.file_trans_progress;
        public static final int filter_key = R.id.filter_key;
        public static final int filter_layout = R.id.filter_layout;
        public static final int fl_custom_view = R.id.fl_custom_view;
        public static final int fl_fetch_status = R.id.fl_fetch_status;
        public static final int gis_layout = R.id.gis_layout;
        public static final int gl_adaptive_new_header = R.id.gl_adaptive_new_header;
        public static final int grid_view = R.id.grid_view;
        public static final int group_avatar = R.id.group_avatar;
        public static final int group_desc_content = R.id.group_desc_content;
        public static final int group_list = R.id.group_list;
        public static final int group_member_grid_view = R.id.group_member_grid_view;
        public static final int group_tag_layout = R.id.group_tag_layout;
        public static final int gv_content = R.id.gv_content;
        public static final int ic_gif = R.id.ic_gif;
        public static final int ic_long_image = R.id.ic_long_image;
        public static final int icon = R.id.icon;
        public static final int icon_file_status = R.id.icon_file_status;
        public static final int icon_left = R.id.icon_left;
        /**
         * This is a view id. AltStringIds.icon_right has the same name but reads R.string.
         */
        public static final int icon_right = R.id.icon_right;
        public static final int if_at_icon = R.id.if_at_icon;
        public static final int iftv_certification = R.id.iftv_certification;
        public static final int image_preview = R.id.image_preview;
        public static final int image_release = R.id.image_release;
        public static final int img = R.id.img;
        public static final int img_add = R.id.img_add;
        public static final int img_arrow = R.id.img_arrow;
        public static final int img_background = R.id.img_background;
        public static final int img_banner = R.id.img_banner;
        public static final int img_cancel = R.id.img_cancel;
        public static final int img_close = R.id.img_close;
        public static final int img_icon = R.id.img_icon;
        public static final int img_link_pic = R.id.img_link_pic;
        public static final int img_location = R.id.img_location;
        public static final int img_num_animator = R.id.img_num_animator;
        public static final int item_layout = R.id.item_layout;
        public static final int item_search_message_data = R.id.item_search_message_data;
        public static final int item_text = R.id.item_text;
        public static final int iv = R.id.iv;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_emotion_thumbnail = R.id.iv_emotion_thumbnail;
        public static final int iv_enterprise = R.id.iv_enterprise;
        public static final int iv_file_flag = R.id.iv_file_flag;
        public static final int iv_file_icon = R.id.iv_file_icon;
        public static final int iv_file_preview_content = R.id.iv_file_preview_content;
        public static final int iv_group_type_icon = R.id.iv_group_type_icon;
        public static final int iv_header = R.id.iv_header;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int iv_remind = R.id.iv_remind;
        public static final int iv_right_space = R.id.iv_right_space;
        public static final int iv_security_animation_icon = R.id.iv_security_animation_icon;
        public static final int iv_security_animation_icon_container = R.id.iv_security_animation_icon_container;
        public static final int iv_thumb = R.id.iv_thumb;
        public static final int layout_at_my_role = R.id.layout_at_my_role;
        public static final int layout_chat_mainborad = R.id.layout_chat_mainborad;
        public static final int layout_image = R.id.layout_image;
        public static final int layout_location = R.id.layout_location;
        public static final int layout_reply = R.id.layout_reply;
        public static final int layout_top_action = R.id.layout_top_action;
        public static final int listView = R.id.listView;
        public static final int list_emotion_empty = R.id.list_emotion_empty;
        public static final int list_emotion_packages = R.id.list_emotion_packages;
        public static final int list_empty_view = R.id.list_empty_view;
        public static final int listview = R.id.listview;
        public static final int ll_biz_name_card = R.id.ll_biz_name_card;
        public static final int ll_chat_background = R.id.ll_chat_background;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_content_footer_line = R.id.ll_content_footer_line;
        public static final int ll_content_member = R.id.ll_content_member;
        public static final int ll_desc = R.id.ll_desc;
        public static final int ll_file_preview_content = R.id.ll_file_preview_content;
        public static final int ll_file_preview_loading = R.id.ll_file_preview_loading;
        public static final int ll_forward = R.id.ll_forward;
        public static final int ll_fragment_container = R.id.ll_fragment_container;
        public static final int ll_group_desc = R.id.ll_group_desc;
        public static final int ll_group_type_name = R.id.ll_group_type_name;
        public static final int ll_item_root = R.id.ll_item_root;
        public static final int ll_link_card = R.id.ll_link_card;
        public static final int ll_link_card_info = R.id.ll_link_card_info;
        public static final int ll_location_avatar = R.id.ll_location_avatar;
        public static final int ll_location_finish = R.id.ll_location_finish;
        public static final int ll_location_number = R.id.ll_location_number;
        public static final int ll_markdown_parent = R.id.ll_markdown_parent;
        public static final int ll_md_core_content = R.id.ll_md_core_content;
        public static final int ll_mute = R.id.ll_mute;
        public static final int ll_name_card_content = R.id.ll_name_card_content;
        public static final int ll_plugin_area = R.id.ll_plugin_area;
        public static final int ll_push = R.id.ll_push;
        public static final int ll_reply_content = R.id.ll_reply_content;
        public static final int ll_reply_content_container = R.id.ll_reply_content_container;
        public static final int ll_reply_emotion = R.id.ll_reply_emotion;
        public static final int ll_time_with_minute = R.id.ll_time_with_minute;
        public static final int ll_to_task = R.id.ll_to_task;
        public static final int locale_selected = R.id.locale_selected;
        public static final int locale_title = R.id.locale_title;
        public static final int lottie_view = R.id.lottie_view;
        public static final int lucky_text = R.id.lucky_text;
        public static final int lucky_time_banner_root = R.id.lucky_time_banner_root;
        public static final int lv_admin = R.id.lv_admin;
        public static final int lv_content = R.id.lv_content;
        public static final int lv_mutual_translation_list = R.id.lv_mutual_translation_list;
        public static final int ly_sv = R.id.ly_sv;
        public static final int map_view = R.id.map_view;
        public static final int member_ads_view = R.id.member_ads_view;
        public static final int menu = R.id.menu;
        public static final int menu_input = R.id.menu_input;
        public static final int message_more_menu_item_icon = R.id.message_more_menu_item_icon;
        public static final int message_more_menu_item_icon_layout = R.id.message_more_menu_item_icon_layout;
        public static final int message_more_menu_item_iv = R.id.message_more_menu_item_iv;
        public static final int message_more_menu_item_text = R.id.message_more_menu_item_text;
        public static final int message_more_menu_pager = R.id.message_more_menu_pager;
        public static final int message_recipients_view = R.id.message_recipients_view;
        public static final int miov_file_operations = R.id.miov_file_operations;
        public static final int name = R.id.name;
        public static final int name_card_address = R.id.name_card_address;
        public static final int name_card_certificate = R.id.name_card_certificate;
        public static final int name_card_company = R.id.name_card_company;
        public static final int name_card_email = R.id.name_card_email;
        public static final int name_card_iv_avatar = R.id.name_card_iv_avatar;
        public static final int name_card_iv_logo = R.id.name_card_iv_logo;
        public static final int name_card_name = R.id.name_card_name;
        public static final int name_card_phone = R.id.name_card_phone;
        public static final int name_card_position = R.id.name_card_position;
        public static final int name_card_shadow = R.id.name_card_shadow;
        public static final int namecard_avatar = R.id.namecard_avatar;
        public static final int namecard_name = R.id.namecard_name;
        public static final int notice_layout = R.id.notice_layout;
        public static final int notice_pull = R.id.notice_pull;
        public static final int notice_selected_line = R.id.notice_selected_line;
        public static final int number = R.id.number;
        public static final int oa_entry_icon = R.id.oa_entry_icon;
        public static final int oa_entry_inner_layout = R.id.oa_entry_inner_layout;
        public static final int oa_entry_new = R.id.oa_entry_new;
        public static final int oa_entry_title = R.id.oa_entry_title;
        public static final int old_iv = R.id.old_iv;
        public static final int old_menu = R.id.old_menu;
        public static final int old_tv = R.id.old_tv;
        public static final int operation_view = R.id.operation_view;
        public static final int overflow = R.id.overflow;
        public static final int pick = R.id.pick;
        public static final int pick_time = R.id.pick_time;
        public static final int points_container = R.id.points_container;
        public static final int progress_bar = R.id.progress_bar;
        public static final int quick_reply_cancel_text_view = R.id.quick_reply_cancel_text_view;
        public static final int quick_reply_edit_text_view = R.id.quick_reply_edit_text_view;
        public static final int quick_reply_empty_icon = R.id.quick_reply_empty_icon;
        public static final int quick_reply_empty_layout = R.id.quick_reply_empty_layout;
        public static final int quick_reply_message_list = R.id.quick_reply_message_list;
        public static final int real_time_map_view = R.id.real_time_map_view;
        public static final int recruitment_blacklist_setting = R.id.recruitment_blacklist_setting;
        public static final int recruitment_notice_setting = R.id.recruitment_notice_setting;
        public static final int recruitment_report_setting = R.id.recruitment_report_setting;
        public static final int recycler_view = R.id.recycler_view;
        public static final int red_dot = R.id.red_dot;
        public static final int red_dot_text = R.id.red_dot_text;
        public static final int redpackets_amount = R.id.redpackets_amount;
        public static final int redpackets_desc = R.id.redpackets_desc;
        public static final int reward_view = R.id.reward_view;
        public static final int rl_container = R.id.rl_container;
        public static final int rl_conversation_notice_setting = R.id.rl_conversation_notice_setting;
        public static final int rl_create_new = R.id.rl_create_new;
        public static final int rl_file_status = R.id.rl_file_status;
        public static final int rl_group_type_switch = R.id.rl_group_type_switch;
        public static final int rl_pick_bomb = R.id.rl_pick_bomb;
        public static final int rl_progress = R.id.rl_progress;
        public static final int rl_reply_text = R.id.rl_reply_text;
        public static final int rl_single_parent = R.id.rl_single_parent;
        public static final int rl_title = R.id.rl_title;
        public static final int robot_avatar = R.id.robot_avatar;
        /**
         * This reads R.id, while LayoutIds.robot_market reads R.layout. Despite the shared name,
         * the two ids differ, and passing this one to inflate would not find the layout.
         */
        public static final int robot_market = R.id.robot_market;
        public static final int robot_profile = R.id.robot_profile;
        public static final int robot_setting = R.id.robot_setting;
        public static final int role_label_rl = R.id.role_label_rl;
        public static final int role_label_tv = R.id.role_label_tv;
        /**
         * The same R.id field as id.root_view.
         */
        public static final int root_view = R.id.root_view;
        public static final int round_progress = R.id.round_progress;
        public static final int scroll_view = R.id.scroll_view;
        public static final int select_list_view = R.id.select_list_view;
        public static final int sender_icon = R.id.sender_icon;
        public static final int session_notice = R.id.session_notice;
        public static final int sfl_file_preview_loading = R.id.sfl_file_preview_loading;
        /**
         * This is a view id. AltStringIds.share_from has the same name but reads R.string.
         */
        public static final int share_from = R.id.share_from;
        public static final int share_image = R.id.share_image;
        public static final int share_link_default_icon = R.id.share_link_default_icon;
        public static final int share_link_text_description = R.id.share_link_text_description;
        public static final int share_text = R.id.share_text;
        public static final int share_title = R.id.share_title;
        public static final int single_avatar = R.id.single_avatar;
        public static final int space_watermark = R.id.space_watermark;
        public static final int status_icon = R.id.status_icon;
        public static final int stub_onebox_container = R.id.stub_onebox_container;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int switch_mute = R.id.switch_mute;
        public static final int switch_push = R.id.switch_push;
        public static final int switch_to_keybord = R.id.switch_to_keybord;
        public static final int switch_top = R.id.switch_top;
        public static final int text_tip_arrow = R.id.text_tip_arrow;
        public static final int time = R.id.time;
        public static final int time_text1 = R.id.time_text1;
        public static final int time_text2 = R.id.time_text2;
        public static final int time_text3 = R.id.time_text3;
        public static final int time_text4 = R.id.time_text4;
        public static final int time_text5 = R.id.time_text5;
        /**
         * The same R.id field as id.title.
         */
        public static final int title = R.id.title;
        public static final int todo_layout = R.id.todo_layout;
        public static final int todo_selected_line = R.id.todo_selected_line;
        public static final int top_menu_view_guide = R.id.top_menu_view_guide;
        public static final int tv = R.id.tv;
        public static final int tv_admin_num = R.id.tv_admin_num;
        public static final int tv_amount_range = R.id.tv_amount_range;
        public static final int tv_at_all = R.id.tv_at_all;
        /**
         * The same R.id field as id.tv_avatar.
         */
        public static final int tv_avatar = R.id.tv_avatar;
        public static final int tv_bomb_from_tips = R.id.tv_bomb_from_tips;
        public static final int tv_bomb_tips = R.id.tv_bomb_tips;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_close = R.id.tv_close;
        /**
         * The same R.id field as id.tv_content.
         */
        public static final int tv_content = R.id.tv_content;
        public static final int tv_conversation_mem_count = R.id.tv_conversation_mem_count;
        public static final int tv_cooper_tip = R.id.tv_cooper_tip;
        public static final int tv_copy = R.id.tv_copy;
        public static final int tv_date = R.id.tv_date;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_empty = R.id.tv_empty;
        public static final int tv_enterprise = R.id.tv_enterprise;
        public static final int tv_exit_efficient_mode = R.id.tv_exit_efficient_mode;
        public static final int tv_expand_group_tips = R.id.tv_expand_group_tips;
        public static final int tv_expand_msg = R.id.tv_expand_msg;
        public static final int tv_file_action = R.id.tv_file_action;
        public static final int tv_file_desc = R.id.tv_file_desc;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_preview_loading = R.id.tv_file_preview_loading;
        public static final int tv_file_preview_status = R.id.tv_file_preview_status;
        public static final int tv_file_status = R.id.tv_file_status;
        public static final int tv_group_member_count = R.id.tv_group_member_count;
        public static final int tv_group_type_desc = R.id.tv_group_type_desc;
        public static final int tv_group_type_enterprise_name = R.id.tv_group_type_enterprise_name;
        public static final int tv_group_type_name = R.id.tv_group_type_name;
        public static final int tv_header = R.id.tv_header;
        public static final int tv_header_conversation_origin_title = R.id.tv_header_conversation_origin_title;
        public static final int tv_header_conversation_title = R.id.tv_header_conversation_title;
        public static final int tv_header_enterprise_name = R.id.tv_header_enterprise_name;
        public static final int tv_header_group_id = R.id.tv_header_group_id;
        public static final int tv_how_long_to_pick = R.id.tv_how_long_to_pick;
        public static final int tv_input_origin_title = R.id.tv_input_origin_title;
        public static final int tv_latest_recommend = R.id.tv_latest_recommend;
        public static final int tv_link_content = R.id.tv_link_content;
        public static final int tv_link_title = R.id.tv_link_title;
        public static final int tv_location_finish = R.id.tv_location_finish;
        public static final int tv_location_number = R.id.tv_location_number;
        public static final int tv_money = R.id.tv_money;
        public static final int tv_mute_tips = R.id.tv_mute_tips;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_nick = R.id.tv_nick;
        public static final int tv_notice = R.id.tv_notice;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_org_name = R.id.tv_org_name;
        public static final int tv_org_tip = R.id.tv_org_tip;
        public static final int tv_pick_dismiss_tips = R.id.tv_pick_dismiss_tips;
        public static final int tv_push_tips = R.id.tv_push_tips;
        public static final int tv_quote_translation_text = R.id.tv_quote_translation_text;
        public static final int tv_receiver_detail = R.id.tv_receiver_detail;
        public static final int tv_remain_time = R.id.tv_remain_time;
        public static final int tv_reply_count = R.id.tv_reply_count;
        public static final int tv_reply_emotion = R.id.tv_reply_emotion;
        public static final int tv_reply_icon_emotion = R.id.tv_reply_icon_emotion;
        public static final int tv_reply_tips = R.id.tv_reply_tips;
        public static final int tv_robot_chat = R.id.tv_robot_chat;
        public static final int tv_robot_desc = R.id.tv_robot_desc;
        public static final int tv_robot_name = R.id.tv_robot_name;
        public static final int tv_robot_tag = R.id.tv_robot_tag;
        public static final int tv_security_animation_title_container = R.id.tv_security_animation_title_container;
        public static final int tv_sender_tips = R.id.tv_sender_tips;
        public static final int tv_show_history_desc_tips = R.id.tv_show_history_desc_tips;
        public static final int tv_small = R.id.tv_small;
        public static final int tv_sub = R.id.tv_sub;
        public static final int tv_summary_left = R.id.tv_summary_left;
        public static final int tv_summary_right = R.id.tv_summary_right;
        public static final int tv_time = R.id.tv_time;
        /**
         * The same R.id field as Res.IdRes.tv_tip.
         */
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_tip_info = R.id.tv_tip_info;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_todo = R.id.tv_todo;
        public static final int tv_todo_num = R.id.tv_todo_num;
        public static final int tv_try = R.id.tv_try;
        public static final int tv_voice_time = R.id.tv_voice_time;
        public static final int tv_voice_translate_tip = R.id.tv_voice_translate_tip;
        public static final int txtAvatarAreaGroupName = R.id.txtAvatarAreaGroupName;
        public static final int uidic_forms_item_toggle = R.id.uidic_forms_item_toggle;
        public static final int v_action_close = R.id.v_action_close;
        public static final int v_action_min = R.id.v_action_min;
        public static final int v_divider_full = R.id.v_divider_full;
        public static final int v_divider_part = R.id.v_divider_part;
        public static final int v_splitter = R.id.v_splitter;
        public static final int v_topic_divider = R.id.v_topic_divider;
        public static final int video_duration = R.id.video_duration;
        public static final int video_img = R.id.video_img;
        public static final int video_play_btn = R.id.video_play_btn;
        public static final int video_size = R.id.video_size;
        public static final int voice_action_panel = R.id.voice_action_panel;
        public static final int voice_play_view = R.id.voice_play_view;
        public static final int voice_play_view_container = R.id.voice_play_view_container;
        public static final int vs_duplicate_btn = R.id.vs_duplicate_btn;
        public static final int vs_layout_topic_reply = R.id.vs_layout_topic_reply;
        public static final int vs_new_one_box = R.id.vs_new_one_box;
        public static final int waveform_view = R.id.waveform_view;
        public static final int conversation_at_all_restricted_admin = R.id.conversation_at_all_restricted_admin;
        public static final int conversation_at_all_restricted_admin_toggle = R.id.conversation_at_all_restricted_admin_toggle;
        public static final int conversation_desc = R.id.conversation_desc;
        public static final int conversation_desc_sub_title = R.id.conversation_desc_sub_title;
        public static final int conversation_forbidden_add_friend_toggle = R.id.conversation_forbidden_add_friend_toggle;
        public static final int conversation_forbidden_private_chat_to_admin_toggle = R.id.conversation_forbidden_private_chat_to_admin_toggle;
        public static final int conversation_group_ring = R.id.conversation_group_ring;
        public static final int conversation_send_ding_restricted_admin_toggle = R.id.conversation_send_ding_restricted_admin_toggle;
        public static final int conversation_setting_ban_words = R.id.conversation_setting_ban_words;
        public static final int conversation_setting_bill = R.id.conversation_setting_bill;
        public static final int conversation_setting_bill_tips = R.id.conversation_setting_bill_tips;
        public static final int conversation_setting_bill_toggle = R.id.conversation_setting_bill_toggle;
        public static final int conversation_setting_disban = R.id.conversation_setting_disban;
        public static final int conversation_setting_group_anchor = R.id.conversation_setting_group_anchor;
        public static final int conversation_setting_group_baike = R.id.conversation_setting_group_baike;
        public static final int conversation_setting_group_baike_tips = R.id.conversation_setting_group_baike_tips;
        public static final int conversation_setting_group_baike_toggle = R.id.conversation_setting_group_baike_toggle;
        public static final int conversation_setting_group_calendar = R.id.conversation_setting_group_calendar;
        public static final int conversation_setting_group_calendar_tips = R.id.conversation_setting_group_calendar_tips;
        public static final int conversation_setting_group_calendar_toggle = R.id.conversation_setting_group_calendar_toggle;
        public static final int conversation_setting_group_conf = R.id.conversation_setting_group_conf;
        public static final int conversation_setting_group_conf_tips = R.id.conversation_setting_group_conf_tips;
        public static final int conversation_setting_group_conf_toggle = R.id.conversation_setting_group_conf_toggle;
        public static final int conversation_setting_group_email = R.id.conversation_setting_group_email;
        public static final int conversation_setting_group_email_tips = R.id.conversation_setting_group_email_tips;
        public static final int conversation_setting_group_email_toggle = R.id.conversation_setting_group_email_toggle;
        public static final int conversation_setting_groupid_searchable_tips = R.id.conversation_setting_groupid_searchable_tips;
        public static final int conversation_setting_groupid_searchable_toggle = R.id.conversation_setting_groupid_searchable_toggle;
        public static final int conversation_setting_live = R.id.conversation_setting_live;
        public static final int conversation_setting_live_tips = R.id.conversation_setting_live_tips;
        public static final int conversation_setting_live_toggle = R.id.conversation_setting_live_toggle;
        public static final int conversation_setting_only_master_validate_toggle = R.id.conversation_setting_only_master_validate_toggle;
        public static final int conversation_setting_owner_modify = R.id.conversation_setting_owner_modify;
        public static final int conversation_setting_owner_modify_tips = R.id.conversation_setting_owner_modify_tips;
        public static final int conversation_setting_owner_modify_toggle = R.id.conversation_setting_owner_modify_toggle;
        public static final int conversation_setting_transmit = R.id.conversation_setting_transmit;
        public static final int conversation_show_history_toggle = R.id.conversation_show_history_toggle;
        public static final int conversation_top_msg_restricted_admin_toggle = R.id.conversation_top_msg_restricted_admin_toggle;
        public static final int divider_disband = R.id.divider_disband;
        public static final int grp_chat_app_mgr = R.id.grp_chat_app_mgr;
        public static final int grp_chat_app_toggle = R.id.grp_chat_app_toggle;
        public static final int rl_at_all_restricted_admin = R.id.rl_at_all_restricted_admin;
        public static final int rl_enter_group_type = R.id.rl_enter_group_type;
        public static final int rl_enterprise_modify = R.id.rl_enterprise_modify;
        public static final int rl_forbidden_add_friend = R.id.rl_forbidden_add_friend;
        public static final int rl_forbidden_private_chat_to_admin = R.id.rl_forbidden_private_chat_to_admin;
        public static final int rl_group_admin = R.id.rl_group_admin;
        public static final int rl_group_searchable = R.id.rl_group_searchable;
        public static final int rl_grp_chat_app = R.id.rl_grp_chat_app;
        public static final int rl_only_master_validate = R.id.rl_only_master_validate;
        public static final int rl_only_master_validate_splitter = R.id.rl_only_master_validate_splitter;
        public static final int rl_send_ding_restricted_admin = R.id.rl_send_ding_restricted_admin;
        public static final int rl_show_hirstory = R.id.rl_show_hirstory;
        public static final int rl_sync_file_cspace = R.id.rl_sync_file_cspace;
        public static final int rl_top_msg_restricted_admin = R.id.rl_top_msg_restricted_admin;
        public static final int toggle_sync_file_to_cspace = R.id.toggle_sync_file_to_cspace;
        public static final int tv_at_all_auth_prompt = R.id.tv_at_all_auth_prompt;
        public static final int tv_enter_group_type = R.id.tv_enter_group_type;
        public static final int tv_forbidden_add_friend_prompt = R.id.tv_forbidden_add_friend_prompt;
        public static final int tv_group_ring_name = R.id.tv_group_ring_name;
        public static final int tv_grp_chat_app_hint = R.id.tv_grp_chat_app_hint;
        public static final int tv_master_validate_prompt = R.id.tv_master_validate_prompt;
        public static final int tv_sync_file_to_cspace_content = R.id.tv_sync_file_to_cspace_content;
        public static final int tv_sync_file_to_cspace_detail = R.id.tv_sync_file_to_cspace_detail;
    }

    /**
     * A third view-id holder, with three ids that no other holder here lists.
     */
    public static final class IdResources {

        private IdResources() {
        }

        public static final int ding_attachment_icon = R.id.ding_attachment_icon;
        public static final int ding_attachment_name = R.id.ding_attachment_name;
        public static final int ding_attachment_type = R.id.ding_attachment_type;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int chatting_item_combine_keyword = R.layout.chatting_item_combine_keyword;
        public static final int chatting_item_combine_red_packet_msg_v2 = R.layout.chatting_item_combine_red_packet_msg_v2;
        public static final int item_combined_template_item = R.layout.item_combined_template_item;
        public static final int actbar_textview = R.layout.actbar_textview;
        public static final int activity_choose_group_conversation = R.layout.activity_choose_group_conversation;
        public static final int activity_container = R.layout.activity_container;
        public static final int activity_conversation_alias = R.layout.activity_conversation_alias;
        public static final int activity_create_group = R.layout.activity_create_group;
        public static final int activity_expand_msg = R.layout.activity_expand_msg;
        public static final int activity_group_admin = R.layout.activity_group_admin;
        public static final int activity_group_type_select = R.layout.activity_group_type_select;
        public static final int activity_load_msg_history_activity = R.layout.activity_load_msg_history_activity;
        public static final int activity_msg_forward_select_item_header = R.layout.activity_msg_forward_select_item_header;
        public static final int activity_public_conversation_settings = R.layout.activity_public_conversation_settings;
        public static final int activity_recruitment_security_setting = R.layout.activity_recruitment_security_setting;
        public static final int ai_language_item_locale = R.layout.ai_language_item_locale;
        public static final int box_business_head = R.layout.box_business_head;
        public static final int box_business_item = R.layout.box_business_item;
        public static final int box_business_item_system = R.layout.box_business_item_system;
        public static final int box_footer_loading_view = R.layout.box_footer_loading_view;
        public static final int box_msg_forward = R.layout.box_msg_forward;
        public static final int box_msg_fowward_item = R.layout.box_msg_fowward_item;
        public static final int channel_business_item = R.layout.channel_business_item;
        public static final int channel_entry_item = R.layout.channel_entry_item;
        public static final int channel_padding_item = R.layout.channel_padding_item;
        public static final int channel_session_own_channel_description_layout = R.layout.channel_session_own_channel_description_layout;
        public static final int channel_session_title_layout = R.layout.channel_session_title_layout;
        public static final int channel_title_app_item = R.layout.channel_title_app_item;
        public static final int channel_title_business_item = R.layout.channel_title_business_item;
        public static final int chatting_item_from = R.layout.chatting_item_from;
        public static final int chatting_item_from_conf_result = R.layout.chatting_item_from_conf_result;
        public static final int chatting_item_from_encrypt = R.layout.chatting_item_from_encrypt;
        public static final int chatting_item_from_markdown_ex_text = R.layout.chatting_item_from_markdown_ex_text;
        public static final int chatting_item_from_namecard = R.layout.chatting_item_from_namecard;
        public static final int chatting_item_from_space_video = R.layout.chatting_item_from_space_video;
        public static final int chatting_item_from_text = R.layout.chatting_item_from_text;
        public static final int chatting_item_from_text_v2 = R.layout.chatting_item_from_text_v2;
        public static final int chatting_item_from_unknown = R.layout.chatting_item_from_unknown;
        public static final int chatting_item_link_card_embed = R.layout.chatting_item_link_card_embed;
        public static final int chatting_item_markdown_from = R.layout.chatting_item_markdown_from;
        public static final int chatting_item_markdown_to = R.layout.chatting_item_markdown_to;
        public static final int chatting_item_to = R.layout.chatting_item_to;
        public static final int chatting_item_to_encrypt = R.layout.chatting_item_to_encrypt;
        public static final int chatting_item_to_markdown_ex_text = R.layout.chatting_item_to_markdown_ex_text;
        public static final int chatting_item_to_namecard = R.layout.chatting_item_to_namecard;
        public static final int chatting_item_to_space_video = R.layout.chatting_item_to_space_video;
        public static final int chatting_item_to_text = R.layout.chatting_item_to_text;
        public static final int chatting_item_to_text_v2 = R.layout.chatting_item_to_text_v2;
        public static final int chatting_item_to_unknown = R.layout.chatting_item_to_unknown;
        public static final int chatting_small_link = R.layout.chatting_small_link;
        public static final int dialog_external_share_image = R.layout.dialog_external_share_image;
        public static final int dialog_external_share_link = R.layout.dialog_external_share_link;
        public static final int dialog_external_share_text = R.layout.dialog_external_share_text;
        public static final int dialog_forward_preview_image = R.layout.dialog_forward_preview_image;
        public static final int dialog_forward_preview_video = R.layout.dialog_forward_preview_video;
        public static final int dialog_foward_preview_text_view = R.layout.dialog_foward_preview_text_view;
        public static final int ding_detail_attalist_item = R.layout.ding_detail_attalist_item;
        public static final int emotion_store = R.layout.emotion_store;
        public static final int emotion_store_header_view = R.layout.emotion_store_header_view;
        public static final int encrypt_chatting_item_from = R.layout.encrypt_chatting_item_from;
        public static final int encrypt_chatting_item_from_v2 = R.layout.encrypt_chatting_item_from_v2;
        public static final int encrypt_chatting_item_to = R.layout.encrypt_chatting_item_to;
        public static final int encrypt_chatting_item_to_v2 = R.layout.encrypt_chatting_item_to_v2;
        public static final int encrypt_picture_chatting_item_from = R.layout.encrypt_picture_chatting_item_from;
        public static final int fragment_group_conversation = R.layout.fragment_group_conversation;
        public static final int fragment_group_mutual_translate_detail = R.layout.fragment_group_mutual_translate_detail;
        public static final int fragment_group_mutual_translate_not_understand_landing = R.layout.fragment_group_mutual_translate_not_understand_landing;
        public static final int fragment_new_group_conversation = R.layout.fragment_new_group_conversation;
        public static final int from_unknown = R.layout.from_unknown;
        public static final int im_activity_conversation_setting_v2 = R.layout.im_activity_conversation_setting_v2;
        public static final int im_activity_conversation_setting_v3 = R.layout.im_activity_conversation_setting_v3;
        public static final int im_chatting_item_detail_markdown_text = R.layout.im_chatting_item_detail_markdown_text;
        public static final int im_consecutive_click_plus_one_animator = R.layout.im_consecutive_click_plus_one_animator;
        public static final int im_dialog_share_success_title_layout = R.layout.im_dialog_share_success_title_layout;
        public static final int im_enterprise_redpackets_b2c_banner_layout = R.layout.im_enterprise_redpackets_b2c_banner_layout;
        public static final int im_enterprise_redpackets_banner_layout = R.layout.im_enterprise_redpackets_banner_layout;
        public static final int im_img_btn_container = R.layout.im_img_btn_container;
        public static final int im_layout_actionbar_button = R.layout.im_layout_actionbar_button;
        public static final int im_layout_title_security_animation = R.layout.im_layout_title_security_animation;
        public static final int im_layout_title_security_animation_v2 = R.layout.im_layout_title_security_animation_v2;
        public static final int im_quick_reply_message_panel_view = R.layout.im_quick_reply_message_panel_view;
        public static final int im_self_happy_redpackets_banner_layout = R.layout.im_self_happy_redpackets_banner_layout;
        public static final int item_channel_session = R.layout.item_channel_session;
        public static final int item_chat_biz_namecard = R.layout.item_chat_biz_namecard;
        public static final int item_chat_toolbar = R.layout.item_chat_toolbar;
        public static final int item_emotion_fast_send = R.layout.item_emotion_fast_send;
        public static final int item_location_avatar = R.layout.item_location_avatar;
        public static final int item_oa_tab = R.layout.item_oa_tab;
        public static final int item_own_channel_session = R.layout.item_own_channel_session;
        public static final int item_popup_guide_menu = R.layout.item_popup_guide_menu;
        public static final int item_popup_lottie_menu = R.layout.item_popup_lottie_menu;
        public static final int item_popup_menu = R.layout.item_popup_menu;
        public static final int item_popup_text_menu = R.layout.item_popup_text_menu;
        public static final int item_setting = R.layout.item_setting;
        public static final int layout_chat_gis_float_window = R.layout.layout_chat_gis_float_window;
        public static final int layout_chat_gis_min_float_window = R.layout.layout_chat_gis_min_float_window;
        public static final int layout_efficient_detail = R.layout.layout_efficient_detail;
        public static final int layout_efficient_intro = R.layout.layout_efficient_intro;
        public static final int layout_fileshelper_settings = R.layout.layout_fileshelper_settings;
        public static final int layout_gis_realtime_window = R.layout.layout_gis_realtime_window;
        public static final int layout_im_copy_bottom_sheet = R.layout.layout_im_copy_bottom_sheet;
        public static final int layout_location_marker = R.layout.layout_location_marker;
        public static final int layout_one_box_menu_view = R.layout.layout_one_box_menu_view;
        public static final int layout_top_menu_guide = R.layout.layout_top_menu_guide;
        public static final int lucky_time_banner = R.layout.lucky_time_banner;
        public static final int lucky_time_bomb_banner = R.layout.lucky_time_bomb_banner;
        public static final int menu_input_button = R.layout.menu_input_button;
        public static final int menu_input_menu_item = R.layout.menu_input_menu_item;
        public static final int menu_input_view = R.layout.menu_input_view;
        public static final int message_more_menu_page_view = R.layout.message_more_menu_page_view;
        public static final int message_more_menu_page_view_item = R.layout.message_more_menu_page_view_item;
        public static final int message_more_menu_view = R.layout.message_more_menu_view;
        public static final int message_pick_menu_view = R.layout.message_pick_menu_view;
        public static final int no_avatar_unknown = R.layout.no_avatar_unknown;
        public static final int one_box_listview = R.layout.one_box_listview;
        public static final int recycler_item_im_copy = R.layout.recycler_item_im_copy;
        /**
         * A layout id. IdRes.robot_market has the same name but reads R.id.
         */
        public static final int robot_market = R.layout.robot_market;
        public static final int robot_market_header = R.layout.robot_market_header;
        public static final int search_view_chat_detail_item = R.layout.search_view_chat_detail_item;
        public static final int text_tip_dialog = R.layout.text_tip_dialog;
        public static final int to_unknown = R.layout.to_unknown;
        public static final int view_chat_detail_item_space_file = R.layout.view_chat_detail_item_space_file;
        public static final int view_chat_detail_item_text = R.layout.view_chat_detail_item_text;
        public static final int view_chat_detail_item_video = R.layout.view_chat_detail_item_video;
        public static final int view_combined_msg_grid = R.layout.view_combined_msg_grid;
        public static final int view_conversation_setting_name = R.layout.view_conversation_setting_name;
        public static final int view_conversation_setting_name_v3 = R.layout.view_conversation_setting_name_v3;
        public static final int view_filter_layout = R.layout.view_filter_layout;
        public static final int view_market_robot_item = R.layout.view_market_robot_item;
        public static final int view_search_chat_detail_item_mutil = R.layout.view_search_chat_detail_item_mutil;
        public static final int view_search_chat_detail_item_text = R.layout.view_search_chat_detail_item_text;
        public static final int view_search_item_detail_markdown_text = R.layout.view_search_item_detail_markdown_text;
        public static final int view_search_item_from_reply_msg = R.layout.view_search_item_from_reply_msg;
        public static final int voice_record_view = R.layout.voice_record_view;
        public static final int activity_conversation_owner_manager = R.layout.activity_conversation_owner_manager;
    }

    /**
     * More string ids. Most of the fields below also appear in AltStringIds or string, and each
     * duplicate reads the same R.string field.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int and_save = R.string.and_save;
        public static final int ding_attachent_type_unknow = R.string.ding_attachent_type_unknow;
        public static final int ding_warn_update = R.string.ding_warn_update;
        /**
         * The same R.string field as AltStringIds.dt_all_emoticons.
         */
        public static final int dt_all_emoticons = R.string.dt_all_emoticons;
        public static final int dt_bomb_from_user_tips = R.string.dt_bomb_from_user_tips;
        public static final int dt_common_input = R.string.dt_common_input;
        /**
         * The same R.string field as AltStringIds.dt_dingtalk_for_red_packet_bomb.
         */
        public static final int dt_dingtalk_for_red_packet_bomb = R.string.dt_dingtalk_for_red_packet_bomb;
        /**
         * The same R.string field as AltStringIds.dt_im_conversation_alias.
         */
        public static final int dt_im_conversation_alias = R.string.dt_im_conversation_alias;
        /**
         * The same R.string field as AltStringIds.dt_im_conversation_title_AT.
         */
        public static final int dt_im_conversation_title_AT = R.string.dt_im_conversation_title_AT;
        /**
         * The same R.string field as AltStringIds.dt_im_recent_used_emotion.
         */
        public static final int dt_im_recent_used_emotion = R.string.dt_im_recent_used_emotion;
        public static final int dt_im_transmit_to_circle = R.string.dt_im_transmit_to_circle;
        /**
         * The same R.string field as string.dt_recent_forward_item_title.
         */
        public static final int dt_recent_forward_item_title = R.string.dt_recent_forward_item_title;
        public static final int dt_red_envelop_first_time_unit_hour = R.string.dt_red_envelop_first_time_unit_hour;
        public static final int dt_red_envelop_first_time_unit_minute = R.string.dt_red_envelop_first_time_unit_minute;
        public static final int dt_red_envelop_pick_countdown_close = R.string.dt_red_envelop_pick_countdown_close;
        public static final int dt_red_envelop_ready_remind = R.string.dt_red_envelop_ready_remind;
        public static final int dt_red_envelop_remind_pick_second = R.string.dt_red_envelop_remind_pick_second;
        public static final int dt_red_envelop_remind_space_pick = R.string.dt_red_envelop_remind_space_pick;
        public static final int dt_red_envelop_today = R.string.dt_red_envelop_today;
        public static final int dt_red_envelop_tomorrow = R.string.dt_red_envelop_tomorrow;
        public static final int dt_red_envelop_view_sendfrom_goodtime = R.string.dt_red_envelop_view_sendfrom_goodtime;
        public static final int dt_red_packet_bomb_left = R.string.dt_red_packet_bomb_left;
        public static final int icon_XDS_Circle = R.string.icon_XDS_Circle;
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        /**
         * One of three fields for R.string.load_error, together with AltStringIds.load_error and
         * string.load_error.
         */
        public static final int load_error = R.string.load_error;
        public static final int web_file_no_exists = R.string.web_file_no_exists;
        public static final int web_print_no_permission = R.string.web_print_no_permission;
    }

    /**
     * String ids that no other holder here lists, fetched with getString like the rest.
     */
    public static final class StringResIds {

        private StringResIds() {
        }

        public static final int response_tip_error_default = R.string.response_tip_error_default;
        public static final int response_tip_error_server = R.string.response_tip_error_server;
        public static final int response_tip_request_in_bg = R.string.response_tip_request_in_bg;
        public static final int response_tip_request_network_error = R.string.response_tip_request_network_error;
        public static final int response_tip_request_over_time = R.string.response_tip_request_over_time;
    }

    /**
     * Style ids, as passed to a Dialog constructor or setTheme. StyleIds, Styles and style are
     * three separate holders with no field in common.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int DtTheme_Widget_Dialog_Forward = R.style.DtTheme_Widget_Dialog_Forward;
        public static final int QuickReplyPanelStyle = R.style.QuickReplyPanelStyle;
        public static final int ShareLocationAnim = R.style.ShareLocationAnim;
    }

    /**
     * Styleable arrays and the attribute indexes into them. Each array field is the same array
     * object that R holds, so writing into it would change the array for every reader of R. Each
     * index is only valid against the TypedArray that obtainStyledAttributes returns for its own
     * array.
     */
    public static final class StyleableIds {

        private StyleableIds() {
        }

        public static final int[] BaseSectorRoundProgressBar = R.styleable.BaseSectorRoundProgressBar;
        public static final int BaseSectorRoundProgressBar_progressColor = R.styleable.BaseSectorRoundProgressBar_progressColor;
        public static final int BaseSectorRoundProgressBar_roundColor = R.styleable.BaseSectorRoundProgressBar_roundColor;
        public static final int BaseSectorRoundProgressBar_roundWidth = R.styleable.BaseSectorRoundProgressBar_roundWidth;
        public static final int[] ConstraintHeightListView = R.styleable.ConstraintHeightListView;
        public static final int ConstraintHeightListView_maxHeight = R.styleable.ConstraintHeightListView_maxHeight;
        public static final int[] ImgBtnContainerView = R.styleable.ImgBtnContainerView;
        public static final int ImgBtnContainerView_imgSrc = R.styleable.ImgBtnContainerView_imgSrc;
        public static final int ImgBtnContainerView_tipText = R.styleable.ImgBtnContainerView_tipText;
        public static final int[] MakeupLinearLayout = R.styleable.MakeupLinearLayout;
        public static final int MakeupLinearLayout_makeUpDrawable = R.styleable.MakeupLinearLayout_makeUpDrawable;
    }

    /**
     * A one-field style holder, separate from StyleIds and style.
     */
    public static final class Styles {

        private Styles() {
        }

        public static final int ChatMsgActivityThemeWhite = R.style.ChatMsgActivityThemeWhite;
    }

    /**
     * A separate holder from AltStringIds; the two names differ only in the case of the first
     * letter. Several of its fields read the same R.string fields as AltStringIds.
     */
    public static final class altStringIds {

        private altStringIds() {
        }

        public static final int chat_menu_space_save_forbidden = R.string.chat_menu_space_save_forbidden;
        public static final int coming_soon = R.string.coming_soon;
        /**
         * The same R.string field as AltStringIds.dt_common_i_know.
         */
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_common_ok = R.string.dt_common_ok;
        public static final int dt_cspace_file_invisible_tips = R.string.dt_cspace_file_invisible_tips;
        public static final int dt_im_msg_top_alert_image = R.string.dt_im_msg_top_alert_image;
        public static final int dt_im_top_message_alert_message = R.string.dt_im_top_message_alert_message;
        public static final int dt_im_top_message_alert_title = R.string.dt_im_top_message_alert_title;
        /**
         * The same R.string field as AltStringIds.dt_message_encrypt_audio_to_text_privacy.
         */
        public static final int dt_message_encrypt_audio_to_text_privacy = R.string.dt_message_encrypt_audio_to_text_privacy;
        public static final int dt_msg_menu_top_fail = R.string.dt_msg_menu_top_fail;
        public static final int dt_msg_menu_top_success = R.string.dt_msg_menu_top_success;
        public static final int dt_msg_menu_un_top_fail = R.string.dt_msg_menu_un_top_fail;
        public static final int dt_msg_menu_un_top_success = R.string.dt_msg_menu_un_top_success;
        /**
         * The same R.string field as AltStringIds.dt_permission_deny.
         */
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_translation_same_language_tip = R.string.dt_translation_same_language_tip;
        /**
         * The same R.string field as AltStringIds.ok.
         */
        public static final int ok = R.string.ok;
        /**
         * The same R.string field as AltStringIds.tip.
         */
        public static final int tip = R.string.tip;
    }

    /**
     * An array resource id, separate from the one in ArrayIds.
     */
    public static final class array {

        private array() {
        }

        public static final int group_dt_im_screenshot_action = R.array.group_dt_im_screenshot_action;
    }

    /**
     * A boolean resource id. Resources.getBoolean gives its value, which can change with the
     * device configuration; the field itself is only the id.
     */
    public static final class bool {

        private bool() {
        }

        public static final int is_support_weex = R.bool.is_support_weex;
    }

    /**
     * Color ids, resolved through Resources or ContextCompat.getColor like those in ColorIds.
     */
    public static final class color {

        private color() {
        }

        public static final int im_color_menu_popup_background = R.color.im_color_menu_popup_background;
        public static final int msg_screenshot_radio_selector = R.color.msg_screenshot_radio_selector;
        public static final int ui_common_content_fg_color = R.color.ui_common_content_fg_color;
        public static final int ui_common_content_fg_color_alpha_4 = R.color.ui_common_content_fg_color_alpha_4;
    }

    /**
     * The first three fields read the same R.dimen fields as DimenIds and Dimens.
     * im_chat_card_bg_radius is listed only here.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int chat_item_max_width = R.dimen.chat_item_max_width;
        public static final int chat_item_video_height = R.dimen.chat_item_video_height;
        public static final int chat_item_video_width = R.dimen.chat_item_video_width;
        public static final int im_chat_card_bg_radius = R.dimen.im_chat_card_bg_radius;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_unread_msg_bottom_fragment = R.drawable.bg_unread_msg_bottom_fragment;
    }

    /**
     * View ids. Six of them read the same R.id fields as fields in IdRes.
     */
    public static final class id {

        private id() {
        }

        public static final int at_member_dialog_title = R.id.at_member_dialog_title;
        public static final int btn_complete = R.id.btn_complete;
        public static final int btn_edit = R.id.btn_edit;
        /**
         * The same R.id field as IdRes.btn_finish_select.
         */
        public static final int btn_finish_select = R.id.btn_finish_select;
        public static final int btn_negative = R.id.btn_negative;
        public static final int btn_positive = R.id.btn_positive;
        public static final int btn_preview_back = R.id.btn_preview_back;
        public static final int chatting_content_view_stub = R.id.chatting_content_view_stub;
        /**
         * The same R.id field as IdRes.checkbox.
         */
        public static final int checkbox = R.id.checkbox;
        public static final int content = R.id.content;
        public static final int cooperation_avatar = R.id.cooperation_avatar;
        public static final int cooperation_text = R.id.cooperation_text;
        public static final int global_member_fragment_container = R.id.global_member_fragment_container;
        public static final int gv_robot_content = R.id.gv_robot_content;
        public static final int header = R.id.header;
        public static final int header_recycler = R.id.header_recycler;
        public static final int image_view = R.id.image_view;
        public static final int itemView = R.id.itemView;
        public static final int itemview = R.id.itemview;
        public static final int iv_ads_view = R.id.iv_ads_view;
        public static final int iv_checked = R.id.iv_checked;
        public static final int layout_menu = R.id.layout_menu;
        public static final int line_avatar = R.id.line_avatar;
        public static final int ll_old_headers = R.id.ll_old_headers;
        public static final int ll_progress = R.id.ll_progress;
        public static final int ll_rootview = R.id.ll_rootview;
        public static final int ll_search_fragment_container = R.id.ll_search_fragment_container;
        public static final int lv_recent_conversation = R.id.lv_recent_conversation;
        public static final int lv_recent_mail_conversation = R.id.lv_recent_mail_conversation;
        public static final int option_menu = R.id.option_menu;
        public static final int person_avatar = R.id.person_avatar;
        public static final int person_name = R.id.person_name;
        public static final int progressBar = R.id.progressBar;
        public static final int progressBar_msg = R.id.progressBar_msg;
        public static final int radio_btn_invisible_nick = R.id.radio_btn_invisible_nick;
        public static final int recycler = R.id.recycler;
        public static final int rl_ding_mail = R.id.rl_ding_mail;
        public static final int rl_forward_connection_circle = R.id.rl_forward_connection_circle;
        public static final int rl_forward_contact = R.id.rl_forward_contact;
        public static final int rl_forward_group = R.id.rl_forward_group;
        public static final int rl_forward_new = R.id.rl_forward_new;
        public static final int rl_forward_profession_circle = R.id.rl_forward_profession_circle;
        public static final int rl_mail_participant = R.id.rl_mail_participant;
        public static final int rl_robot_root = R.id.rl_robot_root;
        /**
         * The same R.id field as IdRes.root_view.
         */
        public static final int root_view = R.id.root_view;
        public static final int rv = R.id.rv;
        public static final int session_title = R.id.session_title;
        /**
         * The same R.id field as IdRes.title.
         */
        public static final int title = R.id.title;
        public static final int tv_about_robot = R.id.tv_about_robot;
        /**
         * The same R.id field as IdRes.tv_avatar.
         */
        public static final int tv_avatar = R.id.tv_avatar;
        /**
         * The same R.id field as IdRes.tv_content.
         */
        public static final int tv_content = R.id.tv_content;
        public static final int tv_ding_mail = R.id.tv_ding_mail;
        public static final int tv_group_robot = R.id.tv_group_robot;
        public static final int tv_recent_mail_conversation = R.id.tv_recent_mail_conversation;
        public static final int tv_select_group = R.id.tv_select_group;
        public static final int tv_status = R.id.tv_status;
        public static final int view_banner = R.id.view_banner;
        public static final int view_content = R.id.view_content;
        public static final int view_image = R.id.view_image;
        public static final int view_search = R.id.view_search;
        public static final int vs_layout_topic_interaction = R.id.vs_layout_topic_interaction;
    }

    /**
     * Layout ids, separate from those in LayoutIds.
     */
    public static final class layout {

        private layout() {
        }

        public static final int activity_msg_forward = R.layout.activity_msg_forward;
        public static final int activity_msg_forward_header = R.layout.activity_msg_forward_header;
        public static final int at_members_dialog_header = R.layout.at_members_dialog_header;
        public static final int dynamic_item_multi_option = R.layout.dynamic_item_multi_option;
        public static final int dynamic_item_single_option = R.layout.dynamic_item_single_option;
        public static final int fragment_group_robot = R.layout.fragment_group_robot;
        public static final int im_activity_chat_member_v2 = R.layout.im_activity_chat_member_v2;
        public static final int im_layout_session_shortcut_entry = R.layout.im_layout_session_shortcut_entry;
        public static final int item_blocked_info = R.layout.item_blocked_info;
        public static final int item_concern_info = R.layout.item_concern_info;
        public static final int item_line_contact_new = R.layout.item_line_contact_new;
        public static final int item_msg_shortcut = R.layout.item_msg_shortcut;
        public static final int layout_menu_popup_window = R.layout.layout_menu_popup_window;
        public static final int layout_session_search_header = R.layout.layout_session_search_header;
        public static final int name_card_share_content_layout = R.layout.name_card_share_content_layout;
        public static final int session_item_category_span = R.layout.session_item_category_span;
        public static final int session_item_layout = R.layout.session_item_layout;
        public static final int user_item_footer = R.layout.user_item_footer;
        public static final int view_conversation_setting_robot = R.layout.view_conversation_setting_robot;
        public static final int view_dialog_image_text = R.layout.view_dialog_image_text;
        public static final int view_message_screenshot = R.layout.view_message_screenshot;
    }

    /**
     * String ids. Many of them read the same R.string fields as AltStringIds or StringIds, so
     * those pairs hold one id.
     */
    public static final class string {

        private string() {
        }

        /**
         * The same R.string field as AltStringIds.act_create_conversation.
         */
        public static final int act_create_conversation = R.string.act_create_conversation;
        public static final int chat_forward_group = R.string.chat_forward_group;
        public static final int chat_menu_favorite = R.string.chat_menu_favorite;
        public static final int chat_menu_forward = R.string.chat_menu_forward;
        public static final int chat_recent_conversation = R.string.chat_recent_conversation;
        public static final int conversation_select_recent_create_group = R.string.conversation_select_recent_create_group;
        public static final int conversation_title_at = R.string.conversation_title_at;
        public static final int create_conversation_choose_limit = R.string.create_conversation_choose_limit;
        public static final int drive_save = R.string.drive_save;
        public static final int dt_conv_settings_robot_desc = R.string.dt_conv_settings_robot_desc;
        public static final int dt_conversation_recommend_chat = R.string.dt_conversation_recommend_chat;
        public static final int dt_cspace_save_to_doc_title = R.string.dt_cspace_save_to_doc_title;
        public static final int dt_ding_conference_qr_view_save_succ = R.string.dt_ding_conference_qr_view_save_succ;
        public static final int dt_functional_ding_mail = R.string.dt_functional_ding_mail;
        public static final int dt_im_forward_to_chat = R.string.dt_im_forward_to_chat;
        public static final int dt_im_trans_multiple = R.string.dt_im_trans_multiple;
        public static final int dt_im_trans_to_multiple_action_send = R.string.dt_im_trans_to_multiple_action_send;
        public static final int dt_im_trans_to_multiple_menu_single_select = R.string.dt_im_trans_to_multiple_menu_single_select;
        public static final int dt_im_transmit_select_group = R.string.dt_im_transmit_select_group;
        public static final int dt_im_video_save_fail = R.string.dt_im_video_save_fail;
        public static final int dt_im_video_save_success = R.string.dt_im_video_save_success;
        public static final int dt_intelligence_group_assistant = R.string.dt_intelligence_group_assistant;
        public static final int dt_mail_create_conversation = R.string.dt_mail_create_conversation;
        public static final int dt_mail_picker_editmailcontent = R.string.dt_mail_picker_editmailcontent;
        public static final int dt_me_chat_send_myself = R.string.dt_me_chat_send_myself;
        /**
         * The same R.string field as StringIds.dt_recent_forward_item_title.
         */
        public static final int dt_recent_forward_item_title = R.string.dt_recent_forward_item_title;
        public static final int dt_robot_count = R.string.dt_robot_count;
        public static final int dt_robot_not_added = R.string.dt_robot_not_added;
        public static final int dt_sa_classmate_add_member_appellation = R.string.dt_sa_classmate_add_member_appellation;
        public static final int dt_sa_classmate_add_member_title = R.string.dt_sa_classmate_add_member_title;
        /**
         * The same R.string field as AltStringIds.dt_save_failed.
         */
        public static final int dt_save_failed = R.string.dt_save_failed;
        public static final int dt_save_video_fail_no_download = R.string.dt_save_video_fail_no_download;
        public static final int dt_select_contact_title = R.string.dt_select_contact_title;
        public static final int enable_use_burn_chat = R.string.enable_use_burn_chat;
        public static final int im_encrypt_message_forward_error = R.string.im_encrypt_message_forward_error;
        public static final int list_footer_end = R.string.list_footer_end;
        public static final int list_footer_error_click_retry = R.string.list_footer_error_click_retry;
        public static final int list_footer_loading = R.string.list_footer_loading;
        /**
         * The same R.string field as AltStringIds.load_error and StringIds.load_error.
         */
        public static final int load_error = R.string.load_error;
        public static final int msg_forward_failed = R.string.msg_forward_failed;
        public static final int save_to_phone = R.string.save_to_phone;
        public static final int sdcard_full = R.string.sdcard_full;
        public static final int search = R.string.search;
        public static final int send_fail = R.string.send_fail;
        public static final int sure = R.string.sure;
        public static final int taurus_user_choose_open_type = R.string.taurus_user_choose_open_type;
        public static final int user_name_card_share_summary = R.string.user_name_card_share_summary;
    }

    /**
     * A holder separate from string, despite the similar name. Two of its fields read the same
     * R.string fields as AltStringIds.
     */
    public static final class strings {

        private strings() {
        }

        /**
         * The same R.string field as AltStringIds.create_con_error.
         */
        public static final int create_con_error = R.string.create_con_error;
        public static final int lwp_error_40001 = R.string.lwp_error_40001;
        /**
         * The same R.string field as AltStringIds.msg_space_uploading.
         */
        public static final int msg_space_uploading = R.string.msg_space_uploading;
        public static final int search_user_not_exist_error = R.string.search_user_not_exist_error;
        public static final int short_cut_no_content = R.string.short_cut_no_content;
    }

    /**
     * Style ids, as passed to a Dialog constructor or set as a window's animation style.
     */
    public static final class style {

        private style() {
        }

        public static final int DGDialogTheme = R.style.DGDialogTheme;
        public static final int MenuBaseBottomAnimation = R.style.MenuBaseBottomAnimation;
        public static final int MenuBaseTopAnimation = R.style.MenuBaseTopAnimation;
    }

    /**
     * A second animation holder, whose one field AnimIds does not list.
     */
    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int anim_chat_toobar_left_icon_float_updown = R.anim.anim_chat_toobar_left_icon_float_updown;
    }
}
