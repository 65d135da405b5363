/*
 * Mirrors the generated R class under nested holders named after the same resource types (color,
 * drawable, id, layout, raw, string, style), so a call site reads MeetingResources.string.x where
 * it would read R.string.x. Each holder copies only the ids the meeting screens use, and no holder
 * has any behaviour. Adding an entry means adding a field whose holder and name match an existing
 * R field; otherwise the class no longer compiles.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class MeetingResources {

    /**
     * Private so the holder cannot be instantiated from outside; it only carries static fields.
     */
    private MeetingResources() {
    }

    /**
     * Lower-case holder names copy R's own nested class names, so switching a reference between R
     * and this class changes only the outer name.
     */
    public static final class color {

        private color() {
        }

        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusColorWhite = R.color.taurusColorWhite;
    }

    public static final class drawable {

        private drawable() {
        }

        /**
         * The drawables cover the live loading image and the large and small notification icons.
         */
        public static final int avmmeting_live_loading = R.drawable.avmmeting_live_loading;
        public static final int gb_notification_icon_big = R.drawable.gb_notification_icon_big;
        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    public static final class id {

        private id() {
        }

        /**
         * View ids for the clarity picker list, its background and outer frame, the
         * back-from-screen-share handle, the loading tip, the meeting icon, an overlay view and a
         * quality item row.
         */
        public static final int claritySelectRecyclerview = R.id.claritySelectRecyclerview;
        public static final int claritySelectRecyclerviewBg = R.id.claritySelectRecyclerviewBg;
        public static final int claritySelectRecyclerviewOut = R.id.claritySelectRecyclerviewOut;
        public static final int imgBackScreenHandle = R.id.imgBackScreenHandle;
        public static final int loading_tip = R.id.loading_tip;
        public static final int meeting_icon = R.id.meeting_icon;
        public static final int over_view = R.id.over_view;
        public static final int qualityItem = R.id.qualityItem;
    }

    public static final class layout {

        private layout() {
        }

        /**
         * There are two quality-select item layouts, one of them named vertical.
         */
        public static final int fragment_meeting_live_loading = R.layout.fragment_meeting_live_loading;
        public static final int fragment_meeting_screen_share_live = R.layout.fragment_meeting_screen_share_live;
        public static final int item_meeting_live_quality_select = R.layout.item_meeting_live_quality_select;
        public static final int item_meeting_live_quality_select_vertical = R.layout.item_meeting_live_quality_select_vertical;
    }

    public static final class raw {

        private raw() {
        }

        /**
         * Raw resource: the incoming sound.
         */
        public static final int incoming = R.raw.incoming;
    }

    public static final class string {

        private string() {
        }

        /**
         * Strings for the live view's finish text, join tip, leave confirmation, common OK and
         * cancel, and the transform network error and new-living messages.
         */
        public static final int avmeeting_live_finish = R.string.avmeeting_live_finish;
        public static final int avmeeting_tip_join_tip = R.string.avmeeting_tip_join_tip;
        public static final int meeting_leave_confirm_content_live = R.string.meeting_leave_confirm_content_live;
        public static final int meeting_leave_confirm_title_live = R.string.meeting_leave_confirm_title_live;
        public static final int meeting_live_common_cancel = R.string.meeting_live_common_cancel;
        public static final int meeting_live_common_ok = R.string.meeting_live_common_ok;
        public static final int meeting_transform_network_error = R.string.meeting_transform_network_error;
        public static final int meeting_transform_new_living = R.string.meeting_transform_new_living;
    }

    public static final class style {

        private style() {
        }

        /**
         * Both styles share the AliMeetingLiveLight prefix: one is for alert dialogs, the other is
         * a theme.
         */
        public static final int AliMeetingLiveLight_AlertDialog = R.style.AliMeetingLiveLight_AlertDialog;
        public static final int AliMeetingLiveLight_Theme = R.style.AliMeetingLiveLight_Theme;
    }
}
