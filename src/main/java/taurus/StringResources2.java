/*
 * Sorts R.string ids into four nested holders by use: settings flags, a menu tip, general messages
 * and a conversation error.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class StringResources2 {

    /**
     * No instances: this class and each nested holder only group constants.
     */
    private StringResources2() {
    }

    /**
     * Settings: string resources holding "true" or "false".
     */
    public static final class Keys {

        private Keys() {
        }

        /**
         * Each field is a resource id, not the flag itself; the true or false value still has to
         * be read from resources.
         */
        public static final int im_close_notify_entry_enable = R.string.im_close_notify_entry_enable;
        public static final int im_is_reply_msg_support_forward = R.string.im_is_reply_msg_support_forward;
        public static final int im_is_reply_support_forward = R.string.im_is_reply_support_forward;
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int menu_click_update_tips = R.string.menu_click_update_tips;
    }

    public static final class Strings {

        private Strings() {
        }

        /**
         * Like every field here, these copy R.string, so renaming a resource means changing its
         * line.
         */
        public static final int im_check_sensitive_word = R.string.im_check_sensitive_word;
        public static final int im_data_error = R.string.im_data_error;
    }

    public static final class ConversationStrings {

        private ConversationStrings() {
        }

        public static final int create_conversation_error = R.string.create_conversation_error;
    }
}
