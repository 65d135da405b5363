/*
 * Gathers the ids of the zoomed meeting fragment layout, its views and two meeting strings under
 * RR, each a constant copy of R's id.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class RR {

    private RR() {
    }

    public static final class id {

        private id() {
        }

        public static final int fragmentContainer = R.id.fragmentContainer;
        public static final int imgBackScreenHandle = R.id.imgBackScreenHandle;
        public static final int landscape_control_btn = R.id.landscape_control_btn;
        public static final int participantShowView = R.id.participantShowView;
        public static final int videoOffAvatar = R.id.videoOffAvatar;
        public static final int videoOffDesc = R.id.videoOffDesc;
        public static final int videoOffPlaceholder = R.id.videoOffPlaceholder;
    }

    /**
     * Holds a single layout id; fragment_meeting_zoom is the only layout here.
     */
    public static final class layout {

        private layout() {
        }

        public static final int fragment_meeting_zoom = R.layout.fragment_meeting_zoom;
    }

    /**
     * String ids only; whether a string takes format arguments is set in the resource, not here.
     */
    public static final class string {

        private string() {
        }

        public static final int meeting_participant_publisher = R.string.meeting_participant_publisher;
        public static final int meeting_video_off_with_user = R.string.meeting_video_off_with_user;
    }
}
