package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class UserResources {

    private UserResources() {
    }

    public static final class array {

        private array() {
        }

        public static final int dingtalk_profile_paths = R.array.dingtalk_profile_paths;
    }
}
