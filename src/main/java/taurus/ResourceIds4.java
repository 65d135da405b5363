/*
 * Holds fixed Android string resource ids as constants in a nested class; neither class can be
 * instantiated.
 */
package taurus;

public final class ResourceIds4 {
    private ResourceIds4() {
    }

    public static final class StringIds {
        public static final int app_name = 2131821049;
        public static final int debug_security_service_class_name = 2131822084;
        public static final int status_bar_notification_info_overflow = 2131829040;

        private StringIds() {
        }
    }
}
