/*
 * Collects resource ids from taurus.R into nested holders for colors, drawables, view ids,
 * layouts, strings, arrays, dimensions and styleables. The unqualified R resolves to taurus.R
 * because the file is in package taurus with no imports. Each field is assigned once from the R
 * field of the same name, and no other state exists. Several kinds have more than one holder, such
 * as Layouts, LayoutIds, FormLayouts and layout, and some ids repeat across holders with equal
 * values. Both styleable groups hand out R's own int arrays rather than copies, so those arrays
 * are shared with R.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds9 {

    /**
     * Private so the outer holder is never instantiated; only its nested classes are used.
     */
    private ResourceIds9() {
    }

    /**
     * Colors holds one R.color id and color holds six more; the split is by name only.
     */
    public static final class Colors {

        private Colors() {
        }

        /**
         * The id of a color resource. It becomes a color int only through a Resources or Context
         * lookup.
         */
        public static final int color_index_selected = R.color.color_index_selected;
    }

    /**
     * A holder for a single drawable id, kept separate from the lower-case drawable holder by name
     * only.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int user_index_selected_bg = R.drawable.user_index_selected_bg;
    }

    /**
     * Two R.id view ids. viewPager equals ResourceIds11.Ids.viewPager, since both read
     * R.id.viewPager.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int tab_layout = R.id.tab_layout;
        public static final int viewPager = R.id.viewPager;
    }

    /**
     * Three layout ids. They do not overlap with Layouts, FormLayouts or layout, so a layout is
     * found only in the holder where it is declared.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_add_contact = R.layout.activity_add_contact;
        public static final int activity_album = R.layout.activity_album;
        public static final int activity_new_msg_notification = R.layout.activity_new_msg_notification;
    }

    /**
     * Two more layout ids, separate from LayoutIds by holder name only.
     */
    public static final class Layouts {

        private Layouts() {
        }

        public static final int activity_contact = R.layout.activity_contact;
        public static final int fragment_contact_first = R.layout.fragment_contact_first;
    }

    /**
     * R.string ids. Each yields text through a Resources or Context lookup for the current locale.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * common_message_type_no through common_message_type_vox are four separate R.string
         * entries. Nothing in this holder maps a value to one of them.
         */
        public static final int common_message_type_no = R.string.common_message_type_no;
        public static final int common_message_type_sound_and_vibrate = R.string.common_message_type_sound_and_vibrate;
        public static final int common_message_type_vibrate = R.string.common_message_type_vibrate;
        public static final int common_message_type_vox = R.string.common_message_type_vox;
        public static final int ding_alias = R.string.ding_alias;
        /**
         * Same value as the lower-case string.ding_message, because both read
         * R.string.ding_message.
         */
        public static final int ding_message = R.string.ding_message;
        public static final int mine_new_message_notification = R.string.mine_new_message_notification;
        public static final int new_msg_close = R.string.new_msg_close;
        public static final int notification_item_help = R.string.notification_item_help;
        public static final int org_search_title = R.string.org_search_title;
        public static final int picture_choose_big_size_error = R.string.picture_choose_big_size_error;
        public static final int search_company = R.string.search_company;
        public static final int search_contract = R.string.search_contract;
        public static final int system_notification_open = R.string.system_notification_open;
        public static final int user_add_friend = R.string.user_add_friend;
    }

    /**
     * Styleable data comes in two forms: an int array listing the attributes, and int indexes into
     * that array.
     */
    public static final class Styleables {

        private Styleables() {
        }

        /**
         * This assigns a reference to the array R holds, not a copy. The field is final, but the
         * elements are not, so a write to an element through either name changes both. The array
         * is the attribute set handed to obtainStyledAttributes.
         */
        public static final int[] IndexBar = R.styleable.IndexBar;
        /**
         * A position inside IndexBar, not a resource id. It reads the matching value from the
         * TypedArray that obtainStyledAttributes returns for IndexBar, and it has meaning only
         * together with that exact array.
         */
        public static final int IndexBar_letter_size = R.styleable.IndexBar_letter_size;
    }

    /**
     * R.id view ids. Two of them repeat entries in the lower-case id holder.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int btn_go_notification = R.id.btn_go_notification;
        public static final int btn_special_attention_message = R.id.btn_special_attention_message;
        public static final int fragment_container = R.id.fragment_container;
        /**
         * A different R.id entry from item_accept_new_msg_switch on the next line. The names share
         * a prefix, but the ids are unrelated numbers.
         */
        public static final int item_accept_new_msg = R.id.item_accept_new_msg;
        public static final int item_accept_new_msg_switch = R.id.item_accept_new_msg_switch;
        /**
         * Equal to id.item_common_message, because both read R.id.item_common_message.
         */
        public static final int item_common_message = R.id.item_common_message;
        public static final int item_common_message_detail = R.id.item_common_message_detail;
        public static final int item_ding_message = R.id.item_ding_message;
        public static final int item_ding_message_detail = R.id.item_ding_message_detail;
        public static final int item_mine_message = R.id.item_mine_message;
        public static final int item_mine_message_detail = R.id.item_mine_message_detail;
        public static final int item_notification_enhance = R.id.item_notification_enhance;
        public static final int item_notification_help = R.id.item_notification_help;
        public static final int item_notification_im = R.id.item_notification_im;
        public static final int item_notification_meeting = R.id.item_notification_meeting;
        public static final int item_show_msg_details_switch = R.id.item_show_msg_details_switch;
        public static final int item_special_message = R.id.item_special_message;
        public static final int item_special_message_detail = R.id.item_special_message_detail;
        public static final int item_work_message = R.id.item_work_message;
        public static final int item_work_message_detail = R.id.item_work_message_detail;
        public static final int ll_notification_opened = R.id.ll_notification_opened;
        public static final int settingItemView = R.id.settingItemView;
        public static final int tv_ding_message = R.id.tv_ding_message;
        public static final int tv_go_notification_hint = R.id.tv_go_notification_hint;
        public static final int tv_item_accept_new_msg = R.id.tv_item_accept_new_msg;
        public static final int tv_mine_qrcode = R.id.tv_mine_qrcode;
        /**
         * Equal to id.tv_notification_help_tip, because both read the same R field.
         */
        public static final int tv_notification_help_tip = R.id.tv_notification_help_tip;
    }

    /**
     * Lower-case holder for array resource ids.
     */
    public static final class array {

        private array() {
        }

        /**
         * An id for a whole array resource. Its items come from a Resources lookup with this id.
         */
        public static final int font_scale_labels = R.array.font_scale_labels;
    }

    /**
     * Six color resource ids. Each must be resolved through Resources or Context before it can be
     * used as a color int.
     */
    public static final class color {

        private color() {
        }

        public static final int color_icon_female = R.color.color_icon_female;
        public static final int color_icon_male = R.color.color_icon_male;
        public static final int font_scale_label_text_color = R.color.font_scale_label_text_color;
        public static final int font_scale_line_color = R.color.font_scale_line_color;
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusColorDark = R.color.taurusColorDark;
    }

    /**
     * Lower-case holder for dimension resource ids.
     */
    public static final class dimen {

        private dimen() {
        }

        /**
         * A dimension id, not a size. Resources.getDimension returns the size in pixels as a
         * float, and getDimensionPixelSize returns it as a whole pixel count.
         */
        public static final int font_scale_label_text_size = R.dimen.font_scale_label_text_size;
    }

    /**
     * Seven drawable ids. Each is a separate resource, and none repeats the entry in Drawables.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int burn_chat_icon_high_anim = R.drawable.burn_chat_icon_high_anim;
        public static final int burn_chat_icon_middle_anim = R.drawable.burn_chat_icon_middle_anim;
        public static final int burn_chat_icon_primary_anim = R.drawable.burn_chat_icon_primary_anim;
        public static final int divider_contact_home_fragment = R.drawable.divider_contact_home_fragment;
        public static final int divider_setting_item_padding_left_64dp = R.drawable.divider_setting_item_padding_left_64dp;
        public static final int ic_black_more = R.drawable.ic_black_more;
        public static final int icon_font_setting_thumb = R.drawable.icon_font_setting_thumb;
    }

    /**
     * Five view ids. form_recycler, title and title_content also appear in the lower-case id
     * holder with equal values; desc and iconArrow appear only here.
     */
    public static final class FormIds {

        private FormIds() {
        }

        public static final int desc = R.id.desc;
        public static final int form_recycler = R.id.form_recycler;
        public static final int iconArrow = R.id.iconArrow;
        public static final int title = R.id.title;
        public static final int title_content = R.id.title_content;
    }

    /**
     * Six layout ids. None of them repeats an entry in layout, LayoutIds or Layouts.
     */
    public static final class FormLayouts {

        private FormLayouts() {
        }

        public static final int dynamic_item_detail_text = R.layout.dynamic_item_detail_text;
        public static final int dynamic_item_dividr_line = R.layout.dynamic_item_dividr_line;
        public static final int dynamic_item_expand_container = R.layout.dynamic_item_expand_container;
        public static final int dynamic_item_footer = R.layout.dynamic_item_footer;
        public static final int dynamic_item_form_title = R.layout.dynamic_item_form_title;
        public static final int profile_line_address_expand_item = R.layout.profile_line_address_expand_item;
    }

    /**
     * The largest view-id holder. Because R.id has one entry per name, each field equals the R.id
     * entry of that name in every layout that uses it.
     */
    public static final class id {

        private id() {
        }

        public static final int domain_icon = R.id.domain_icon;
        public static final int domain_text = R.id.domain_text;
        public static final int add_status = R.id.add_status;
        public static final int avatar = R.id.avatar;
        public static final int blocked_list = R.id.blocked_list;
        public static final int btn_alarm_close = R.id.btn_alarm_close;
        public static final int btn_alarm_detail = R.id.btn_alarm_detail;
        public static final int btn_blocked = R.id.btn_blocked;
        public static final int btn_blocked_tip = R.id.btn_blocked_tip;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_clean = R.id.btn_clean;
        public static final int btn_concern_mode_setting = R.id.btn_concern_mode_setting;
        public static final int btn_goto_mark = R.id.btn_goto_mark;
        public static final int btn_request = R.id.btn_request;
        public static final int btn_share_phone = R.id.btn_share_phone;
        public static final int btn_share_phone_tip = R.id.btn_share_phone_tip;
        public static final int btn_sure = R.id.btn_sure;
        public static final int click_img = R.id.click_img;
        public static final int concern_list = R.id.concern_list;
        public static final int contact_recyclerView = R.id.contact_recyclerView;
        public static final int container = R.id.container;
        public static final int cooperation_tip = R.id.cooperation_tip;
        public static final int crumb_view = R.id.crumb_view;
        public static final int dep_tv = R.id.dep_tv;
        public static final int ed_applyMsg = R.id.ed_applyMsg;
        public static final int empty_bg_layout = R.id.empty_bg_layout;
        public static final int font_setting_view = R.id.font_setting_view;
        /**
         * Equal to FormIds.form_recycler, because both read R.id.form_recycler.
         */
        public static final int form_recycler = R.id.form_recycler;
        public static final int header_avatar = R.id.header_avatar;
        public static final int header_info = R.id.header_info;
        public static final int header_name = R.id.header_name;
        public static final int header_sex = R.id.header_sex;
        public static final int header_special = R.id.header_special;
        public static final int header_unit = R.id.header_unit;
        public static final int ib_area = R.id.ib_area;
        public static final int icon_desc = R.id.icon_desc;
        public static final int item_about = R.id.item_about;
        public static final int item_back = R.id.item_back;
        public static final int item_common_message = R.id.item_common_message;
        public static final int item_common_setting = R.id.item_common_setting;
        public static final int item_efficient_mode_switch = R.id.item_efficient_mode_switch;
        public static final int item_logout = R.id.item_logout;
        public static final int item_message_setting_go = R.id.item_message_setting_go;
        public static final int item_message_vibrate_switch = R.id.item_message_vibrate_switch;
        public static final int item_message_voice_switch = R.id.item_message_voice_switch;
        public static final int item_my_profile = R.id.item_my_profile;
        public static final int item_new_message_notification = R.id.item_new_message_notification;
        public static final int item_title = R.id.item_title;
        public static final int iv_burn_setting_header_img = R.id.iv_burn_setting_header_img;
        public static final int iv_cleaned = R.id.iv_cleaned;
        public static final int iv_default_avatar = R.id.iv_default_avatar;
        public static final int iv_loading = R.id.iv_loading;
        public static final int iv_qrcode = R.id.iv_qrcode;
        public static final int lin_tip = R.id.lin_tip;
        public static final int list_burn_chat_icon = R.id.list_burn_chat_icon;
        public static final int ll_request_button = R.id.ll_request_button;
        public static final int ll_voice_and_vibrate_switch = R.id.ll_voice_and_vibrate_switch;
        public static final int ll_vox_type = R.id.ll_vox_type;
        public static final int main_job_flag = R.id.main_job_flag;
        public static final int name_tv = R.id.name_tv;
        public static final int navigator_guide_close = R.id.navigator_guide_close;
        public static final int navigator_guide_content = R.id.navigator_guide_content;
        public static final int progress_loading_view = R.id.progress_loading_view;
        public static final int qrCode = R.id.qrCode;
        public static final int qrcode_iv = R.id.qrcode_iv;
        /**
         * recyclerView and recycler_view on the next line are different R.id entries with
         * different values, so a view tagged with one is not found by the other.
         */
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_view = R.id.recycler_view;
        public static final int rel_contact = R.id.rel_contact;
        public static final int rel_info = R.id.rel_info;
        public static final int save_iv = R.id.save_iv;
        /**
         * This view id is unrelated to string.search, even though the names match: R.id and
         * R.string are different resource types, and each entry gets its own id.
         */
        public static final int search = R.id.search;
        public static final int section_layout = R.id.section_layout;
        public static final int setting_burn_chat_icon = R.id.setting_burn_chat_icon;
        public static final int setting_hide_burn_chat = R.id.setting_hide_burn_chat;
        public static final int share_panel = R.id.share_panel;
        public static final int status_area = R.id.status_area;
        public static final int status_info = R.id.status_info;
        public static final int textview = R.id.textview;
        public static final int tip_tv = R.id.tip_tv;
        /**
         * title and title_content on the next line equal FormIds.title and FormIds.title_content,
         * because both holders read the same R.id fields.
         */
        public static final int title = R.id.title;
        public static final int title_content = R.id.title_content;
        public static final int tool_bar = R.id.tool_bar;
        public static final int tv_about_app = R.id.tv_about_app;
        public static final int tv_alarm_content = R.id.tv_alarm_content;
        public static final int tv_alarm_title = R.id.tv_alarm_title;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_burn_setting_header_des = R.id.tv_burn_setting_header_des;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cleaned = R.id.tv_cleaned;
        public static final int tv_cleaned_info = R.id.tv_cleaned_info;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_current_index = R.id.tv_current_index;
        public static final int tv_default_avatar = R.id.tv_default_avatar;
        public static final int tv_domainDing = R.id.tv_domainDing;
        public static final int tv_domainTag = R.id.tv_domainTag;
        public static final int tv_emptyMsg = R.id.tv_emptyMsg;
        public static final int tv_memoName = R.id.tv_memoName;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_notification_help_tip = R.id.tv_notification_help_tip;
        public static final int tv_request_agree_button = R.id.tv_request_agree_button;
        public static final int tv_request_group_name = R.id.tv_request_group_name;
        public static final int tv_request_info = R.id.tv_request_info;
        public static final int tv_request_person_name = R.id.tv_request_person_name;
        public static final int tv_request_refuse_button = R.id.tv_request_refuse_button;
        public static final int tv_result_with_request = R.id.tv_result_with_request;
        public static final int tv_save = R.id.tv_save;
        public static final int tv_save_avatar_to_phone = R.id.tv_save_avatar_to_phone;
        public static final int tv_scan = R.id.tv_scan;
        public static final int tv_size = R.id.tv_size;
        public static final int tv_source = R.id.tv_source;
        /**
         * tv_tip_1, tv_tip_2 and tv_tip_3 are three independent ids. They are not consecutive by
         * any rule shown here, so callers cannot step from one to the next by arithmetic.
         */
        public static final int tv_tip_1 = R.id.tv_tip_1;
        public static final int tv_tip_2 = R.id.tv_tip_2;
        public static final int tv_tip_3 = R.id.tv_tip_3;
        public static final int tv_top = R.id.tv_top;
        public static final int tv_update_avatar = R.id.tv_update_avatar;
        public static final int tv_vox_type_name = R.id.tv_vox_type_name;
        /**
         * viewEmpty and view_empty, declared three lines below, are separate R.id entries, as with
         * recyclerView and recycler_view.
         */
        public static final int viewEmpty = R.id.viewEmpty;
        public static final int viewReceive = R.id.viewReceive;
        public static final int viewSend = R.id.viewSend;
        public static final int view_empty = R.id.view_empty;
    }

    /**
     * Lower-case layout holder with the same spelling as R's nested class. Its ids do not overlap
     * with the other layout holders.
     */
    public static final class layout {

        private layout() {
        }

        public static final int content_domain_tag = R.layout.content_domain_tag;
        public static final int activity_blocked_list = R.layout.activity_blocked_list;
        public static final int activity_burn_chat_icon_setting = R.layout.activity_burn_chat_icon_setting;
        public static final int activity_burn_chat_setting = R.layout.activity_burn_chat_setting;
        public static final int activity_bussiness_card = R.layout.activity_bussiness_card;
        public static final int activity_cache_clear = R.layout.activity_cache_clear;
        public static final int activity_common_message = R.layout.activity_common_message;
        public static final int activity_contact_request = R.layout.activity_contact_request;
        public static final int activity_group_request_page = R.layout.activity_group_request_page;
        public static final int activity_language = R.layout.activity_language;
        public static final int activity_line_list = R.layout.activity_line_list;
        public static final int activity_new_contact_list = R.layout.activity_new_contact_list;
        public static final int activity_organization_list = R.layout.activity_organization_list;
        public static final int activity_preview_avatar = R.layout.activity_preview_avatar;
        public static final int activity_privacy_setting = R.layout.activity_privacy_setting;
        public static final int activity_profile_concern = R.layout.activity_profile_concern;
        public static final int activity_profile_concern_form = R.layout.activity_profile_concern_form;
        public static final int activity_profile_edit = R.layout.activity_profile_edit;
        public static final int activity_profile_remark = R.layout.activity_profile_remark;
        public static final int activity_recent_list = R.layout.activity_recent_list;
        public static final int activity_setting_font = R.layout.activity_setting_font;
        public static final int activity_setting_user = R.layout.activity_setting_user;
        public static final int activity_share_ding_gov = R.layout.activity_share_ding_gov;
        public static final int activity_share_phone_list = R.layout.activity_share_phone_list;
        public static final int activity_user_area_layout = R.layout.activity_user_area_layout;
        public static final int alarm_announcement_view = R.layout.alarm_announcement_view;
        public static final int burn_chat_icon_setting_header = R.layout.burn_chat_icon_setting_header;
        public static final int burn_chat_icon_setting_item = R.layout.burn_chat_icon_setting_item;
        public static final int dialog_picture_option = R.layout.dialog_picture_option;
        public static final int dialog_resume_default_avatar = R.layout.dialog_resume_default_avatar;
        public static final int dynamic_item_profile_head = R.layout.dynamic_item_profile_head;
        public static final int dynamic_item_segmentation = R.layout.dynamic_item_segmentation;
        public static final int fragment_contact_child = R.layout.fragment_contact_child;
        public static final int fragment_edit_tab = R.layout.fragment_edit_tab;
        public static final int job_item = R.layout.job_item;
        public static final int job_title_setting_item_title = R.layout.job_title_setting_item_title;
        public static final int layout_ai_guidance = R.layout.layout_ai_guidance;
        public static final int view_action_bar_left = R.layout.view_action_bar_left;
        public static final int view_action_bar_left_privacy = R.layout.view_action_bar_left_privacy;
        public static final int view_action_bar_left_with_sub = R.layout.view_action_bar_left_with_sub;
        public static final int view_alarm_floating = R.layout.view_alarm_floating;
        public static final int view_empty_mine_contact = R.layout.view_empty_mine_contact;
        public static final int widget_main_job_extview = R.layout.widget_main_job_extview;
        public static final int widget_profile_name_view = R.layout.widget_profile_name_view;
        /**
         * This and widget_tag_extview_diabled on the next line are two distinct layout resources.
         * The field names copy R's names exactly, so each must be used as spelled.
         */
        public static final int widget_tag_extview = R.layout.widget_tag_extview;
        public static final int widget_tag_extview_diabled = R.layout.widget_tag_extview_diabled;
    }

    /**
     * Lower-case string holder. Each field yields text only through a Resources or Context lookup.
     */
    public static final class string {

        private string() {
        }

        public static final int about_dingtalk_gov = R.string.about_dingtalk_gov;
        public static final int aiLongPressAgentNames = R.string.aiLongPressAgentNames;
        public static final int aiVoiceToTextServerUrl = R.string.aiVoiceToTextServerUrl;
        public static final int alarm_close_dialog_content = R.string.alarm_close_dialog_content;
        public static final int alarm_close_dialog_title = R.string.alarm_close_dialog_title;
        public static final int alarm_view_title = R.string.alarm_view_title;
        public static final int app_name = R.string.app_name;
        public static final int back_string = R.string.back_string;
        public static final int burn_chat_icon_desc_high = R.string.burn_chat_icon_desc_high;
        public static final int burn_chat_icon_desc_middle = R.string.burn_chat_icon_desc_middle;
        public static final int burn_chat_icon_desc_primary = R.string.burn_chat_icon_desc_primary;
        public static final int burn_chat_icon_level_high = R.string.burn_chat_icon_level_high;
        public static final int burn_chat_icon_level_middle = R.string.burn_chat_icon_level_middle;
        public static final int burn_chat_icon_level_primary = R.string.burn_chat_icon_level_primary;
        /**
         * cancel and user_cancel are separate R.string entries. user_cancel has the same value as
         * ResourceIds11.StringIds.user_cancel, because both read R.string.user_cancel.
         */
        public static final int cancel = R.string.cancel;
        public static final int choose_country_area = R.string.choose_country_area;
        public static final int clear_away = R.string.clear_away;
        public static final int common_message = R.string.common_message;
        public static final int common_message_vox_name = R.string.common_message_vox_name;
        public static final int common_setting_privacy = R.string.common_setting_privacy;
        public static final int contact_add_success = R.string.contact_add_success;
        public static final int contact_apply_send_success = R.string.contact_apply_send_success;
        public static final int contact_apply_success = R.string.contact_apply_success;
        public static final int contact_close = R.string.contact_close;
        public static final int contact_confirm_accept = R.string.contact_confirm_accept;
        public static final int contact_domain_tag = R.string.contact_domain_tag;
        public static final int contact_new_list_title = R.string.contact_new_list_title;
        public static final int contact_remove = R.string.contact_remove;
        public static final int contact_remove_msg = R.string.contact_remove_msg;
        public static final int contact_remove_success = R.string.contact_remove_success;
        public static final int contact_request = R.string.contact_request;
        public static final int contact_request_receive = R.string.contact_request_receive;
        public static final int contact_request_send_apply_msg = R.string.contact_request_send_apply_msg;
        public static final int contact_request_send_message = R.string.contact_request_send_message;
        public static final int contact_unclose = R.string.contact_unclose;
        /**
         * Equal to StringIds.ding_message, because both read R.string.ding_message.
         */
        public static final int ding_message = R.string.ding_message;
        public static final int done = R.string.done;
        public static final int flavor_name = R.string.flavor_name;
        public static final int font_setting_restart_app_tips = R.string.font_setting_restart_app_tips;
        public static final int goto_open_notification_sound_tips = R.string.goto_open_notification_sound_tips;
        public static final int is_reset_qrcode = R.string.is_reset_qrcode;
        public static final int item_concern_cancel_success = R.string.item_concern_cancel_success;
        public static final int item_concern_success = R.string.item_concern_success;
        public static final int item_title_mark = R.string.item_title_mark;
        public static final int mine_contact_apply_empty = R.string.mine_contact_apply_empty;
        public static final int mine_message = R.string.mine_message;
        public static final int mine_message_vox_name = R.string.mine_message_vox_name;
        public static final int msg_notification_vox_switch = R.string.msg_notification_vox_switch;
        public static final int my_card_tip = R.string.my_card_tip;
        public static final int my_other_cooperation = R.string.my_other_cooperation;
        public static final int my_other_line = R.string.my_other_line;
        public static final int my_profile = R.string.my_profile;
        /**
         * The seven notification_brand_* fields are separate string ids. Nothing here chooses
         * among them.
         */
        public static final int notification_brand_honor = R.string.notification_brand_honor;
        public static final int notification_brand_huawei = R.string.notification_brand_huawei;
        public static final int notification_brand_oneplus = R.string.notification_brand_oneplus;
        public static final int notification_brand_oppo = R.string.notification_brand_oppo;
        public static final int notification_brand_samsung = R.string.notification_brand_samsung;
        public static final int notification_brand_vivo = R.string.notification_brand_vivo;
        public static final int notification_brand_xiaomi = R.string.notification_brand_xiaomi;
        public static final int notification_close_cancel = R.string.notification_close_cancel;
        public static final int notification_close_confirm = R.string.notification_close_confirm;
        public static final int notification_close_im = R.string.notification_close_im;
        public static final int notification_close_meeting = R.string.notification_close_meeting;
        public static final int notification_item_help_tip = R.string.notification_item_help_tip;
        public static final int notification_set_error = R.string.notification_set_error;
        public static final int page_remove_blocked = R.string.page_remove_blocked;
        public static final int page_remove_show_phone = R.string.page_remove_show_phone;
        public static final int page_title_blocked = R.string.page_title_blocked;
        public static final int page_title_share_phone = R.string.page_title_share_phone;
        public static final int profile_add_status = R.string.profile_add_status;
        public static final int profile_data_error = R.string.profile_data_error;
        public static final int profile_param_error = R.string.profile_param_error;
        public static final int profile_remark_setting = R.string.profile_remark_setting;
        public static final int push_message_guide = R.string.push_message_guide;
        public static final int request_add_group_title = R.string.request_add_group_title;
        public static final int reset_qrcode = R.string.reset_qrcode;
        public static final int reset_qrcode_tip = R.string.reset_qrcode_tip;
        public static final int root_org_contact_name = R.string.root_org_contact_name;
        public static final int save_error = R.string.save_error;
        public static final int save_success = R.string.save_success;
        /**
         * A string id, unrelated to the view id id.search despite the shared name.
         */
        public static final int search = R.string.search;
        public static final int search_in_org = R.string.search_in_org;
        public static final int set_font_size = R.string.set_font_size;
        public static final int setting_burn_chat_level = R.string.setting_burn_chat_level;
        public static final int share_panel_visible = R.string.share_panel_visible;
        public static final int special_message = R.string.special_message;
        public static final int special_message_vox_name = R.string.special_message_vox_name;
        public static final int tab_contact = R.string.tab_contact;
        public static final int taurus_ai_long_press_guidance = R.string.taurus_ai_long_press_guidance;
        public static final int taurus_ai_no_audio_permission = R.string.taurus_ai_no_audio_permission;
        public static final int taurus_ai_permission_denied_hint_text = R.string.taurus_ai_permission_denied_hint_text;
        public static final int taurus_ai_permission_tip_app = R.string.taurus_ai_permission_tip_app;
        public static final int taurus_ai_record_too_short = R.string.taurus_ai_record_too_short;
        public static final int taurus_icon_qrcode = R.string.taurus_icon_qrcode;
        public static final int taurus_v2_icon_female_fill = R.string.taurus_v2_icon_female_fill;
        public static final int taurus_v2_icon_male_fill = R.string.taurus_v2_icon_male_fill;
        public static final int user_burn_mode_setting = R.string.user_burn_mode_setting;
        public static final int user_cancel = R.string.user_cancel;
        public static final int user_change_language_title = R.string.user_change_language_title;
        public static final int user_cleaning = R.string.user_cleaning;
        public static final int user_cleaning_with_progress = R.string.user_cleaning_with_progress;
        public static final int user_clear_cache = R.string.user_clear_cache;
        public static final int user_clear_cache_for_you = R.string.user_clear_cache_for_you;
        public static final int user_deletable_cache = R.string.user_deletable_cache;
        public static final int user_ding_gov = R.string.user_ding_gov;
        public static final int user_generate_qr_failed = R.string.user_generate_qr_failed;
        public static final int user_request_agreed = R.string.user_request_agreed;
        public static final int user_request_cancel = R.string.user_request_cancel;
        public static final int user_request_refuse_dialog_title = R.string.user_request_refuse_dialog_title;
        public static final int user_request_refuse_reason_hint = R.string.user_request_refuse_reason_hint;
        public static final int user_request_refused = R.string.user_request_refused;
        public static final int user_request_send = R.string.user_request_send;
        public static final int user_scan_for_download = R.string.user_scan_for_download;
        public static final int user_scanning = R.string.user_scanning;
        public static final int user_share = R.string.user_share;
        public static final int user_sure = R.string.user_sure;
        public static final int work_msg_notification = R.string.work_msg_notification;
    }

    /**
     * Second styleable group, with the same array-plus-index layout as Styleables.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * A reference to R's own attribute array, not a copy. Its elements can be written through
         * either name.
         */
        public static final int[] TaurusDomainTag = R.styleable.TaurusDomainTag;
        /**
         * This and the next field are positions inside TaurusDomainTag, used to read values from
         * the TypedArray obtained with that array. They are not resource ids.
         */
        public static final int TaurusDomainTag_taurus_domain_tag_icon_font = R.styleable.TaurusDomainTag_taurus_domain_tag_icon_font;
        public static final int TaurusDomainTag_taurus_domain_tag_text = R.styleable.TaurusDomainTag_taurus_domain_tag_text;
    }
}
