/*
 * Republishes thirteen string resource ids from R under StringRes, each field copying the R.string
 * field of the same name. The ids only name the text, which callers fetch with getString along
 * with any format arguments the strings take.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResIds3 {

    private ResIds3() {
    }

    public static final class StringRes {

        private StringRes() {
        }

        /**
         * Each value is an id, so comparing two of these fields compares ids, not the text behind
         * them.
         */
        public static final int av_host_change_tip = R.string.av_host_change_tip;
        public static final int av_apply_talk_allow_tip = R.string.av_apply_talk_allow_tip;
        public static final int av_apply_talk_reject_tip = R.string.av_apply_talk_reject_tip;
        public static final int av_apply_talk_tip = R.string.av_apply_talk_tip;
        public static final int avmeeting_tip_close_all_audio = R.string.avmeeting_tip_close_all_audio;
        public static final int avmeeting_tip_start_member_speech = R.string.avmeeting_tip_start_member_speech;
        public static final int avmeeting_tip_stop_member_speech = R.string.avmeeting_tip_stop_member_speech;
        public static final int avmeeting_tip_start_allow_call_others = R.string.avmeeting_tip_start_allow_call_others;
        public static final int avmeeting_tip_stop_allow_call_others = R.string.avmeeting_tip_stop_allow_call_others;
        public static final int avmeeting_tip_start_allow_invite_others = R.string.avmeeting_tip_start_allow_invite_others;
        public static final int avmeeting_tip_stop_allow_invite_others = R.string.avmeeting_tip_stop_allow_invite_others;
        public static final int avmeeting_tip_operate_open_live = R.string.avmeeting_tip_operate_open_live;
        public static final int avmeeting_tip_operate_close_live = R.string.avmeeting_tip_operate_close_live;
    }
}
