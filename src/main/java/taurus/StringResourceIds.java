package taurus;

/**
 * Holds fixed integer string resource ids as constants in a nested class, and private constructors
 * keep both classes from being instantiated.
 */
public final class StringResourceIds {
    private StringResourceIds() {

    }

    public static final class StringIds {
        private StringIds() {

        }

        public static final int app_name = 2131821049;
        public static final int get_phone_num_failed = 2131825135;
        public static final int taurus_user_not_exist_user_name = 2131829732;
    }
}
