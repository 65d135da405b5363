/*
 * Copies int resource ids from R into four nested holders: AppIds and string hold string ids, id
 * holds view ids, and layout holds one layout id. The lowercase holder names id, layout and string
 * mirror R's own nested classes. A reference like AppResources14.string.sure therefore reads like
 * R.string.sure and gives the same int. There is no state or logic beyond these constants, and the
 * private constructors block instantiation.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources14 {

    private AppResources14() {
    }

    /**
     * Despite its name, every field here is an R.string id. Eight of its fourteen fields, all
     * except the six icon_ entries, also appear in the string holder below with the same R.string
     * source, so both holders give equal values for those names.
     */
    public static final class AppIds {

        private AppIds() {
        }

        public static final int chat_menu_barcode_identity = R.string.chat_menu_barcode_identity;
        public static final int dt_classroom_alias_video_tutorial = R.string.dt_classroom_alias_video_tutorial;
        public static final int dt_common_comments = R.string.dt_common_comments;
        public static final int dt_cspace_action_print = R.string.dt_cspace_action_print;
        /**
         * icon_delete here reads the same R.string field as AppResources2.Strings.icon_delete.
         */
        public static final int icon_book = R.string.icon_book;
        public static final int icon_comments = R.string.icon_comments;
        public static final int icon_delete = R.string.icon_delete;
        public static final int icon_filemove = R.string.icon_filemove;
        public static final int icon_pen_edit = R.string.icon_pen_edit;
        public static final int icon_print = R.string.icon_print;
        public static final int preview_menu_delete = R.string.preview_menu_delete;
        public static final int space_file_delete = R.string.space_file_delete;
        public static final int space_file_move = R.string.space_file_move;
        public static final int space_file_rename = R.string.space_file_rename;
    }

    /**
     * Holds view ids from R.id. An R.id value is shared by every layout that declares that id, so
     * a lookup such as one for fragment_container finds the matching view in whichever hierarchy
     * is searched.
     */
    public static final class id {

        private id() {
        }

        public static final int fragment_container = R.id.fragment_container;
        public static final int iv_emotion_like = R.id.iv_emotion_like;
        public static final int iv_emotion_open_mark_editor = R.id.iv_emotion_open_mark_editor;
        public static final int iv_pic_list = R.id.iv_pic_list;
        public static final int iv_pic_save = R.id.iv_pic_save;
        public static final int ui_common_base_ui_activity_content = R.id.ui_common_base_ui_activity_content;
    }

    /**
     * Holds the only layout id in this class.
     */
    public static final class layout {

        private layout() {
        }

        public static final int activity_gallery = R.layout.activity_gallery;
    }

    /**
     * Holds string ids resolved with getString. It overlaps with AppIds for eight names, and each
     * overlapping pair reads one R.string field.
     */
    public static final class string {

        private string() {
        }

        public static final int chat_menu_barcode_identity = R.string.chat_menu_barcode_identity;
        public static final int chat_menu_forward = R.string.chat_menu_forward;
        public static final int cmail_err_file_name_illegal = R.string.cmail_err_file_name_illegal;
        public static final int cspace_menu_forward_email = R.string.cspace_menu_forward_email;
        public static final int dt_album_pick_image_over_size_tip = R.string.dt_album_pick_image_over_size_tip;
        public static final int dt_classroom_alias_video_tutorial = R.string.dt_classroom_alias_video_tutorial;
        public static final int dt_collaborative_image_mark = R.string.dt_collaborative_image_mark;
        public static final int dt_comment_like_success = R.string.dt_comment_like_success;
        public static final int dt_common_comments = R.string.dt_common_comments;
        public static final int dt_cspace_action_print = R.string.dt_cspace_action_print;
        public static final int dt_cspace_file_like = R.string.dt_cspace_file_like;
        public static final int dt_ding_sent_success = R.string.dt_ding_sent_success;
        public static final int dt_encrypt_message_can_not_favorite = R.string.dt_encrypt_message_can_not_favorite;
        public static final int dt_im_find_in_chat = R.string.dt_im_find_in_chat;
        public static final int dt_im_image_expire_tips = R.string.dt_im_image_expire_tips;
        public static final int dt_im_pic_compress_failed = R.string.dt_im_pic_compress_failed;
        public static final int dt_me_chat_send_myself = R.string.dt_me_chat_send_myself;
        public static final int dt_photo_edit = R.string.dt_photo_edit;
        public static final int extract_img_txt = R.string.extract_img_txt;
        public static final int preview_menu_delete = R.string.preview_menu_delete;
        public static final int save_to_phone = R.string.save_to_phone;
        public static final int space_file_delete = R.string.space_file_delete;
        public static final int space_file_forward = R.string.space_file_forward;
        public static final int space_file_move = R.string.space_file_move;
        public static final int space_file_rename = R.string.space_file_rename;
        public static final int space_save = R.string.space_save;
        /**
         * Short names such as sure are still exact R.string field names. The holder neither
         * prefixes nor checks them.
         */
        public static final int sure = R.string.sure;
        public static final int user_favorite = R.string.user_favorite;
    }
}
