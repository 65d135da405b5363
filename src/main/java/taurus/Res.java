/*
 * Republishes resource ids from R under nested holder classes, one for each resource type: arrays,
 * colors, drawables, view ids, layouts, strings and a style, plus a lowercase string holder with
 * three more strings. Each field is read from the R field of the same name and type, so the two
 * always hold the same int. If that R field is a compile-time constant, the value is inlined
 * wherever it is used and can serve as a switch case label. If it is not, the value is assigned
 * when the holder class is first initialized. The classes keep no other state and need no call
 * order.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class Res {

    /**
     * The private constructor stops callers from making an instance of a holder that has only
     * nested classes and static ids. Each nested holder below has its own private constructor for
     * the same reason.
     */
    private Res() {
    }

    public static final class ArrayRes {

        private ArrayRes() {
        }

        /**
         * An array resource id. The array's items are read through Resources with this id and are
         * not held here.
         */
        public static final int patternlock_allow_activity_list = R.array.patternlock_allow_activity_list;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        /**
         * These are color resource ids, not color values. Resolve one to an ARGB int through
         * Resources or ContextCompat.getColor before painting with it. Passing the id straight to
         * setTextColor would use the id number itself as a color.
         */
        public static final int patternlock_locus_error_line = R.color.patternlock_locus_error_line;
        public static final int patternlock_locus_line = R.color.patternlock_locus_line;
        public static final int patternlock_text_primary = R.color.patternlock_text_primary;
        public static final int patternlock_text_secondary = R.color.patternlock_text_secondary;
        public static final int patternlock_text_warning = R.color.patternlock_text_warning;
        public static final int patternlock_theme_color = R.color.patternlock_theme_color;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        /**
         * Drawable ids. Load them through Resources or ContextCompat.getDrawable, or hand them to
         * setImageResource.
         */
        public static final int ic_fingerprint_error = R.drawable.ic_fingerprint_error;
        public static final int ic_fingerprint_success = R.drawable.ic_fingerprint_success;
        public static final int ic_pattern_round_original = R.drawable.ic_pattern_round_original;
        public static final int ic_pattern_round_selected = R.drawable.ic_pattern_round_selected;
        public static final int ic_pattern_round_selected_error = R.drawable.ic_pattern_round_selected_error;
        public static final int icon_user_fingerprint = R.drawable.icon_user_fingerprint;
    }

    public static final class IdRes {

        private IdRes() {
        }

        /**
         * View ids for findViewById. One id can appear in many layouts, so the lookup returns the
         * first matching view under the view it is called on.
         */
        public static final int fl_titlebar = R.id.fl_titlebar;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_fingerprint_icon = R.id.iv_fingerprint_icon;
        public static final int iv_pattern_back = R.id.iv_pattern_back;
        public static final int ll_finger_print = R.id.ll_finger_print;
        public static final int ll_root = R.id.ll_root;
        public static final int locusPatternView = R.id.locusPatternView;
        public static final int tv_forget = R.id.tv_forget;
        public static final int tv_go_login = R.id.tv_go_login;
        public static final int tv_other_verify_way = R.id.tv_other_verify_way;
        /**
         * This reads the same R.id field as ResourceIds.IdRes.tv_tip, so the two fields hold one
         * id.
         */
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_user_dialog_title = R.id.tv_user_dialog_title;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        /**
         * Layout ids for LayoutInflater.inflate or setContentView.
         */
        public static final int activity_fingerprint_verify = R.layout.activity_fingerprint_verify;
        public static final int activity_pattern_lock = R.layout.activity_pattern_lock;
        public static final int dialog_user_verify_view = R.layout.dialog_user_verify_view;
    }

    public static final class StringRes {

        private StringRes() {
        }

        /**
         * String ids. getString fetches the text and also takes any format arguments the string
         * needs.
         */
        public static final int choose_other_verify_way = R.string.choose_other_verify_way;
        public static final int fingerprint_verify = R.string.fingerprint_verify;
        public static final int other_verify_way = R.string.other_verify_way;
        public static final int patternlock_action_change = R.string.patternlock_action_change;
        public static final int patternlock_action_set = R.string.patternlock_action_set;
        public static final int patternlock_action_validate = R.string.patternlock_action_validate;
        public static final int patternlock_change_input_old = R.string.patternlock_change_input_old;
        public static final int patternlock_fingerprint_description = R.string.patternlock_fingerprint_description;
        public static final int patternlock_fingerprint_init_error = R.string.patternlock_fingerprint_init_error;
        public static final int patternlock_fingerprint_not_recognized = R.string.patternlock_fingerprint_not_recognized;
        public static final int patternlock_fingerprint_success = R.string.patternlock_fingerprint_success;
        public static final int patternlock_set_new_first = R.string.patternlock_set_new_first;
        public static final int patternlock_validate_default_hint = R.string.patternlock_validate_default_hint;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        /**
         * A style id, as passed to a Dialog constructor or to setTheme. The attributes it sets are
         * defined in the style resource, not here.
         */
        public static final int VerifyDialogStyle = R.style.VerifyDialogStyle;
    }

    public static final class string {

        private string() {
        }

        /**
         * A second string holder, named in lowercase like R's own nested class. The initializers
         * qualify R.string through R, so this class name does not shadow it.
         */
        public static final int taurus_user_full_time = R.string.taurus_user_full_time;
        public static final int taurus_user_param_error = R.string.taurus_user_param_error;
        public static final int taurus_user_part_time = R.string.taurus_user_part_time;
    }
}
