/*
 * Exposes a fixed set of string resource ids as constants in a nested holder, so callers read them
 * as BaseResourceIds.StringIds fields instead of from R; neither class can be instantiated.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class BaseResourceIds {

    /**
     * Private, so the outer class only groups the nested holder.
     */
    private BaseResourceIds() {
    }

    public static final class StringIds {

        /**
         * Private for the same reason: StringIds is only a namespace for constants.
         */
        private StringIds() {
        }

        /**
         * Each field takes the R entry of the same name, so renaming a resource means renaming the
         * field here as well.
         */
        public static final int chat_app_title_album = R.string.chat_app_title_album;
        public static final int chat_app_title_favorite = R.string.chat_app_title_favorite;
        public static final int chat_app_title_file = R.string.chat_app_title_file;
        public static final int chat_app_title_gis = R.string.chat_app_title_gis;
        public static final int common_camera = R.string.common_camera;
        public static final int dt_ding_filter_new_calendar = R.string.dt_ding_filter_new_calendar;
        public static final int icon_calendar_fill = R.string.icon_calendar_fill;
        public static final int icon_camera_fill = R.string.icon_camera_fill;
        public static final int icon_collect_fill = R.string.icon_collect_fill;
        public static final int icon_file_fill = R.string.icon_file_fill;
        public static final int icon_gps_fill = R.string.icon_gps_fill;
        public static final int icon_photo_fill = R.string.icon_photo_fill;
    }
}
