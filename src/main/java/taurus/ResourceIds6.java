/*
 * Holds R.string ids in two holders whose names differ only by the case of the first letter. Each
 * field is copied once from the R field of the same name.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds6 {

    private ResourceIds6() {
    }

    /**
     * Five separate R.string entries. Nothing here orders them or maps a value to one of them.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int notify_repeat_daily = R.string.notify_repeat_daily;
        public static final int notify_repeat_daily_twice = R.string.notify_repeat_daily_twice;
        public static final int notify_repeat_monthly = R.string.notify_repeat_monthly;
        public static final int notify_repeat_weekly = R.string.notify_repeat_weekly;
        public static final int notify_repeat_weekly_twice = R.string.notify_repeat_weekly_twice;
    }

    /**
     * Java names are case-sensitive, so stringIds and StringIds are two distinct classes, and each
     * must be named with its exact case.
     */
    public static final class stringIds {

        private stringIds() {
        }

        public static final int is_support_webrtc = R.string.is_support_webrtc;
    }
}
