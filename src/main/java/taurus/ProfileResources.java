/*
 * Gives the preview-picture layout, its views and its avatar-update strings names under this
 * class. Each one is a constant copy of the R id, so code reads them as ProfileResources.id.iv_pic
 * and so on.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ProfileResources {

    private ProfileResources() {
    }

    /**
     * The nested holders mirror R's own layout, id and string classes, so lookups keep the R
     * shape.
     */
    public static final class layout {

        private layout() {
        }

        public static final int layout_preview_pic = R.layout.layout_preview_pic;
    }

    public static final class id {

        private id() {
        }

        public static final int iv_pic = R.id.iv_pic;
        public static final int tv_nick = R.id.tv_nick;
        public static final int iv_more_dialog = R.id.iv_more_dialog;
    }

    public static final class string {

        private string() {
        }

        public static final int update_success = R.string.update_success;
        public static final int update_error = R.string.update_error;
        public static final int update_avatar = R.string.update_avatar;
        public static final int resume_default_avatar = R.string.resume_default_avatar;
        public static final int save_to_phone = R.string.save_to_phone;
    }
}
