package taurus;

/**
 * Resource ids of the Dingguard prompt and switch under this holder's names: each field is the id
 * that R gives the resource.
 */
public final class DingGuardResources {

    private DingGuardResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int dingguard_mdm_tip = R.string.dingguard_mdm_tip;
        public static final int dingguard_mdm_sure = R.string.dingguard_mdm_sure;
        public static final int dingguard_mdm_cancel = R.string.dingguard_mdm_cancel;
        public static final int ding_guard_enable = R.bool.ding_guard_enable;
    }
}
