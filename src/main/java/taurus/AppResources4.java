/*
 * Collects Android resource ids from the generated R class into nested holder classes, one per
 * resource kind, so callers can name a resource through this holder instead of through R directly.
 * No method or mutable state exists: every field is a static final value read from exactly one R
 * field when its holder is initialized. Several holders point into the same R category, and some R
 * entries appear in more than one holder, so differently qualified fields can hold the same int.
 * The lowercase holders mirror R's own nested class names, while the holders ending in Res group
 * the same kinds under longer names.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources4 {

    /**
     * The private constructor, together with the final modifier, means the outer class can be
     * neither instantiated nor subclassed; it serves only as a namespace for the nested holders.
     */
    private AppResources4() {
    }

    /**
     * Despite the holder's name, both fields read from R.raw, so they are raw resource ids, opened
     * with calls such as Resources.openRawResource or handed to APIs that take a raw id, not
     * string ids for getString.
     */
    public static final class CallReasonRes {

        /**
         * Every nested holder repeats this private no-argument constructor, so none of them can be
         * instantiated from outside; callers only ever read their static fields.
         */
        private CallReasonRes() {
        }

        /**
         * Holds the same int as ringtone.hangup further down, because both read R.raw.hangup; the
         * two fields are separate declarations, so pointing one at another resource leaves the
         * other unchanged.
         */
        public static final int hangup = R.raw.hangup;
        public static final int on_phone = R.raw.on_phone;
    }

    /**
     * Each field is a color resource id, not an ARGB value; resolve it with Resources.getColor or
     * ContextCompat.getColor before painting, because passing the id itself where a color int is
     * expected draws whatever color the id's bits happen to form.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int C2 = R.color.C2;
        public static final int av_apply_list_check_icon_select = R.color.av_apply_list_check_icon_select;
        public static final int av_apply_list_check_icon_un_select = R.color.av_apply_list_check_icon_un_select;
        public static final int av_apply_pop_bg = R.color.av_apply_pop_bg;
        public static final int avmeeting_unable_color = R.color.avmeeting_unable_color;
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        /**
         * Reads the same R.color.taurusColorWhite as color.taurusColorWhite, so either field
         * yields the same id.
         */
        public static final int taurusColorWhite = R.color.taurusColorWhite;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
    }

    /**
     * A dimension id becomes a size only through Resources.getDimension or getDimensionPixelSize,
     * which scale by the screen density; for example a value declared as 4dp resolves to 12 pixels
     * on a device whose density factor is 3.0.
     */
    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int conf_circle_dot_indicator_radius = R.dimen.conf_circle_dot_indicator_radius;
    }

    /**
     * Drawable ids are passed to calls such as setImageResource or ContextCompat.getDrawable;
     * notification_icon_small here reads the same R.drawable entry as
     * drawable.notification_icon_small below.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int avmeeting_float_bg = R.drawable.avmeeting_float_bg;
        public static final int ic_cast_info_help = R.drawable.ic_cast_info_help;
        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    /**
     * View ids for findViewById; a lookup only succeeds in a view tree that declares the id, and
     * findViewById returns null otherwise, so an id from this holder must be paired with the
     * layout that contains it.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int app_list = R.id.app_list;
        public static final int approve_list = R.id.approve_list;
        public static final int empty_view = R.id.empty_view;
        public static final int live_approve = R.id.live_approve;
        public static final int live_link = R.id.live_link;
        public static final int live_range = R.id.live_range;
        public static final int live_see_range = R.id.live_see_range;
        public static final int settingItem1 = R.id.settingItem1;
        public static final int settingItem2 = R.id.settingItem2;
        public static final int settingItem3 = R.id.settingItem3;
        public static final int settingItem4 = R.id.settingItem4;
        public static final int settingItem5 = R.id.settingItem5;
        public static final int settingItem6 = R.id.settingItem6;
        public static final int settingItem7Record = R.id.settingItem7Record;
        public static final int view_placeholder3 = R.id.view_placeholder3;
        /**
         * Field order inside a holder has no effect, since no field refers to another; new ids can
         * be added at any position without changing any value.
         */
        public static final int asv_camera = R.id.asv_camera;
        public static final int asv_microphone = R.id.asv_microphone;
        public static final int asv_speaker = R.id.asv_speaker;
        public static final int av_btn_cancel_meeting = R.id.av_btn_cancel_meeting;
        public static final int av_btn_join_meeting = R.id.av_btn_join_meeting;
        public static final int av_btn_start_meeting = R.id.av_btn_start_meeting;
        public static final int av_call_end_layout = R.id.av_call_end_layout;
        /**
         * Also declared in ViewIdRes, as are av_call_tips and av_cancel_call_layout on the next
         * lines; all read the same R.id entries, so the fields in both holders are equal.
         */
        public static final int av_call_main_layout = R.id.av_call_main_layout;
        public static final int av_call_tips = R.id.av_call_tips;
        public static final int av_cancel_call_layout = R.id.av_cancel_call_layout;
        public static final int av_icon_close = R.id.av_icon_close;
        public static final int av_tv_meeting = R.id.av_tv_meeting;
        public static final int av_user_icon = R.id.av_user_icon;
        public static final int av_user_name = R.id.av_user_name;
        public static final int avlive_main_fragment_container = R.id.avlive_main_fragment_container;
        public static final int avmeeting_list_main_layout = R.id.avmeeting_list_main_layout;
        public static final int avmeeting_main_layout = R.id.avmeeting_main_layout;
        public static final int bigVideoHolder = R.id.bigVideoHolder;
        public static final int btn_start_meeting = R.id.btn_start_meeting;
        public static final int call_state = R.id.call_state;
        public static final int callee_avatar = R.id.callee_avatar;
        public static final int callee_name = R.id.callee_name;
        public static final int callee_place_float_holder = R.id.callee_place_float_holder;
        public static final int callee_video_float_holder = R.id.callee_video_float_holder;
        /**
         * caller_avatar, caller_name, caller_org and caller_position are each read from the same
         * R.id field here, in ViewIdRes and in the lowercase id holder, so all three holders give
         * identical values for these four names.
         */
        public static final int caller_avatar = R.id.caller_avatar;
        public static final int caller_avatar_small = R.id.caller_avatar_small;
        public static final int caller_info = R.id.caller_info;
        public static final int caller_info_small = R.id.caller_info_small;
        public static final int caller_name = R.id.caller_name;
        public static final int caller_name_small = R.id.caller_name_small;
        public static final int caller_name_video = R.id.caller_name_video;
        public static final int caller_org = R.id.caller_org;
        public static final int caller_position = R.id.caller_position;
        public static final int close_guide = R.id.close_guide;
        public static final int item_all_range = R.id.item_all_range;
        public static final int item_part_range = R.id.item_part_range;
        public static final int item_visible_range = R.id.item_visible_range;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_checkbox = R.id.iv_checkbox;
        /**
         * Same R.id.iv_close as id.iv_close, so both resolve to the same view in a layout that
         * declares it.
         */
        public static final int iv_close = R.id.iv_close;
        public static final int ly_audio_call_icon = R.id.ly_audio_call_icon;
        public static final int ly_cast_screen_icon = R.id.ly_cast_screen_icon;
        public static final int ly_reserve_meeting_icon = R.id.ly_reserve_meeting_icon;
        public static final int ly_video_call_icon = R.id.ly_video_call_icon;
        public static final int mainSpeakerVideoFloatHolder = R.id.mainSpeakerVideoFloatHolder;
        public static final int meeting_light_texture_view = R.id.meeting_light_texture_view;
        public static final int member_list_view_pager = R.id.member_list_view_pager;
        public static final int miniVideoOff = R.id.miniVideoOff;
        public static final int networkWeakTip = R.id.networkWeakTip;
        public static final int pcv_view = R.id.pcv_view;
        public static final int record_state_icon = R.id.record_state_icon;
        public static final int record_state_ll = R.id.record_state_ll;
        public static final int record_state_tv = R.id.record_state_tv;
        public static final int recycler_view = R.id.recycler_view;
        public static final int rl_screen_share_float = R.id.rl_screen_share_float;
        public static final int settingItemRecord = R.id.settingItemRecord;
        public static final int smallVideoHolder = R.id.smallVideoHolder;
        public static final int small_container_fl = R.id.small_container_fl;
        public static final int speaker_container = R.id.speaker_container;
        public static final int state_sliding_tab = R.id.state_sliding_tab;
        public static final int switch_camera = R.id.switch_camera;
        /**
         * switch_float_window and switch_speaker are repeated in ViewIdRes with the same R.id
         * sources.
         */
        public static final int switch_float_window = R.id.switch_float_window;
        public static final int switch_speaker = R.id.switch_speaker;
        public static final int tip_tv = R.id.tip_tv;
        public static final int titlePrimary = R.id.titlePrimary;
        public static final int tvElapsedTime = R.id.tvElapsedTime;
        public static final int tv_apply_time = R.id.tv_apply_time;
        public static final int tv_av_sub_title = R.id.tv_av_sub_title;
        public static final int tv_empty = R.id.tv_empty;
        public static final int tv_meeting_id = R.id.tv_meeting_id;
        public static final int tv_org_name = R.id.tv_org_name;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int txtVideoOnParticipantName = R.id.txtVideoOnParticipantName;
        public static final int imgBackScreenHandle = R.id.imgBackScreenHandle;
        public static final int participantShowView = R.id.participantShowView;
        public static final int videoOffAvatar = R.id.videoOffAvatar;
        public static final int videoOffDesc = R.id.videoOffDesc;
        public static final int videoOffPlaceholder = R.id.videoOffPlaceholder;
        public static final int videoOffPlaceFloatHolder = R.id.videoOffPlaceFloatHolder;
    }

    /**
     * Layout ids for LayoutInflater.inflate or Activity.setContentView; the view ids in IdRes and
     * ViewIdRes only resolve inside a tree inflated from a layout that declares them.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_transparent = R.layout.activity_transparent;
        public static final int avlive_activity_main = R.layout.avlive_activity_main;
        public static final int avlive_fragment_visible_range_set = R.layout.avlive_fragment_visible_range_set;
        public static final int avmeeting_activity_avcall_end = R.layout.avmeeting_activity_avcall_end;
        public static final int avmeeting_activity_avcall_main = R.layout.avmeeting_activity_avcall_main;
        public static final int avmeeting_activity_call_meeting_list = R.layout.avmeeting_activity_call_meeting_list;
        public static final int avmeeting_activity_meeting_main = R.layout.avmeeting_activity_meeting_main;
        public static final int avmeeting_activity_start_meeting_confirm = R.layout.avmeeting_activity_start_meeting_confirm;
        public static final int avmeeting_activity_video_meeting_list = R.layout.avmeeting_activity_video_meeting_list;
        public static final int avmeeting_floating_call_view = R.layout.avmeeting_floating_call_view;
        public static final int avmeeting_floating_content_view = R.layout.avmeeting_floating_content_view;
        public static final int avmeeting_fragment_app_list = R.layout.avmeeting_fragment_app_list;
        public static final int avmeeting_fragment_live_meeting_approve = R.layout.avmeeting_fragment_live_meeting_approve;
        public static final int avmeeting_fragment_operate = R.layout.avmeeting_fragment_operate;
        public static final int fragment_meeting_single = R.layout.fragment_meeting_single;
        public static final int avmeeting_fragment_caller_waiting = R.layout.avmeeting_fragment_caller_waiting;
        public static final int avmeeting_fragment_in_call = R.layout.avmeeting_fragment_in_call;
        public static final int avmeeting_layout_help_guide = R.layout.avmeeting_layout_help_guide;
        public static final int avmeeting_participant_list_component = R.layout.avmeeting_participant_list_component;
        public static final int avmeeting_participant_list_item_apply_member = R.layout.avmeeting_participant_list_item_apply_member;
        public static final int avmeeting_popup_apply_tip = R.layout.avmeeting_popup_apply_tip;
        public static final int avmeeting_record_setting_item = R.layout.avmeeting_record_setting_item;
        public static final int avmeeting_view_pre_meeting_attend_mask_view = R.layout.avmeeting_view_pre_meeting_attend_mask_view;
        public static final int avmeeting_view_pre_meeting_sponsor_mask_view = R.layout.avmeeting_view_pre_meeting_sponsor_mask_view;
        public static final int widget_meeting_speak_tip = R.layout.widget_meeting_speak_tip;
    }

    /**
     * String ids resolved through getString or setText(int), which pick the text for the current
     * locale and configuration; the int itself is never shown text.
     */
    public static final class StringRes {

        private StringRes() {
        }

        public static final int av_already_in_calling = R.string.av_already_in_calling;
        public static final int av_call_callee_other_call = R.string.av_call_callee_other_call;
        public static final int av_call_callee_other_calling = R.string.av_call_callee_other_calling;
        public static final int av_call_caller_other_call = R.string.av_call_caller_other_call;
        public static final int av_call_caller_other_calling = R.string.av_call_caller_other_calling;
        public static final int av_call_config_invalid = R.string.av_call_config_invalid;
        public static final int av_call_connected = R.string.av_call_connected;
        public static final int av_call_data_invalid = R.string.av_call_data_invalid;
        public static final int av_call_end = R.string.av_call_end;
        public static final int av_call_exception = R.string.av_call_exception;
        public static final int av_call_finish_reason_refused = R.string.av_call_finish_reason_refused;
        public static final int av_call_hung_up = R.string.av_call_hung_up;
        public static final int av_call_ongoing = R.string.av_call_ongoing;
        public static final int av_call_recover = R.string.av_call_recover;
        public static final int av_call_warning_network_error = R.string.av_call_warning_network_error;
        public static final int av_callee_info_error = R.string.av_callee_info_error;
        public static final int av_callee_is_busy = R.string.av_callee_is_busy;
        public static final int av_callee_no_answer = R.string.av_callee_no_answer;
        public static final int av_delete_failed = R.string.av_delete_failed;
        public static final int av_end_call_tip = R.string.av_end_call_tip;
        public static final int av_meeting_wait = R.string.av_meeting_wait;
        public static final int av_record_meeting_failed = R.string.av_record_meeting_failed;
        public static final int av_record_meeting_success = R.string.av_record_meeting_success;
        public static final int av_server_data_error = R.string.av_server_data_error;
        public static final int av_start_meeting = R.string.av_start_meeting;
        public static final int avlive_done = R.string.avlive_done;
        public static final int avlive_only_oneself = R.string.avlive_only_oneself;
        public static final int av_apply_new_member_setting_tip = R.string.av_apply_new_member_setting_tip;
        public static final int avlive_all_range = R.string.avlive_all_range;
        public static final int avmeeting_live_card_content = R.string.avmeeting_live_card_content;
        public static final int avmeeting_live_card_title = R.string.avmeeting_live_card_title;
        public static final int avmeeting_live_share_success = R.string.avmeeting_live_share_success;
        public static final int avlive_visible_set_title = R.string.avlive_visible_set_title;
        public static final int avmeeting_already_in_meeting = R.string.avmeeting_already_in_meeting;
        public static final int avmeeting_answer_call = R.string.avmeeting_answer_call;
        public static final int avmeeting_calling_later_delay_time = R.string.avmeeting_calling_later_delay_time;
        public static final int avmeeting_calling_later_tip_content = R.string.avmeeting_calling_later_tip_content;
        public static final int avmeeting_calling_later_tip_enable = R.string.avmeeting_calling_later_tip_enable;
        public static final int avmeeting_cloud_meeting_title = R.string.avmeeting_cloud_meeting_title;
        public static final int avmeeting_earphone = R.string.avmeeting_earphone;
        public static final int avmeeting_enable_missed_call_tips_in_chat = R.string.avmeeting_enable_missed_call_tips_in_chat;
        public static final int avmeeting_get_user_failed = R.string.avmeeting_get_user_failed;
        /**
         * Still a plain string resource id like the rest; the text it names comes from getString
         * at run time.
         */
        public static final int avmeeting_help_guide_page_url = R.string.avmeeting_help_guide_page_url;
        public static final int avmeeting_id = R.string.avmeeting_id;
        public static final int avmeeting_join_avmeeting_tip = R.string.avmeeting_join_avmeeting_tip;
        public static final int avmeeting_live_approve_agree = R.string.avmeeting_live_approve_agree;
        public static final int avmeeting_live_approve_reject = R.string.avmeeting_live_approve_reject;
        public static final int avmeeting_no_permission_to_call_video = R.string.avmeeting_no_permission_to_call_video;
        /**
         * Shares its name with config.avmeeting_open_pre_join_feature, but this one reads R.string
         * and that one R.bool, so the two ints name different resources and cannot stand in for
         * each other.
         */
        public static final int avmeeting_open_pre_join_feature = R.string.avmeeting_open_pre_join_feature;
        public static final int avmeeting_other_network_weak = R.string.avmeeting_other_network_weak;
        public static final int avmeeting_plugin_name = R.string.avmeeting_plugin_name;
        public static final int avmeeting_presenter_close_video = R.string.avmeeting_presenter_close_video;
        public static final int avmeeting_record_closed = R.string.avmeeting_record_closed;
        public static final int avmeeting_recording = R.string.avmeeting_recording;
        public static final int avmeeting_tab_title_apply_talk = R.string.avmeeting_tab_title_apply_talk;
        public static final int avmeeting_tab_title_joined = R.string.avmeeting_tab_title_joined;
        public static final int avmeeting_tab_title_not_joined = R.string.avmeeting_tab_title_not_joined;
        public static final int avmeeting_telephone = R.string.avmeeting_telephone;
        public static final int avmeeting_tip_close_all_lock_one = R.string.avmeeting_tip_close_all_lock_one;
        public static final int avmeeting_tip_close_you_audio = R.string.avmeeting_tip_close_you_audio;
        public static final int avmeeting_tip_close_you_video = R.string.avmeeting_tip_close_you_video;
        public static final int avmeeting_tip_login_other = R.string.avmeeting_tip_login_other;
        public static final int avmeeting_tip_open_all_lock_one = R.string.avmeeting_tip_open_all_lock_one;
        public static final int avmeeting_tip_open_all_video = R.string.avmeeting_tip_open_all_video;
        public static final int avmeeting_tip_open_you_audio = R.string.avmeeting_tip_open_you_audio;
        public static final int avmeeting_tip_screen_share = R.string.avmeeting_tip_screen_share;
        public static final int avmeeting_title = R.string.avmeeting_title;
        public static final int avmeeting_user_not_exist = R.string.avmeeting_user_not_exist;
        public static final int avmeeting_video_ongoing = R.string.avmeeting_video_ongoing;
        public static final int avmeeting_your_network_weak = R.string.avmeeting_your_network_weak;
        public static final int cancel = R.string.cancel;
        public static final int cloud_meeting = R.string.cloud_meeting;
        public static final int dt_common_comma = R.string.dt_common_comma;
        public static final int dt_im_chat_conf_call_missed_setting_link = R.string.dt_im_chat_conf_call_missed_setting_link;
        public static final int dt_im_chat_conf_call_missed_setting_tip = R.string.dt_im_chat_conf_call_missed_setting_tip;
        public static final int im_chat_conf_call_missed_sys_setting_tips = R.string.im_chat_conf_call_missed_sys_setting_tips;
        public static final int meeting_audio_output_switch_to_bluetooth = R.string.meeting_audio_output_switch_to_bluetooth;
        public static final int meeting_audio_output_switch_to_headphones = R.string.meeting_audio_output_switch_to_headphones;
        public static final int meeting_audio_output_switch_to_receiver = R.string.meeting_audio_output_switch_to_receiver;
        public static final int meeting_audio_output_switch_to_speaker = R.string.meeting_audio_output_switch_to_speaker;
        public static final int meeting_data_invalid = R.string.meeting_data_invalid;
        public static final int meeting_message_kicked_out = R.string.meeting_message_kicked_out;
        public static final int meeting_message_meeting_end = R.string.meeting_message_meeting_end;
        public static final int meeting_message_participant_joined = R.string.meeting_message_participant_joined;
        public static final int meeting_message_participant_left = R.string.meeting_message_participant_left;
        public static final int meeting_message_participant_no_name_joined = R.string.meeting_message_participant_no_name_joined;
        public static final int meeting_message_screen_share_joined = R.string.meeting_message_screen_share_joined;
        public static final int meeting_message_screen_share_left = R.string.meeting_message_screen_share_left;
        public static final int meeting_participant = R.string.meeting_participant;
        public static final int meeting_participant_publisher = R.string.meeting_participant_publisher;
        public static final int meeting_video_off_with_user = R.string.meeting_video_off_with_user;
        public static final int meeting_permission_reason = R.string.meeting_permission_reason;
        public static final int meeting_speaker_text = R.string.meeting_speaker_text;
        public static final int meeting_ui_window_permission_tip = R.string.meeting_ui_window_permission_tip;
        /**
         * These icon-named entries are read from R.string, so they yield text through getString or
         * setText(int), not images; passing them to setImageResource would treat a string id as a
         * drawable id.
         */
        public static final int taurus_icon_bluetooth_line = R.string.taurus_icon_bluetooth_line;
        public static final int taurus_icon_ear_line = R.string.taurus_icon_ear_line;
        public static final int taurus_icon_earphone_line = R.string.taurus_icon_earphone_line;
        public static final int taurus_icon_speakeron_line = R.string.taurus_icon_speakeron_line;
        public static final int taurus_v2_icon_checkcircle_fill = R.string.taurus_v2_icon_checkcircle_fill;
        public static final int taurus_v2_icon_circle_line = R.string.taurus_v2_icon_circle_line;
        public static final int taurus_v2_icon_phonevideo_fill = R.string.taurus_v2_icon_phonevideo_fill;
        public static final int taurus_v2_xds_end = R.string.taurus_v2_xds_end;
        public static final int taurus_v2_xds_recording = R.string.taurus_v2_xds_recording;
    }

    /**
     * Styleable entries come in two forms: an int array listing a view's custom attributes, and
     * int indices into the TypedArray that obtainStyledAttributes returns for that array; the
     * TypedArray should be recycled once read.
     */
    public static final class StyleableRes {

        private StyleableRes() {
        }

        /**
         * Assigning an array reference does not copy it, so this field and
         * R.styleable.SpeakTipView refer to one and the same array object.
         */
        public static final int[] SpeakTipView = R.styleable.SpeakTipView;
        /**
         * Each index is valid only for a TypedArray obtained with SpeakTipView; read against
         * another attribute set, it would return whatever attribute sits at that position there.
         */
        public static final int SpeakTipView_taurus_max_count = R.styleable.SpeakTipView_taurus_max_count;
        public static final int SpeakTipView_taurus_no_speaker_tip = R.styleable.SpeakTipView_taurus_no_speaker_tip;
        /**
         * The three SpeakTipView indices share one TypedArray; a single obtainStyledAttributes
         * call with SpeakTipView serves all of them.
         */
        public static final int SpeakTipView_taurus_speaking_tip = R.styleable.SpeakTipView_taurus_speaking_tip;
    }

    /**
     * Another view-id holder over R.id: of its 14 fields, 9 repeat names and values found in
     * IdRes, while the calling-later tip ids, dots_progress_bar and videoPreview appear only here.
     */
    public static final class ViewIdRes {

        private ViewIdRes() {
        }

        public static final int av_call_main_layout = R.id.av_call_main_layout;
        public static final int av_call_tips = R.id.av_call_tips;
        public static final int av_calling_later_tip = R.id.av_calling_later_tip;
        public static final int av_calling_later_tip_btn = R.id.av_calling_later_tip_btn;
        public static final int av_calling_later_tip_label = R.id.av_calling_later_tip_label;
        public static final int av_cancel_call_layout = R.id.av_cancel_call_layout;
        public static final int caller_avatar = R.id.caller_avatar;
        public static final int caller_name = R.id.caller_name;
        public static final int caller_org = R.id.caller_org;
        public static final int caller_position = R.id.caller_position;
        /**
         * A view id, unrelated to the DotsProgressBar attribute set in styleable; one finds the
         * view, the other reads its XML attributes.
         */
        public static final int dots_progress_bar = R.id.dots_progress_bar;
        public static final int switch_float_window = R.id.switch_float_window;
        public static final int switch_speaker = R.id.switch_speaker;
        public static final int videoPreview = R.id.videoPreview;
    }

    /**
     * Color resource ids under R's own category name; like ColorRes, each must be resolved to a
     * color value before use, and taurusColorWhite repeats the id in ColorRes.
     */
    public static final class color {

        private color() {
        }

        public static final int color_C6C7C7 = R.color.color_C6C7C7;
        public static final int color_profile_btn_blue = R.color.color_profile_btn_blue;
        public static final int crumb_view_highlight = R.color.crumb_view_highlight;
        public static final int crumb_view_normal = R.color.crumb_view_normal;
        public static final int staff_inactive_avatar_cover = R.color.staff_inactive_avatar_cover;
        public static final int taurusColorWhite = R.color.taurusColorWhite;
        public static final int transparent = R.color.transparent;
    }

    /**
     * The one field reads R.bool although the holder is called config; read it with
     * Resources.getBoolean, which returns the value chosen for the current configuration.
     */
    public static final class config {

        private config() {
        }

        public static final int avmeeting_open_pre_join_feature = R.bool.avmeeting_open_pre_join_feature;
    }

    /**
     * The field names look like sizes, but each field holds a resource id, not a number of dp or
     * pixels; passing dp16 itself as a size would use the id value, so resolve it with
     * getDimensionPixelSize first.
     */
    public static final class dimen {

        private dimen() {
        }

        public static final int dp16 = R.dimen.dp16;
        public static final int dp_12 = R.dimen.dp_12;
    }

    /**
     * Holds the same R.drawable.notification_icon_small as DrawableRes.notification_icon_small.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    /**
     * A third view-id holder over R.id with 44 fields; only iv_close and the four caller_ ids also
     * appear in IdRes, so most ids here are reachable through this holder alone.
     */
    public static final class id {

        private id() {
        }

        public static final int action_btn = R.id.action_btn;
        public static final int action_close_btn = R.id.action_close_btn;
        public static final int action_content = R.id.action_content;
        public static final int action_icon = R.id.action_icon;
        public static final int action_reject_btn = R.id.action_reject_btn;
        public static final int av_call_close_layout = R.id.av_call_close_layout;
        public static final int av_call_group_layout = R.id.av_call_group_layout;
        public static final int av_call_phone_btn = R.id.av_call_phone_btn;
        public static final int av_call_phone_layout = R.id.av_call_phone_layout;
        public static final int av_call_phone_text = R.id.av_call_phone_text;
        public static final int av_call_state = R.id.av_call_state;
        public static final int av_recall_btn = R.id.av_recall_btn;
        public static final int av_recall_text = R.id.av_recall_text;
        public static final int avatar = R.id.avatar;
        public static final int avmeeting_confirm_main_layout = R.id.avmeeting_confirm_main_layout;
        public static final int business_card_entry = R.id.business_card_entry;
        public static final int business_profile = R.id.business_profile;
        public static final int call = R.id.call;
        public static final int caller_avatar = R.id.caller_avatar;
        public static final int caller_name = R.id.caller_name;
        public static final int caller_org = R.id.caller_org;
        public static final int caller_position = R.id.caller_position;
        public static final int crumb_icon = R.id.crumb_icon;
        public static final int crumb_name = R.id.crumb_name;
        public static final int department = R.id.department;
        public static final int duty = R.id.duty;
        public static final int icon = R.id.icon;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_selected = R.id.iv_selected;
        public static final int ll_content = R.id.ll_content;
        public static final int msg = R.id.msg;
        public static final int name = R.id.name;
        public static final int position = R.id.position;
        public static final int rel_call = R.id.rel_call;
        public static final int rel_msg = R.id.rel_msg;
        public static final int text = R.id.text;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_finish = R.id.tv_finish;
        public static final int tv_item_content = R.id.tv_item_content;
        public static final int tv_job_attributes = R.id.tv_job_attributes;
        public static final int tv_line_address_head = R.id.tv_line_address_head;
        public static final int tv_person_status = R.id.tv_person_status;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Layout ids mirrored under R's own category name; none of its 13 names repeats an entry in
     * LayoutRes, so each layout is reachable through only one of the two holders.
     */
    public static final class layout {

        private layout() {
        }

        public static final int avmeeting_activity_confirm_main = R.layout.avmeeting_activity_confirm_main;
        public static final int avmeeting_bottom_sheet_mute_all = R.layout.avmeeting_bottom_sheet_mute_all;
        public static final int avmeeting_bottom_sheet_mute_all_item = R.layout.avmeeting_bottom_sheet_mute_all_item;
        public static final int avmeeting_fragment_call_end = R.layout.avmeeting_fragment_call_end;
        public static final int common_profile_action_item = R.layout.common_profile_action_item;
        public static final int item_crumb_layout = R.layout.item_crumb_layout;
        public static final int layout_screen_share_action_view = R.layout.layout_screen_share_action_view;
        /**
         * Shares its name with string.profile_line_address_head, but this one reads R.layout, so
         * the two ints name different resources.
         */
        public static final int profile_line_address_head = R.layout.profile_line_address_head;
        public static final int taurus_apply_talk_action_layout = R.layout.taurus_apply_talk_action_layout;
        public static final int taurus_delay_action_layout = R.layout.taurus_delay_action_layout;
        public static final int user_view_business_card = R.layout.user_view_business_card;
        public static final int view_complex_icon_font = R.layout.view_complex_icon_font;
        public static final int view_contact_staff = R.layout.view_contact_staff;
    }

    /**
     * Raw resource id, also read by ringtone.incoming, so both fields hold the same value.
     */
    public static final class raw {

        private raw() {
        }

        public static final int incoming = R.raw.incoming;
    }

    /**
     * Both fields read R.raw, the same category as raw and CallReasonRes; ringtone.hangup equals
     * CallReasonRes.hangup and ringtone.incoming equals raw.incoming.
     */
    public static final class ringtone {

        private ringtone() {
        }

        public static final int hangup = R.raw.hangup;
        public static final int incoming = R.raw.incoming;
    }

    /**
     * A string id resolved through getString; it is not interchangeable with the layout of the
     * same name.
     */
    public static final class string {

        private string() {
        }

        public static final int profile_line_address_head = R.string.profile_line_address_head;
    }

    /**
     * Six attribute sets, each followed by its own indices: CommonSettingItem has one,
     * CrumbViewAttrs two, DotsProgressBar six, PagerIndicator seven, and TaurusComplexIconFont and
     * TaurusDelayActionView three each; every index belongs only to the array declared just before
     * it.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * The single CommonSettingItem index is read from the TypedArray obtained with this array.
         */
        public static final int[] CommonSettingItem = R.styleable.CommonSettingItem;
        public static final int CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol = R.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol;
        /**
         * Both CrumbViewAttrs indices read from one TypedArray obtained with this array.
         */
        public static final int[] CrumbViewAttrs = R.styleable.CrumbViewAttrs;
        public static final int CrumbViewAttrs_highlight_state_color = R.styleable.CrumbViewAttrs_highlight_state_color;
        public static final int CrumbViewAttrs_normal_state_color = R.styleable.CrumbViewAttrs_normal_state_color;
        /**
         * All six DotsProgressBar indices below read from one TypedArray obtained with this array;
         * an attribute left out of the XML is absent there, so a getter returns the default value
         * its caller passes.
         */
        public static final int[] DotsProgressBar = R.styleable.DotsProgressBar;
        public static final int DotsProgressBar_dotBgColor = R.styleable.DotsProgressBar_dotBgColor;
        public static final int DotsProgressBar_dotColor = R.styleable.DotsProgressBar_dotColor;
        public static final int DotsProgressBar_dotMargin = R.styleable.DotsProgressBar_dotMargin;
        public static final int DotsProgressBar_dotOrientation = R.styleable.DotsProgressBar_dotOrientation;
        public static final int DotsProgressBar_dotRadius = R.styleable.DotsProgressBar_dotRadius;
        public static final int DotsProgressBar_dotVertical = R.styleable.DotsProgressBar_dotVertical;
        /**
         * The seven PagerIndicator indices that follow read from the TypedArray obtained with this
         * array, not with DotsProgressBar or any other set.
         */
        public static final int[] PagerIndicator = R.styleable.PagerIndicator;
        public static final int PagerIndicator_indicatorSelectedSrc = R.styleable.PagerIndicator_indicatorSelectedSrc;
        public static final int PagerIndicator_indicatorSize = R.styleable.PagerIndicator_indicatorSize;
        public static final int PagerIndicator_indicatorSpace = R.styleable.PagerIndicator_indicatorSpace;
        public static final int PagerIndicator_indicatorUnselectedSrc = R.styleable.PagerIndicator_indicatorUnselectedSrc;
        public static final int PagerIndicator_minVisibleSize = R.styleable.PagerIndicator_minVisibleSize;
        public static final int PagerIndicator_selectedIndicatorColor = R.styleable.PagerIndicator_selectedIndicatorColor;
        public static final int PagerIndicator_unSelectedIndicatorColor = R.styleable.PagerIndicator_unSelectedIndicatorColor;
        /**
         * The three TaurusComplexIconFont indices pair with this array only.
         */
        public static final int[] TaurusComplexIconFont = R.styleable.TaurusComplexIconFont;
        public static final int TaurusComplexIconFont_taurus_icon_font_background = R.styleable.TaurusComplexIconFont_taurus_icon_font_background;
        public static final int TaurusComplexIconFont_taurus_icon_font_color = R.styleable.TaurusComplexIconFont_taurus_icon_font_color;
        public static final int TaurusComplexIconFont_taurus_icon_font_padding = R.styleable.TaurusComplexIconFont_taurus_icon_font_padding;
        /**
         * The three indices below pair only with TaurusDelayActionView; a TypedArray obtained with
         * another set would map them to other attributes.
         */
        public static final int[] TaurusDelayActionView = R.styleable.TaurusDelayActionView;
        public static final int TaurusDelayActionView_content_color = R.styleable.TaurusDelayActionView_content_color;
        public static final int TaurusDelayActionView_default_tip_content = R.styleable.TaurusDelayActionView_default_tip_content;
        public static final int TaurusDelayActionView_tip_icon_color = R.styleable.TaurusDelayActionView_tip_icon_color;
    }
}
