/*
 * Gathers the string resource ids used by the chat menu plugins as constants in one place, each
 * copying the R.string field of the same name.
 */
package taurus;

/**
 * String resource ids used by the chat menu plugins, taken from R.
 */
public final class StringIds {

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private StringIds() {
    }

    /**
     * Each value is read from R when this class loads, so it always matches the resource table;
     * renaming or removing a string resource means editing its line here as well, or the build
     * fails.
     */
    public static final int chat_menu_forward = R.string.chat_menu_forward;
    public static final int chat_menu_recall = R.string.chat_menu_recall;
    public static final int chat_menu_resend = R.string.chat_menu_resend;
    public static final int cspace_name = R.string.cspace_name;
    public static final int ding_alias = R.string.ding_alias;
    public static final int ding_send_check_fail = R.string.ding_send_check_fail;
    public static final int disable_disk = R.string.disable_disk;
    public static final int dt_im_message_quote = R.string.dt_im_message_quote;
    public static final int dt_message_shield_tip = R.string.dt_message_shield_tip;
    /**
     * The icon_ names are string resources too, taken from R.string like the rest.
     */
    public static final int icon_addcspace = R.string.icon_addcspace;
    public static final int icon_doc = R.string.icon_doc;
    public static final int icon_lightning = R.string.icon_lightning;
    public static final int icon_multiset = R.string.icon_multiset;
    public static final int icon_recover = R.string.icon_recover;
    public static final int icon_replymessage = R.string.icon_replymessage;
    public static final int icon_send = R.string.icon_send;
    public static final int icon_setting = R.string.icon_setting;
    public static final int icon_transpond = R.string.icon_transpond;
    public static final int im_debug_menu_card_data = R.string.im_debug_menu_card_data;
    public static final int im_debug_menu_message_object = R.string.im_debug_menu_message_object;
    public static final int im_invalid_meta_info = R.string.im_invalid_meta_info;
    public static final int im_save_to_gallery = R.string.im_save_to_gallery;
    public static final int media_img_save_success = R.string.media_img_save_success;
    public static final int media_img_save_to_phone = R.string.media_img_save_to_phone;
    public static final int media_save_video_permission = R.string.media_save_video_permission;
    public static final int media_video_saved_location = R.string.media_video_saved_location;
    public static final int message_multiple_choice = R.string.message_multiple_choice;
    public static final int space_save_to_space = R.string.space_save_to_space;
}
