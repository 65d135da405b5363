/*
 * Gives resource ids a second set of names: each field is a static final int set from the R field
 * of the same name, and the nested holders group them by kind (view, layout, string, color or
 * style ids). The R class each initializer reads decides the kind, not the holder's name: ResIds4
 * and ResourceIds hold view ids, while ResourceStrings and string hold string ids. No holder has
 * state or methods, so there is no call order to keep. A resource renamed or removed in R stops
 * this file from compiling, and a name kept in two holders is one and the same int.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResource {

    /**
     * Private and empty, so AppResource is never instantiated. Its holders are reached statically,
     * as in AppResource.id.preview_root, which yields the same int that R.id.preview_root gives.
     */
    private AppResource() {
    }

    /**
     * One layout id, for Activity.setContentView or LayoutInflater.inflate; each inflate builds a
     * new set of views from it. AppResources.LayoutIds is a different class with other fields, so
     * an import of the bare name LayoutIds must come from the intended outer class, or field
     * references fail to compile.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_taurus_preview = R.layout.activity_taurus_preview;
    }

    /**
     * View ids for findViewById. An R.id int is shared by every layout that declares that id, so
     * which view is found depends on the layout inflated into the searched hierarchy, and
     * findViewById returns null when that hierarchy has no view with it. action_bar, bottom_menu
     * and preview_root equal the fields of the same names in id, and download_progress_bar equals
     * ResourceIds.download_progress_bar.
     */
    public static final class ResIds4 {

        private ResIds4() {
        }

        public static final int action_bar = R.id.action_bar;
        public static final int bottom_menu = R.id.bottom_menu;
        public static final int download_progress_bar = R.id.download_progress_bar;
        public static final int file_des = R.id.file_des;
        public static final int file_icon = R.id.file_icon;
        public static final int file_name = R.id.file_name;
        public static final int local_preview_btn = R.id.local_preview_btn;
        public static final int preview_container = R.id.preview_container;
        public static final int preview_root = R.id.preview_root;
        public static final int view_error = R.id.view_error;
    }

    /**
     * More view ids. download_progress_bar repeats ResIds4's, and iv_icon and tv_name repeat those
     * in id, each with the same int, so a View.getId() check against either name gives the same
     * answer.
     */
    public static final class ResourceIds {

        private ResourceIds() {
        }

        public static final int download_progress_bar = R.id.download_progress_bar;
        public static final int iv_icon = R.id.iv_icon;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_progress = R.id.tv_progress;
    }

    /**
     * One layout id, passed to setContentView or inflate in the same way as the one in LayoutIds.
     */
    public static final class ResourceLayouts {

        private ResourceLayouts() {
        }

        public static final int cdocuments_activity_download_dialog = R.layout.cdocuments_activity_download_dialog;
    }

    /**
     * String ids for Context.getString or TextView.setText(int). The wording lives in the string
     * resources and is chosen for the current locale when it is read, so nothing here fixes any
     * text. Every field reads R.string, including save_to_phone and the user_operator_* entries,
     * even where a name lacks the cdocument prefix.
     */
    public static final class ResourceStrings {

        private ResourceStrings() {
        }

        public static final int cdocument_cancel = R.string.cdocument_cancel;
        public static final int cdocument_check_network_tip = R.string.cdocument_check_network_tip;
        public static final int cdocument_data_error_tip = R.string.cdocument_data_error_tip;
        public static final int cdocument_decrypt_failed = R.string.cdocument_decrypt_failed;
        public static final int cdocument_dentry_is_not_exist = R.string.cdocument_dentry_is_not_exist;
        public static final int cdocument_doc_download_enable_default = R.string.cdocument_doc_download_enable_default;
        public static final int cdocument_download = R.string.cdocument_download;
        public static final int cdocument_format_not_support_preview_tip = R.string.cdocument_format_not_support_preview_tip;
        public static final int cdocument_forward = R.string.cdocument_forward;
        public static final int cdocument_history_version = R.string.cdocument_history_version;
        public static final int cdocument_max_file_tips = R.string.cdocument_max_file_tips;
        public static final int cdocument_network_error_tip = R.string.cdocument_network_error_tip;
        public static final int cdocument_not_support_preview_tip_pc = R.string.cdocument_not_support_preview_tip_pc;
        public static final int cdocument_online_annotate = R.string.cdocument_online_annotate;
        public static final int cdocument_online_edit = R.string.cdocument_online_edit;
        public static final int cdocument_online_edit_close = R.string.cdocument_online_edit_close;
        public static final int cdocument_online_edit_close_pdf = R.string.cdocument_online_edit_close_pdf;
        public static final int cdocument_online_edit_close_success = R.string.cdocument_online_edit_close_success;
        public static final int cdocument_online_edit_feature_enable_default = R.string.cdocument_online_edit_feature_enable_default;
        public static final int cdocument_online_edit_open = R.string.cdocument_online_edit_open;
        public static final int cdocument_online_edit_open_pdf = R.string.cdocument_online_edit_open_pdf;
        public static final int cdocument_online_edit_open_success = R.string.cdocument_online_edit_open_success;
        public static final int save_to_phone = R.string.save_to_phone;
        public static final int cdocument_online_preview_enable_default = R.string.cdocument_online_preview_enable_default;
        public static final int cdocument_open_app = R.string.cdocument_open_app;
        public static final int cdocument_open_app_not_found = R.string.cdocument_open_app_not_found;
        public static final int cdocument_open_app_security_tip = R.string.cdocument_open_app_security_tip;
        public static final int cdocument_open_with_third_app = R.string.cdocument_open_with_third_app;
        public static final int cdocument_pic_download_enable_default = R.string.cdocument_pic_download_enable_default;
        public static final int cdocument_preview_data_error = R.string.cdocument_preview_data_error;
        public static final int cdocument_preview_no_permission = R.string.cdocument_preview_no_permission;
        public static final int cdocument_save_to_disk = R.string.cdocument_save_to_disk;
        public static final int cdocument_share = R.string.cdocument_share;
        public static final int cdocument_third_open_failed = R.string.cdocument_third_open_failed;
        public static final int cdocument_video_download_enable_default = R.string.cdocument_video_download_enable_default;
        public static final int cspace_name = R.string.cspace_name;
        public static final int disable_disk = R.string.disable_disk;
        public static final int taurus_v2_icon_close_line = R.string.taurus_v2_icon_close_line;
        public static final int taurus_v2_icon_cloudadd_line = R.string.taurus_v2_icon_cloudadd_line;
        public static final int taurus_v2_icon_download_line = R.string.taurus_v2_icon_download_line;
        public static final int taurus_v2_icon_edit_line = R.string.taurus_v2_icon_edit_line;
        public static final int taurus_v2_icon_forward_line = R.string.taurus_v2_icon_forward_line;
        public static final int taurus_v2_icon_fullscreen_line = R.string.taurus_v2_icon_fullscreen_line;
        public static final int taurus_v2_icon_notehistory_line = R.string.taurus_v2_icon_notehistory_line;
        public static final int user_operator_log_download_file = R.string.user_operator_log_download_file;
        public static final int user_operator_log_download_image = R.string.user_operator_log_download_image;
        /**
         * Same int as AppResources.StringIds.user_operator_log_download_video. Likewise,
         * user_operator_log_preview_video, user_operator_type_video_download and
         * user_operator_type_video_preview below match their StringIds namesakes, so either holder
         * gives the same text.
         */
        public static final int user_operator_log_download_video = R.string.user_operator_log_download_video;
        public static final int user_operator_log_preview_file = R.string.user_operator_log_preview_file;
        public static final int user_operator_log_preview_image = R.string.user_operator_log_preview_image;
        public static final int user_operator_log_preview_video = R.string.user_operator_log_preview_video;
        public static final int user_operator_log_third_app_open_file = R.string.user_operator_log_third_app_open_file;
        public static final int user_operator_type_file_download = R.string.user_operator_type_file_download;
        public static final int user_operator_type_file_preview = R.string.user_operator_type_file_preview;
        public static final int user_operator_type_file_third_app_open = R.string.user_operator_type_file_third_app_open;
        public static final int user_operator_type_image_download = R.string.user_operator_type_image_download;
        public static final int user_operator_type_image_preview = R.string.user_operator_type_image_preview;
        public static final int user_operator_type_video_download = R.string.user_operator_type_video_download;
        public static final int user_operator_type_video_preview = R.string.user_operator_type_video_preview;
    }

    /**
     * One color id. ContextCompat.getColor or Resources.getColor turns it into an ARGB value,
     * picked at that call from the resources that match the current configuration (night mode
     * included), not here.
     */
    public static final class color {

        private color() {
        }

        public static final int cdocument_menu_divider_color = R.color.cdocument_menu_divider_color;
    }

    /**
     * View ids again. action_bar, bottom_menu and preview_root equal ResIds4's, and iv_icon and
     * tv_name equal ResourceIds', while the dialog_*, menu_* and remaining entries appear only in
     * this holder within AppResource.
     */
    public static final class id {

        private id() {
        }

        public static final int action_bar = R.id.action_bar;
        public static final int bottom_menu = R.id.bottom_menu;
        public static final int dialog_info = R.id.dialog_info;
        public static final int dialog_left = R.id.dialog_left;
        public static final int dialog_right = R.id.dialog_right;
        public static final int dialog_title = R.id.dialog_title;
        public static final int et_rename = R.id.et_rename;
        public static final int extend_menu = R.id.extend_menu;
        public static final int iv_icon = R.id.iv_icon;
        public static final int menu_container = R.id.menu_container;
        public static final int menu_extend_info = R.id.menu_extend_info;
        public static final int menu_icon = R.id.menu_icon;
        public static final int menu_name = R.id.menu_name;
        public static final int preview_root = R.id.preview_root;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_name = R.id.tv_name;
        public static final int web_container = R.id.web_container;
    }

    /**
     * Layout ids. LayoutInflater.inflate(id, parent, false) takes layout parameters from parent
     * without adding the views to it; passing true adds them at once, so the caller must not add
     * them a second time.
     */
    public static final class layout {

        private layout() {
        }

        public static final int cdocuments_activity_main = R.layout.cdocuments_activity_main;
        public static final int cdocuments_bottom_menu_container = R.layout.cdocuments_bottom_menu_container;
        public static final int cdocuments_bottom_menu_extend = R.layout.cdocuments_bottom_menu_extend;
        public static final int cdocuments_bottom_menu_item_view = R.layout.cdocuments_bottom_menu_item_view;
        public static final int cdocuments_layout_file_header = R.layout.cdocuments_layout_file_header;
        public static final int cdocuments_layout_rename_dialog = R.layout.cdocuments_layout_rename_dialog;
    }

    /**
     * A single string id, read with getString. It lives in a different holder from
     * ResourceStrings, so this name is not reachable through that one.
     */
    public static final class string {

        private string() {
        }

        public static final int cdocument_menu_download_tip = R.string.cdocument_menu_download_tip;
    }

    /**
     * A style id. new Dialog(context, themeResId) or AlertDialog.Builder(context, themeResId)
     * applies it as the dialog's theme. An underscore in an R style name may stand for a dot in
     * the style's XML name, since R turns dots into underscores.
     */
    public static final class style {

        private style() {
        }

        public static final int DGDialogTheme = R.style.DGDialogTheme;
    }
}
