/*
 * Holds fixed int identifiers, one per named string entry, as static final fields of the nested
 * StringIds class; nothing here computes a value. The outer class and StringIds both have private
 * constructors, so neither is ever instantiated. Most fields take their value from a constant
 * initializer. Two are blank finals filled in by the static block, so those two are not
 * compile-time constants: their values are read at run time instead of being copied into the code
 * that uses them.
 */
package taurus;

/**
 * Final, and used only as a namespace for StringIds; it declares no state of its own.
 */
public final class AppResources8 {

/**
 * Private, so the holder cannot be created and all access goes through the static nested class.
 */
private AppResources8() { }

/**
 * Each field maps one string name to an int, and every value here is distinct, so looking up one
 * field cannot yield another entry's string.
 */
public static final class StringIds {
/**
 * Blank final with no initializer here; the static block assigns it, and Java requires that
 * assignment to happen exactly once before StringIds finishes initializing.
 */
public static final int ding_secret_enable;
public static final int dingsecret_activate_failed = 2131822368;
/**
 * Also assigned in the static block; giving it an initializer here as well would not compile,
 * because a final field can be assigned only once.
 */
public static final int dingsecret_not_support_data;
/**
 * The entries from here through the toolbar collapse description take consecutive values, each
 * exactly one greater than the one before.
 */
public static final int abc_action_bar_home_description = 2131820601;
public static final int abc_action_bar_up_description = 2131820602;
public static final int abc_action_menu_overflow_description = 2131820603;
public static final int abc_action_mode_done = 2131820604;
public static final int abc_activity_chooser_view_see_all = 2131820605;
public static final int abc_activitychooserview_choose_application = 2131820606;
public static final int abc_capital_off = 2131820607;
public static final int abc_capital_on = 2131820608;
public static final int abc_font_family_body_1_material = 2131820609;
public static final int abc_font_family_body_2_material = 2131820610;
public static final int abc_font_family_button_material = 2131820611;
public static final int abc_font_family_caption_material = 2131820612;
public static final int abc_font_family_display_1_material = 2131820613;
public static final int abc_font_family_display_2_material = 2131820614;
public static final int abc_font_family_display_3_material = 2131820615;
public static final int abc_font_family_display_4_material = 2131820616;
public static final int abc_font_family_headline_material = 2131820617;
public static final int abc_font_family_menu_material = 2131820618;
public static final int abc_font_family_subhead_material = 2131820619;
public static final int abc_font_family_title_material = 2131820620;
public static final int abc_menu_alt_shortcut_label = 2131820621;
public static final int abc_menu_ctrl_shortcut_label = 2131820622;
public static final int abc_menu_delete_shortcut_label = 2131820623;
public static final int abc_menu_enter_shortcut_label = 2131820624;
public static final int abc_menu_function_shortcut_label = 2131820625;
public static final int abc_menu_meta_shortcut_label = 2131820626;
public static final int abc_menu_shift_shortcut_label = 2131820627;
public static final int abc_menu_space_shortcut_label = 2131820628;
public static final int abc_menu_sym_shortcut_label = 2131820629;
public static final int abc_prepend_shortcut_label = 2131820630;
public static final int abc_search_hint = 2131820631;
public static final int abc_searchview_description_clear = 2131820632;
public static final int abc_searchview_description_query = 2131820633;
public static final int abc_searchview_description_search = 2131820634;
public static final int abc_searchview_description_submit = 2131820635;
public static final int abc_searchview_description_voice = 2131820636;
public static final int abc_shareactionprovider_share_with = 2131820637;
public static final int abc_shareactionprovider_share_with_application = 2131820638;
public static final int abc_toolbar_collapse_description = 2131820639;
public static final int module_encryptutil_device_is_destroy = 2131827896;
public static final int search_menu_title = 2131828872;
public static final int status_bar_notification_info_overflow = 2131829040;
/**
 * These error-message entries again run consecutively, one value per error case named in the
 * field.
 */
public static final int toast_ding_secret_activated_fail = 2131830360;
public static final int toast_ding_secret_error_blackbox_io = 2131830361;
public static final int toast_ding_secret_error_fail = 2131830362;
public static final int toast_ding_secret_error_function_call_fail = 2131830363;
public static final int toast_ding_secret_error_invalid_cipher = 2131830364;
public static final int toast_ding_secret_error_invalid_input = 2131830365;
public static final int toast_ding_secret_error_invalid_input_filling = 2131830366;
public static final int toast_ding_secret_error_invalid_input_length = 2131830367;
public static final int toast_ding_secret_error_invalid_user = 2131830368;
public static final int toast_ding_secret_error_network = 2131830369;
public static final int toast_ding_secret_error_network_timeout = 2131830370;
public static final int toast_ding_secret_error_no_cipher = 2131830371;
public static final int toast_ding_secret_error_no_emergency = 2131830372;
public static final int toast_ding_secret_error_request_group_key = 2131830373;
public static final int toast_ding_secret_error_request_organization_key = 2131830374;
public static final int toast_ding_secret_error_request_third_app_key = 2131830375;

static {
// Runs once, when StringIds is initialized; reading only the constant fields does not trigger
// initialization, but reading either of these two does.
ding_secret_enable = 2131822278;
dingsecret_not_support_data = 2131822369;
}

/**
 * Private, so StringIds is used only through its static fields.
 */
private StringIds() { }
}
}
