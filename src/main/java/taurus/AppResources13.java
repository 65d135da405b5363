/*
 * Holds int ids of string resources, most named with a dt_permission_ prefix, plus one dimension
 * id. Each id is copied from the generated R class into a nested holder for its kind. Callers read
 * fields such as AppResources13.StringResources.dt_common_cancel and pass the id to a resource
 * lookup. Nothing is computed, cached or mutated, and private constructors keep every holder from
 * being instantiated.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources13 {

    /**
     * Private because the class is only a container for its static nested holders, which follow
     * the same pattern.
     */
    private AppResources13() {
    }

    /**
     * Holds string ids only. To get the text, resolve an id through Context.getString or
     * Resources.getString; those calls also fill in any format arguments that the resource
     * declares.
     */
    public static final class StringResources {

        private StringResources() {
        }

        /**
         * If the R field is a compile-time constant, this value is inlined at each use. Otherwise
         * it is read once when StringResources is initialized. Names must stay spelled exactly as
         * in R for the reference to compile.
         */
        public static final int dt_permission_access_coarse_location = R.string.dt_permission_access_coarse_location;
        public static final int dt_permission_request_message_read_phone_state = R.string.dt_permission_request_message_read_phone_state;
        public static final int dt_permission_read_phone_state_request = R.string.dt_permission_read_phone_state_request;
        public static final int dt_common_go_setting = R.string.dt_common_go_setting;
        public static final int dt_permission_go_allow = R.string.dt_permission_go_allow;
        /**
         * This field and AppResources2.Strings.dt_common_cancel read the same R.string field, so
         * both holders give an equal id.
         */
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_permission_request_title = R.string.dt_permission_request_title;
        public static final int dt_permission_access_fine_location = R.string.dt_permission_access_fine_location;
        public static final int dt_permission_add_voicemail = R.string.dt_permission_add_voicemail;
        public static final int dt_permission_body_sensors = R.string.dt_permission_body_sensors;
        public static final int dt_permission_call_phone = R.string.dt_permission_call_phone;
        public static final int dt_permission_camera = R.string.dt_permission_camera;
        public static final int dt_permission_get_accounts = R.string.dt_permission_get_accounts;
        public static final int dt_permission_process_outgoing_calls = R.string.dt_permission_process_outgoing_calls;
        public static final int dt_permission_read_calendar = R.string.dt_permission_read_calendar;
        public static final int dt_permission_read_call_log = R.string.dt_permission_read_call_log;
        public static final int dt_permission_read_contacts = R.string.dt_permission_read_contacts;
        public static final int dt_permission_read_external_storage = R.string.dt_permission_read_external_storage;
        public static final int dt_permission_read_phone_state = R.string.dt_permission_read_phone_state;
        public static final int dt_permission_read_sms = R.string.dt_permission_read_sms;
        public static final int dt_permission_receive_mms = R.string.dt_permission_receive_mms;
        public static final int dt_permission_receive_sms = R.string.dt_permission_receive_sms;
        public static final int dt_permission_receive_wap_push = R.string.dt_permission_receive_wap_push;
        public static final int dt_permission_record_audio = R.string.dt_permission_record_audio;
        public static final int dt_permission_request_install_packages = R.string.dt_permission_request_install_packages;
        public static final int dt_permission_send_sms = R.string.dt_permission_send_sms;
        public static final int dt_permission_system_alert_window = R.string.dt_permission_system_alert_window;
        public static final int dt_permission_use_sip = R.string.dt_permission_use_sip;
        public static final int dt_permission_write_calendar = R.string.dt_permission_write_calendar;
        public static final int dt_permission_write_call_log = R.string.dt_permission_write_call_log;
        public static final int dt_permission_write_contacts = R.string.dt_permission_write_contacts;
        public static final int dt_permission_write_external_storage = R.string.dt_permission_write_external_storage;
        public static final int dt_permission_write_settings = R.string.dt_permission_write_settings;
        /**
         * Several entries come in pairs of a body id and a _title id, for example
         * dt_permission_calender_reason with dt_permission_calender_reason_title. Each is a
         * separate string, so a caller that shows both must fetch both.
         */
        public static final int dt_permission_calender_reason = R.string.dt_permission_calender_reason;
        public static final int dt_permission_calender_reason_title = R.string.dt_permission_calender_reason_title;
        public static final int dt_permission_camera_reason = R.string.dt_permission_camera_reason;
        public static final int dt_permission_camera_reason_title = R.string.dt_permission_camera_reason_title;
        /**
         * dt_permission_contact_des and dt_permission_microphone_des are paired with a
         * _reason_title id rather than a _reason one. Pairing ids by suffix alone would therefore
         * miss these two.
         */
        public static final int dt_permission_contact_des = R.string.dt_permission_contact_des;
        public static final int dt_permission_contact_reason_title = R.string.dt_permission_contact_reason_title;
        public static final int dt_permission_denied_message = R.string.dt_permission_denied_message;
        public static final int dt_permission_goto_settings_failed = R.string.dt_permission_goto_settings_failed;
        public static final int dt_permission_location_reason = R.string.dt_permission_location_reason;
        public static final int dt_permission_location_reason_title = R.string.dt_permission_location_reason_title;
        public static final int dt_permission_microphone_des = R.string.dt_permission_microphone_des;
        public static final int dt_permission_microphone_reason_title = R.string.dt_permission_microphone_reason_title;
        public static final int dt_permission_phone_state_reason = R.string.dt_permission_phone_state_reason;
        public static final int dt_permission_phone_state_reason_title = R.string.dt_permission_phone_state_reason_title;
        public static final int dt_permission_storage_reason = R.string.dt_permission_storage_reason;
        public static final int dt_permission_storage_reason_title = R.string.dt_permission_storage_reason_title;
        public static final int dt_permission_tel_reason = R.string.dt_permission_tel_reason;
        /**
         * dt_permission_tel_reasion_title is spelled this way in R as well, and the field must
         * keep that spelling to compile.
         */
        public static final int dt_permission_tel_reasion_title = R.string.dt_permission_tel_reasion_title;
    }

    /**
     * Holds a single dimension id, separate from AppResources12.DimenResources, which holds a
     * different one.
     */
    public static final class DimenResources {

        private DimenResources() {
        }

        /**
         * This is an id from R.dimen, not a length. Getting pixels requires resolving it through
         * Resources.
         */
        public static final int status_bar_fallback_height = R.dimen.status_bar_fallback_height;
    }
}
