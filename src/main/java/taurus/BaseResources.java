package taurus;

/**
 * Resource ids of the base module under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class BaseResources {

    private BaseResources() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
    }

    public static final class AltStringIds {

        private AltStringIds() {
        }

        public static final int conversation_setting_OTO = R.string.conversation_setting_OTO;
        public static final int dt_accessibility_conversation_group_chat_info = R.string.dt_accessibility_conversation_group_chat_info;
        public static final int dt_accessibility_make_call = R.string.dt_accessibility_make_call;
        public static final int icon_more = R.string.icon_more;
        public static final int icon_servicewindow_line = R.string.icon_servicewindow_line;
        public static final int icon_videomeeting = R.string.icon_videomeeting;
    }
}
