package taurus;

/**
 * Resource ids of the app under this holder's names: each field is the id that R gives the
 * resource.
 */
public final class AppStrings {

    private AppStrings() {
    }

    public static final class string {

        private string() {
        }

        public static final int dt_apply = R.string.dt_apply;
        public static final int dt_permission_allow = R.string.dt_permission_allow;
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_permission_personal_detail_description = R.string.dt_permission_personal_detail_description;
        public static final int dt_permission_personal_emp_detail_description = R.string.dt_permission_personal_emp_detail_description;
        public static final int dt_permission_personal_mobile_description = R.string.dt_permission_personal_mobile_description;
        public static final int app_uuid = R.string.app_uuid;
        public static final int downloading = R.string.downloading;
        public static final int filedir_name_str = R.string.filedir_name_str;
        public static final int upgrade_title = R.string.upgrade_title;
    }
}
