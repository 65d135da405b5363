package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ContactPrefKeys {

    private ContactPrefKeys() {
    }

    public static final class Strings {

        private Strings() {
        }

        public static final int mine_msg_dialog_info = R.string.mine_msg_dialog_info;
        public static final int mine_msg_dialog_go_setting = R.string.mine_msg_dialog_go_setting;
        public static final int mine_msg_dialog_no = R.string.mine_msg_dialog_no;
    }

    public static final class Settings {

        private Settings() {
        }

        public static final int not_show_phone = R.string.not_show_phone;
    }
}
