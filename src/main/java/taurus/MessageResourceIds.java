package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class MessageResourceIds {

    private MessageResourceIds() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int cancel = R.string.cancel;
        public static final int dt_message_shield_actionsheet_title = R.string.dt_message_shield_actionsheet_title;
        public static final int dt_message_shield_tip = R.string.dt_message_shield_tip;
    }
}
