/*
 * Groups hard-coded integer ids into three nested holder classes. Private constructors stop the
 * outer class and the nested classes from being instantiated from outside, so the ids are only
 * read as static constants.
 */
package taurus;

public final class ResourceIds10 {
    private ResourceIds10() {}

    public static final class DialogResourceIds {
        public static final int videoplayer_default_dialog_loading = 2131495209;

        private DialogResourceIds() {}
    }

    public static final class LoadingResourceIds {
        public static final int loading_layout = 2131299810;
        public static final int loading_pbar = 2131299812;
        public static final int net_speed = 2131300134;

        private LoadingResourceIds() {}
    }

    public static final class VideoPlayerResourceIds {
        public static final int default_float_bg = 2131231844;
        public static final int videoplayer_loading_image = 2131234394;
        public static final int videoplayer_loading_rotate = 2131234395;

        private VideoPlayerResourceIds() {}
    }
}
