/*
 * Groups the message helpers' resource ids into nested holders by type: strings, colours,
 * drawables and view ids. Each constant takes its value from the R field of the same name, so code
 * can refer to these holders while the ids stay those of the generated R class.
 */
package taurus;

/**
 * Resource ids of the message helpers (DingMessageUtils), copied from R. Each field mirrors the R entry
 * of the same name.
 */
public final class Taurus9 {

    /**
     * Private, so no instance can be made outside the class; the holder only carries nested
     * constants.
     */
    private Taurus9() {
    }

    /**
     * String resource ids, ints to be resolved through a Context or Resources, not text
     * themselves.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * Entries are sorted by name; a new one goes in the same form, assigned from the matching
         * R.string field.
         */
        public static final int audit_file_forward_tip = R.string.audit_file_forward_tip;
        public static final int audit_file_upload_tip = R.string.audit_file_upload_tip;
        public static final int cspace_name = R.string.cspace_name;
        public static final int dingDetailUrl = R.string.dingDetailUrl;
        public static final int ding_alias = R.string.ding_alias;
        public static final int ding_comment_num_max = R.string.ding_comment_num_max;
        public static final int ding_detail_open_fail = R.string.ding_detail_open_fail;
        public static final int ding_read = R.string.ding_read;
        public static final int ding_source_format = R.string.ding_source_format;
        public static final int ding_unread = R.string.ding_unread;
        public static final int disable_upload_attachments = R.string.disable_upload_attachments;
        public static final int dt_attachment_type_chat_record = R.string.dt_attachment_type_chat_record;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_im_lst_msg_tip_interactive_card = R.string.dt_im_lst_msg_tip_interactive_card;
        public static final int dt_lst_msg_tip_error = R.string.dt_lst_msg_tip_error;
        public static final int file_operation_audit_cloud_file_enable = R.string.file_operation_audit_cloud_file_enable;
        public static final int file_operation_audit_enable = R.string.file_operation_audit_enable;
        public static final int im_message_merge_reply_msg_content = R.string.im_message_merge_reply_msg_content;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_namecard = R.string.lst_msg_tip_namecard;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int lst_msg_tip_voice = R.string.lst_msg_tip_voice;
        public static final int msg_not_found = R.string.msg_not_found;
        public static final int taurus_ding_source_chat = R.string.taurus_ding_source_chat;
        /**
         * taurus_time_today_format and time_today_format are separate R entries, so they carry
         * separate ids.
         */
        public static final int taurus_time_today_format = R.string.taurus_time_today_format;
        public static final int time_before_year_format = R.string.time_before_year_format;
        public static final int time_full_format = R.string.time_full_format;
        public static final int time_hour_format = R.string.time_hour_format;
        public static final int time_today_format = R.string.time_today_format;
        public static final int time_year_format = R.string.time_year_format;
        public static final int time_yesterday = R.string.time_yesterday;
    }

    /**
     * Colour resource ids; the value is an id to resolve, not a packed ARGB colour.
     */
    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int taurus_text_color_blue = R.color.taurus_text_color_blue;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
    }

    /**
     * Drawable resource ids, for image views or resource lookups.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int ic_folder = R.drawable.ic_folder;
        public static final int space_file_icon_unknown = R.drawable.space_file_icon_unknown;
    }

    /**
     * View ids, as used with findViewById on layouts that declare them.
     */
    public static final class IdResources {

        private IdResources() {
        }

        /**
         * Assigned from R.id like the other holders from their R classes, so an id renamed in the
         * layouts must be renamed here too or this class no longer compiles.
         */
        public static final int ding_comment_addNum = R.id.ding_comment_addNum;
        public static final int ding_comment_divider = R.id.ding_comment_divider;
        public static final int ding_comment_num = R.id.ding_comment_num;
    }
}
