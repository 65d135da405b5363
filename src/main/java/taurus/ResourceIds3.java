/*
 * Gathers string resource ids from taurus.R into StringResIds, with a further nested holder,
 * GroupStrings, inside it. Each field is assigned once from the R.string field of the same name,
 * and nothing else runs. The nesting affects names only: the GroupStrings ids are ordinary
 * R.string ids like the rest.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResourceIds3 {

    /**
     * Private so the outer holder is never instantiated.
     */
    private ResourceIds3() {
    }

    /**
     * Nine R.string ids. Each yields text only through a Resources or Context lookup.
     */
    public static final class StringResIds {

        private StringResIds() {
        }

        public static final int response_code_error_default = R.string.response_code_error_default;
        public static final int response_code_error_server = R.string.response_code_error_server;
        public static final int response_tip_error_default = R.string.response_tip_error_default;
        public static final int response_tip_error_limit = R.string.response_tip_error_limit;
        public static final int response_tip_error_server = R.string.response_tip_error_server;
        public static final int response_tip_request_over_time = R.string.response_tip_request_over_time;
        public static final int response_tip_request_parse_error = R.string.response_tip_request_parse_error;
        public static final int response_tip_retry_error = R.string.response_tip_retry_error;
        public static final int taurus_network_invalid_time = R.string.taurus_network_invalid_time;

        /**
         * A static nested class, so it needs no StringResIds instance; callers reach it as
         * ResourceIds3.StringResIds.GroupStrings.
         */
        public static final class GroupStrings {

            /**
             * Private so this inner holder cannot be instantiated either.
             */
            private GroupStrings() {
            }

            public static final int disband_group = R.string.disband_group;
            public static final int group_member_add_exceed_limit = R.string.group_member_add_exceed_limit;
            public static final int modify_group_avatar = R.string.modify_group_avatar;
            public static final int modify_group_owner = R.string.modify_group_owner;
            public static final int modify_group_title = R.string.modify_group_title;
        }
    }
}
