/*
 * Groups the layout, string, styleable and view ids that R generates under nested holder classes,
 * so code names them through these classes. Each holder is a static nested class with a private
 * constructor, so none is instantiated, and each value is whatever R assigns.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class MediaResources {

    /**
     * The private constructor keeps the outer holder from being instantiated; it only namespaces
     * the nested classes.
     */
    private MediaResources() {
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        /**
         * Layout ids, as passed to setContentView or a layout inflater.
         */
        public static final int activity_crop_image = R.layout.activity_crop_image;
        public static final int activity_gesture_image = R.layout.activity_gesture_image;
        public static final int fragment_gesture_image = R.layout.fragment_gesture_image;
    }

    public static final class StringIds {

        private StringIds() {
        }

        /**
         * String resource ids, turned into text through a Context's getString.
         */
        public static final int media_img_load_fail = R.string.media_img_load_fail;
        public static final int media_img_save_success = R.string.media_img_save_success;
        public static final int media_img_save_to_phone = R.string.media_img_save_to_phone;
        public static final int media_img_saved_location = R.string.media_img_saved_location;
        public static final int media_save_img_permission = R.string.media_save_img_permission;
        public static final int pic_error_please_choose_other_picture = R.string.pic_error_please_choose_other_picture;
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * The whole attribute array of TaurusCropViewLayout, as passed to obtainStyledAttributes
         * when the view's XML attributes are read.
         */
        public static final int[] TaurusCropViewLayout = R.styleable.TaurusCropViewLayout;
        /**
         * Each of these is an index into the TaurusCropViewLayout array, naming where that
         * attribute's value sits in the returned TypedArray.
         */
        public static final int TaurusCropViewLayout_cropBorderWidth = R.styleable.TaurusCropViewLayout_cropBorderWidth;
        public static final int TaurusCropViewLayout_cropHeight = R.styleable.TaurusCropViewLayout_cropHeight;
        public static final int TaurusCropViewLayout_cropWidth = R.styleable.TaurusCropViewLayout_cropWidth;
        public static final int TaurusCropViewLayout_isCircleCrop = R.styleable.TaurusCropViewLayout_isCircleCrop;
        public static final int TaurusCropViewLayout_shadowColor = R.styleable.TaurusCropViewLayout_shadowColor;
    }

    /**
     * View ids, as looked up with findViewById.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int bt_ok = R.id.bt_ok;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int cropViewLayout = R.id.cropViewLayout;
        public static final int iv_image = R.id.iv_image;
        public static final int progressBar = R.id.progressBar;
        public static final int tiv_image = R.id.tiv_image;
        public static final int tv_left_rotate = R.id.tv_left_rotate;
        public static final int tv_resume = R.id.tv_resume;
        public static final int tv_right_rotate = R.id.tv_right_rotate;
    }
}
