/*
 * Gathers resource ids used by the IM screens into nested holder classes, one group per kind of R
 * resource, with some kinds split over several groups: strings over four, view ids over three,
 * colours and drawables over two. Each constant copies the R field of the same name, so callers
 * reference these nested classes instead of R directly. Because every field names its R
 * counterpart, a resource renamed or removed in R must be changed here as well, or this class
 * stops compiling. Nothing holds state: every class has a private constructor and only static
 * final ints.
 */
package taurus;

/**
 * Resource ids of the IM screens, read from R under the names their callers use.
 */
public final class ImResources {

    /**
     * The outer class is only a namespace; the private constructor keeps it from being
     * instantiated, and each nested class does the same for itself.
     */
    private ImResources() {
    }

    /**
     * Four R.string ids kept apart from the other string groups; all four string groups hold the
     * same kind of value, so a caller chooses between them by group name only.
     */
    public static final class AltStringIds {

        private AltStringIds() {
        }

        /**
         * These values are ints naming resources, not text; a caller still resolves them through
         * Resources or a Context, such as getString, to get the string for the current locale.
         */
        public static final int dt_im_rev_at_all_reply_ok = R.string.dt_im_rev_at_all_reply_ok;
        public static final int choose_from_enterprise = R.string.choose_from_enterprise;
        public static final int dt_im_share_link = R.string.dt_im_share_link;
        /**
         * Despite the icon prefix, this is an R.string id like the others in this group.
         */
        public static final int icon_wd_insertlink = R.string.icon_wd_insertlink;
    }

