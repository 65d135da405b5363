package taurus;

/**
 * Resource ids of the account screens under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class AccountResources {

    private AccountResources() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int dialog_user_change_phone_success = R.layout.dialog_user_change_phone_success;
    }

    public static final class id {

        private id() {
        }

        public static final int ll_dialog = R.id.ll_dialog;
        public static final int text = R.id.text;
    }
}
