/*
 * Collects int ids from R into nested holders for colors, dimensions, one drawable, view ids,
 * layouts and strings. Each field copies the R field of the same name, so reading
 * AppResources2.Strings.doc_sign_ok yields the same int as R.string.doc_sign_ok. The holders carry
 * no logic and no mutable state, and their private constructors keep them from being instantiated.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources2 {

    /**
     * Private because the class exists only to hold static nested holders, which follow the same
     * pattern.
     */
    private AppResources2() {
    }

    /**
     * Holds color ids that must be resolved through Resources before use.
     * taurus_doc_sign_pen_width_unselected is a color id despite its name.
     */
    public static final class Color2 {

        private Color2() {
        }

        public static final int common_white = R.color.common_white;
        public static final int taurus_doc_sign_blue = R.color.taurus_doc_sign_blue;
        public static final int taurus_doc_sign_content_alpha_40 = R.color.taurus_doc_sign_content_alpha_40;
        public static final int taurus_doc_sign_pen_width_unselected = R.color.taurus_doc_sign_pen_width_unselected;
    }

    /**
     * Holds dimension ids, not lengths. Several names come in _pad and _phone forms, such as
     * sign_action_icon_size_pad and sign_action_icon_size_phone. These are two distinct ids, and
     * nothing in this holder chooses between them.
     */
    public static final class Dimen {

        private Dimen() {
        }

        public static final int pen_item_view_size = R.dimen.pen_item_view_size;
        public static final int sign_action_bar_height = R.dimen.sign_action_bar_height;
        public static final int sign_action_hor_margin_pad = R.dimen.sign_action_hor_margin_pad;
        public static final int sign_action_hor_margin_phone = R.dimen.sign_action_hor_margin_phone;
        public static final int sign_action_icon_size_pad = R.dimen.sign_action_icon_size_pad;
        public static final int sign_action_icon_size_phone = R.dimen.sign_action_icon_size_phone;
        public static final int sign_action_ver_margin_pad = R.dimen.sign_action_ver_margin_pad;
        /**
         * sign_action_view_height and sign_action_view_height_pad are also separate ids. The
         * unsuffixed one has no _phone counterpart in this holder.
         */
        public static final int sign_action_view_height = R.dimen.sign_action_view_height;
        public static final int sign_action_view_height_pad = R.dimen.sign_action_view_height_pad;
        public static final int ui_common_medium_button_text_size = R.dimen.ui_common_medium_button_text_size;
        public static final int ui_common_small_button_text_size = R.dimen.ui_common_small_button_text_size;
    }

    public static final class Drawable2 {

        private Drawable2() {
        }

        public static final int docsign_action_press_bg = R.drawable.docsign_action_press_bg;
    }

    /**
     * Holds view ids from R.id. One name, sign_action_view, also appears in Layout2 with a
     * different resource type.
     */
    public static final class Id {

        private Id() {
        }

        public static final int annot_date = R.id.annot_date;
        public static final int annot_page = R.id.annot_page;
        public static final int annot_user = R.id.annot_user;
        public static final int content = R.id.content;
        public static final int content_layout = R.id.content_layout;
        public static final int item_arrow = R.id.item_arrow;
        public static final int item_icon = R.id.item_icon;
        public static final int item_text = R.id.item_text;
        public static final int list_view = R.id.list_view;
        /**
         * Id.sign_action_view reads R.id.sign_action_view, while Layout2.sign_action_view reads
         * R.layout.sign_action_view. Inflating needs the Layout2 field, and finding the view by id
         * needs this one. Mixing them up still compiles, because both are ints.
         */
        public static final int sign_action_view = R.id.sign_action_view;
        public static final int view_action = R.id.view_action;
        public static final int view_pen_width = R.id.view_pen_width;
    }

    /**
     * Holds layout ids for inflation. Several come in plain and _pad forms, for example
     * dialog_annot_list and dialog_annot_list_pad, which are distinct layouts; nothing here picks
     * one.
     */
    public static final class Layout2 {

        private Layout2() {
        }

        public static final int activity_sign = R.layout.activity_sign;
        public static final int dialog_annot_list = R.layout.dialog_annot_list;
        public static final int dialog_annot_list_pad = R.layout.dialog_annot_list_pad;
        public static final int item_action_check_view = R.layout.item_action_check_view;
        public static final int item_action_view = R.layout.item_action_view;
        public static final int item_annot_list = R.layout.item_annot_list;
        public static final int item_annot_list_pad = R.layout.item_annot_list_pad;
        public static final int sign_action_view = R.layout.sign_action_view;
    }

    /**
     * Holds only two string ids, both read from R.string like those in Strings. Keeping them in a
     * separate holder does not change their values.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int account_gesture_check_fail = R.string.account_gesture_check_fail;
        public static final int account_gesture_check_success = R.string.account_gesture_check_success;
    }

    /**
     * Mixes doc_sign_ ids with icon_ ids and dt_common_cancel. All of them are R.string fields,
     * and several are also exposed by other holders in this package.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int doc_sign_cancel = R.string.doc_sign_cancel;
        public static final int doc_sign_cancel_alert = R.string.doc_sign_cancel_alert;
        public static final int doc_sign_clear = R.string.doc_sign_clear;
        public static final int doc_sign_common_error = R.string.doc_sign_common_error;
        public static final int doc_sign_delete_alert = R.string.doc_sign_delete_alert;
        public static final int doc_sign_document_damaged_alert = R.string.doc_sign_document_damaged_alert;
        public static final int doc_sign_height_add = R.string.doc_sign_height_add;
        public static final int doc_sign_height_delete = R.string.doc_sign_height_delete;
        public static final int doc_sign_input_alert = R.string.doc_sign_input_alert;
        public static final int doc_sign_input_pwd_alert = R.string.doc_sign_input_pwd_alert;
        public static final int doc_sign_large_file_alert = R.string.doc_sign_large_file_alert;
        public static final int doc_sign_ok = R.string.doc_sign_ok;
        public static final int doc_sign_pen_width = R.string.doc_sign_pen_width;
        public static final int doc_sign_permission_tips = R.string.doc_sign_permission_tips;
        public static final int doc_sign_pwd_error_alert = R.string.doc_sign_pwd_error_alert;
        public static final int doc_sign_redo = R.string.doc_sign_redo;
        public static final int doc_sign_save_and_quit = R.string.doc_sign_save_and_quit;
        public static final int doc_sign_sure = R.string.doc_sign_sure;
        public static final int doc_sign_undo = R.string.doc_sign_undo;
        public static final int doc_sign_upload_error_alert = R.string.doc_sign_upload_error_alert;
        public static final int doc_sign_upload_success_alert = R.string.doc_sign_upload_success_alert;
        public static final int doc_sign_uploading = R.string.doc_sign_uploading;
        public static final int doc_sign_mode_not_support = R.string.doc_sign_mode_not_support;
        public static final int doc_sign_param_error = R.string.doc_sign_param_error;
        public static final int doc_sign_downloading = R.string.doc_sign_downloading;
        public static final int doc_sign_network_no_connection = R.string.doc_sign_network_no_connection;
        public static final int doc_sign_download_error = R.string.doc_sign_download_error;
        /**
         * dosign_unsubscribe_no_channel keeps R's spelling exactly, since the reference must match
         * the R.string field to compile.
         */
        public static final int dosign_unsubscribe_no_channel = R.string.dosign_unsubscribe_no_channel;
        /**
         * Also exposed as AppResources13.StringResources.dt_common_cancel, with the same R.string
         * source.
         */
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        /**
         * icon_delete matches AppResources14.AppIds.icon_delete, and icon_up and icon_wd_undo
         * below match AppResources12.IconResources. Each such pair reads one R.string field, so
         * the values are equal.
         */
        public static final int icon_delete = R.string.icon_delete;
        public static final int icon_down = R.string.icon_down;
        public static final int icon_imtop = R.string.icon_imtop;
        public static final int icon_online_editing = R.string.icon_online_editing;
        public static final int icon_pc_sort = R.string.icon_pc_sort;
        public static final int icon_roundclose_fill = R.string.icon_roundclose_fill;
        public static final int icon_save_fill = R.string.icon_save_fill;
        public static final int icon_up = R.string.icon_up;
        public static final int icon_wd_redo = R.string.icon_wd_redo;
        public static final int icon_wd_undo = R.string.icon_wd_undo;
    }
}