    /**
     * Two R.anim ids, usable wherever Android takes an animation resource id.
     */
    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int bottom_in_animation = R.anim.bottom_in_animation;
        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * Three R.color ids. They are ids only, so the colour value itself still comes from Resources
     * or a Context when read.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        /**
         * The value is the resource id, not a colour, so passing it straight to a method that
         * expects a colour int would draw the wrong colour.
         */
        public static final int gray = R.color.gray;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_gray2_color = R.color.ui_common_gray2_color;
    }

    /**
     * One more R.color id, held in a group separate from ColorIds although both hold the same kind
     * of value.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int taurus_standard_color_normal_blue = R.color.taurus_standard_color_normal_blue;
    }

    /**
     * A single R.dimen id; the pixel size depends on the device's density and is read from
     * Resources at use, not stored in this field.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int im_chat_card_bg_radius = R.dimen.im_chat_card_bg_radius;
    }

    /**
     * Three R.drawable ids; the same kind of value as Drawables below, the two groups differing by
     * name only.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int chat_card_bg = R.drawable.chat_card_bg;
        public static final int chat_card_bg_press = R.drawable.chat_card_bg_press;
        public static final int default_multi_icon = R.drawable.default_multi_icon;
    }

    /**
     * Three more R.drawable ids, distinct from the two drawables that ImR holds.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int gb_notification_icon_big = R.drawable.gb_notification_icon_big;
        public static final int ic_avmeeting_video_call = R.drawable.ic_avmeeting_video_call;
        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    /**
     * Thirty-eight R.id view ids for findViewById on views whose layouts define them; an id that
     * the inflated layout lacks gives null there at run time rather than a compile error.
     */
    public static final class IdRes {

        private IdRes() {
        }

        /**
         * Like every field here, this is read from R when the nested class is initialized and does
         * not change afterwards.
         */
        public static final int aiv_user = R.id.aiv_user;
        public static final int img_thumbnail = R.id.img_thumbnail;
        public static final int item_search_message_data = R.id.item_search_message_data;
        public static final int iv_quote_img = R.id.iv_quote_img;
        public static final int iv_remind_background = R.id.iv_remind_background;
        public static final int iv_user_header = R.id.iv_user_header;
        public static final int layout_at_my_role = R.id.layout_at_my_role;
        public static final int layout_bottom = R.id.layout_bottom;
        public static final int line_view_left = R.id.line_view_left;
        public static final int line_view_right = R.id.line_view_right;
        public static final int ll_link_card = R.id.ll_link_card;
        public static final int ll_quote_area = R.id.ll_quote_area;
        public static final int ll_reply_content = R.id.ll_reply_content;
        public static final int ll_reply_content_container = R.id.ll_reply_content_container;
        public static final int ll_reply_emotion = R.id.ll_reply_emotion;
        public static final int namecard_avatar = R.id.namecard_avatar;
        public static final int namecard_name = R.id.namecard_name;
        public static final int rl_reply_text = R.id.rl_reply_text;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_origin_link = R.id.tv_origin_link;
        public static final int tv_quote_text = R.id.tv_quote_text;
        public static final int tv_quote_translation_text = R.id.tv_quote_translation_text;
        public static final int tv_remind_person = R.id.tv_remind_person;
        public static final int tv_remind_tip = R.id.tv_remind_tip;
        public static final int tv_remove = R.id.tv_remove;
        public static final int tv_reply_emotion = R.id.tv_reply_emotion;
        public static final int tv_reply_icon_emotion = R.id.tv_reply_icon_emotion;
        public static final int tv_reply_icon_tips = R.id.tv_reply_icon_tips;
        public static final int tv_reply_text = R.id.tv_reply_text;
        public static final int tv_reply_tips = R.id.tv_reply_tips;
        public static final int tv_send_nick = R.id.tv_send_nick;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_username = R.id.tv_username;
        public static final int v_divider_full = R.id.v_divider_full;
        public static final int v_divider_part = R.id.v_divider_part;
        public static final int view_bless = R.id.view_bless;
        public static final int view_redpack = R.id.view_redpack;
        public static final int view_starbucks = R.id.view_starbucks;
    }

    /**
     * Five more R.id view ids. The three id groups share no field name, so each view id is
     * reachable through exactly one group.
     */
    public static final class IdResources {

        private IdResources() {
        }

        /**
         * The session ids in this group all start with the same prefix, keeping them apart from
         * the ids in IdRes and Ids.
         */
        public static final int session_content_tv = R.id.session_content_tv;
        public static final int session_gmt = R.id.session_gmt;
        public static final int session_icon = R.id.session_icon;
        public static final int session_item = R.id.session_item;
        public static final int session_title = R.id.session_title;
    }

    /**
     * Four R.id view ids, the smallest of the three id groups.
     */
    public static final class Ids {

        private Ids() {
        }

        /**
         * Looked up with findViewById like the ids in IdRes; null results if the inflated layout
         * does not define it.
         */
        public static final int chatting_card_view = R.id.chatting_card_view;
        public static final int iv_remind = R.id.iv_remind;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_markdown_parent = R.id.ll_markdown_parent;
    }

    /**
     * Sixteen R.layout ids; each names a layout resource for LayoutInflater to build, not an
     * inflated view, so every use creates new views.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * Two of these layout names also appear in ImR's layout group under different field names;
         * ImR's chatting_item_to entries are not repeated here.
         */
        public static final int chatting_item_card_remind = R.layout.chatting_item_card_remind;
        public static final int chatting_item_from_reply_msg = R.layout.chatting_item_from_reply_msg;
        public static final int chatting_item_from_reply_msg_v2 = R.layout.chatting_item_from_reply_msg_v2;
        public static final int chatting_item_markdown_from = R.layout.chatting_item_markdown_from;
        public static final int chatting_item_markdown_to = R.layout.chatting_item_markdown_to;
        public static final int chatting_item_to_mini_app_markdown_text = R.layout.chatting_item_to_mini_app_markdown_text;
        public static final int chatting_item_to_reply_msg = R.layout.chatting_item_to_reply_msg;
        public static final int chatting_item_to_reply_msg_v2 = R.layout.chatting_item_to_reply_msg_v2;
        public static final int chatting_item_to_rich_text_card = R.layout.chatting_item_to_rich_text_card;
        public static final int im_adapter_special_focus = R.layout.im_adapter_special_focus;
        public static final int im_chatting_item_from_rich_text_card = R.layout.im_chatting_item_from_rich_text_card;
        public static final int im_remove_my_added_members_item = R.layout.im_remove_my_added_members_item;
        public static final int view_chat_detail_item_link = R.layout.view_chat_detail_item_link;
        public static final int view_chat_detail_item_mutil = R.layout.view_chat_detail_item_mutil;
        public static final int view_chat_detail_item_namecard = R.layout.view_chat_detail_item_namecard;
        public static final int view_chat_detail_item_rich_text_card = R.layout.view_chat_detail_item_rich_text_card;
    }

    /**
     * Twenty-five R.string ids, the second largest string group.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * Resolved through Resources or a Context like the other string ids; the int itself
         * carries no text.
         */
        public static final int app_ding_type_name = R.string.app_ding_type_name;
        public static final int cancel = R.string.cancel;
        public static final int contact_service_not_avaliable = R.string.contact_service_not_avaliable;
        public static final int ding_attachent_withdrawn_tip = R.string.ding_attachent_withdrawn_tip;
        public static final int ding_notify_action_sheet_title = R.string.ding_notify_action_sheet_title;
        public static final int ding_oper_delete_succ_tip = R.string.ding_oper_delete_succ_tip;
        public static final int ding_oper_recall_succ_tip = R.string.ding_oper_recall_succ_tip;
        public static final int ding_send_failed = R.string.ding_send_failed;
        public static final int dt_accessibility_conversation_send = R.string.dt_accessibility_conversation_send;
        public static final int dt_attachment_type_chat_record = R.string.dt_attachment_type_chat_record;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_im_trans_to_multiple_namecard_tip = R.string.dt_im_trans_to_multiple_namecard_tip;
        public static final int dt_lst_msg_tip_error = R.string.dt_lst_msg_tip_error;
        public static final int flash_sms_ding_type_name = R.string.flash_sms_ding_type_name;
        public static final int im_group_annc_sensitive_words = R.string.im_group_annc_sensitive_words;
        public static final int im_send_success = R.string.im_send_success;
        public static final int im_special_focus_space_file_update_title = R.string.im_special_focus_space_file_update_title;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_group_announce = R.string.lst_msg_tip_group_announce;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int lst_msg_tip_voice = R.string.lst_msg_tip_voice;
        public static final int phone_call_ding_type_name = R.string.phone_call_ding_type_name;
        public static final int sms_ding_type_name = R.string.sms_ding_type_name;
    }

    /**
     * Seven R.string ids. icon_setting here and in the string group below both copy
     * R.string.icon_setting, so the two fields always hold the same value.
     */
    public static final class Strings {

        private Strings() {
        }

        /**
         * The two conference entries here are separate resources with separate ids, even though
         * their names share a prefix.
         */
        public static final int dt_conference_start_btntitle_video = R.string.dt_conference_start_btntitle_video;
        public static final int dt_conference_start_btntitle_videoconf = R.string.dt_conference_start_btntitle_videoconf;
        public static final int icon_secret_fill = R.string.icon_secret_fill;
        public static final int icon_secret_international_fill = R.string.icon_secret_international_fill;
        public static final int icon_setting = R.string.icon_setting;
        public static final int im_debug_menu_conv_object = R.string.im_debug_menu_conv_object;
        public static final int safe_chat_model = R.string.safe_chat_model;
    }

    /**
     * Seventy-nine R.string ids under a lower-case class name, so code using R.string-style field
     * names can point at ImResources.string with the field names unchanged.
     */
    public static final class string {

        private string() {
        }

        /**
         * Each field keeps its R.string name exactly, including mixed case such as icon_fill_Later
         * below, because that name must match the R field it copies.
         */
        public static final int and_space_op_select_all = R.string.and_space_op_select_all;
        public static final int chat_menu_copy = R.string.chat_menu_copy;
        public static final int chat_menu_delete = R.string.chat_menu_delete;
        public static final int chat_menu_favorite = R.string.chat_menu_favorite;
        public static final int chat_menu_forward = R.string.chat_menu_forward;
        public static final int chat_menu_recall = R.string.chat_menu_recall;
        public static final int chat_menu_resend = R.string.chat_menu_resend;
        public static final int chat_menu_translate_hidden = R.string.chat_menu_translate_hidden;
        public static final int chat_menu_translate_show = R.string.chat_menu_translate_show;
        public static final int ding_do_a_ding = R.string.ding_do_a_ding;
        public static final int drive_save = R.string.drive_save;
        public static final int dt_classroom_alias_video_tutorial = R.string.dt_classroom_alias_video_tutorial;
        public static final int dt_common_edit = R.string.dt_common_edit;
        public static final int dt_cspace_action_print = R.string.dt_cspace_action_print;
        public static final int dt_cspace_fileshare_title = R.string.dt_cspace_fileshare_title;
        public static final int dt_cspace_open_drive = R.string.dt_cspace_open_drive;
        public static final int dt_cspace_preview_off = R.string.dt_cspace_preview_off;
        public static final int dt_cspace_preview_on = R.string.dt_cspace_preview_on;
        public static final int dt_cspace_save_to_doc_title = R.string.dt_cspace_save_to_doc_title;
        public static final int dt_ding_filter_new_calendar = R.string.dt_ding_filter_new_calendar;
        public static final int dt_ding_list_task = R.string.dt_ding_list_task;
        public static final int dt_ding_note_title = R.string.dt_ding_note_title;
        public static final int dt_global_tag_title = R.string.dt_global_tag_title;
        public static final int dt_im_copy_link = R.string.dt_im_copy_link;
        public static final int dt_im_debug_set_theme = R.string.dt_im_debug_set_theme;
        public static final int dt_im_emotion_favorite = R.string.dt_im_emotion_favorite;
        public static final int dt_im_menu_copy_text = R.string.dt_im_menu_copy_text;
        public static final int dt_im_message_action_ding = R.string.dt_im_message_action_ding;
        public static final int dt_im_message_bubble_project = R.string.dt_im_message_bubble_project;
        public static final int dt_im_message_pop_item_laterhandle = R.string.dt_im_message_pop_item_laterhandle;
        public static final int dt_im_message_quote = R.string.dt_im_message_quote;
        public static final int dt_im_more_emotion = R.string.dt_im_more_emotion;
        public static final int dt_im_msg_to_hot = R.string.dt_im_msg_to_hot;
        public static final int dt_im_tb_todo_title = R.string.dt_im_tb_todo_title;
        public static final int dt_message_shield_tip = R.string.dt_message_shield_tip;
        public static final int dt_msg_menu_top = R.string.dt_msg_menu_top;
        public static final int dt_msg_menu_un_top = R.string.dt_msg_menu_un_top;
        public static final int dt_see_emotion_album = R.string.dt_see_emotion_album;
        public static final int global_search = R.string.global_search;
        /**
         * The icon_ names that follow are all R.string ids as well, read like any other string
         * resource.
         */
        public static final int icon_addcspace = R.string.icon_addcspace;
        public static final int icon_calendar = R.string.icon_calendar;
        public static final int icon_change_emoji = R.string.icon_change_emoji;
        public static final int icon_closeeye = R.string.icon_closeeye;
        public static final int icon_collect = R.string.icon_collect;
        public static final int icon_copy = R.string.icon_copy;
        public static final int icon_cspace = R.string.icon_cspace;
        public static final int icon_delete = R.string.icon_delete;
        public static final int icon_ding = R.string.icon_ding;
        public static final int icon_doc = R.string.icon_doc;
        public static final int icon_edit = R.string.icon_edit;
        public static final int icon_eye = R.string.icon_eye;
        public static final int icon_fill_Later = R.string.icon_fill_Later;
        public static final int icon_gif = R.string.icon_gif;
        public static final int icon_grouptask = R.string.icon_grouptask;
        public static final int icon_im_tag_line = R.string.icon_im_tag_line;
        public static final int icon_lightning = R.string.icon_lightning;
        public static final int icon_multiset = R.string.icon_multiset;
        public static final int icon_on_news_line = R.string.icon_on_news_line;
        public static final int icon_ontop_line = R.string.icon_ontop_line;
        public static final int icon_original = R.string.icon_original;
        public static final int icon_packup_text = R.string.icon_packup_text;
        public static final int icon_print = R.string.icon_print;
        public static final int icon_project = R.string.icon_project;
        public static final int icon_recover = R.string.icon_recover;
        public static final int icon_replymessage = R.string.icon_replymessage;
        public static final int icon_rounddown = R.string.icon_rounddown;
        public static final int icon_roundup_outlined = R.string.icon_roundup_outlined;
        public static final int icon_savememo = R.string.icon_savememo;
        public static final int icon_search = R.string.icon_search;
        public static final int icon_send = R.string.icon_send;
        /**
         * Holds the same value as Strings.icon_setting; editing one of the two fields does not
         * change the other.
         */
        public static final int icon_setting = R.string.icon_setting;
        public static final int icon_sharelink = R.string.icon_sharelink;
        public static final int icon_translate = R.string.icon_translate;
        public static final int icon_transpond = R.string.icon_transpond;
        public static final int icon_videoconference_line = R.string.icon_videoconference_line;
        public static final int icon_voice_to_text = R.string.icon_voice_to_text;
        public static final int message_more_voice_translate_hide = R.string.message_more_voice_translate_hide;
        public static final int message_more_voice_translate_show = R.string.message_more_voice_translate_show;
        /**
         * The last field of the largest group; a new string resource added to this group must also
         * exist in R under the same name.
         */
        public static final int message_multiple_choice = R.string.message_multiple_choice;
    }
}
