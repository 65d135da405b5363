package taurus;

/**
 * Resource ids of the contact helpers under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class ContactResources {

    private ContactResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int get_phone_num_failed = R.string.get_phone_num_failed;

        public static final int taurus_user_not_exist_user_name = R.string.taurus_user_not_exist_user_name;
    }
}
