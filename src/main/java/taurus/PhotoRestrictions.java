package taurus;

import android.text.TextUtils;

import com.alibaba.laiwang.photokit.browser.PhotoObject;

/**
 * Whether a photo of the browser may be saved: a photo whose extension holds "save_hide" may not;
 * the value of that key, when not empty, is the message shown instead.
 */
public final class PhotoRestrictions {

    private static final String KEY_SAVE_HIDE = "save_hide";

    private PhotoRestrictions() {
    }

    public static boolean isSaveRestricted(PhotoObject photo) {
        return photo != null && photo.extension != null && photo.extension.containsKey(KEY_SAVE_HIDE);
    }

    /** The message telling why the photo may not be saved; null when it may. */
    public static String getSaveRestrictionMessage(PhotoObject photo) {
        if (!isSaveRestricted(photo)) {
            return null;
        }
        String msg = photo.extension.get(KEY_SAVE_HIDE);
        return TextUtils.isEmpty(msg) ? AppContext2.getInstance().getApplication().getString(R.string.pic_save_fail) : msg;
    }

    /** Whether the photo's extension holds the key that hides one of the browser's entries. */
    private static boolean isHidden(PhotoObject photo, String key) {
        return photo != null && photo.extension != null && photo.extension.containsKey(key);
    }

    /** A space photo whose extension asks for the watermark ("watermark" is "1"). */
    public static boolean needsWaterMark(PhotoObject photo) {
        return photo != null && photo.extension != null && TextUtils.equals(photo.extension.get("watermark"), "1");
    }

    public static boolean isForwardForbidden(PhotoObject photo) {
        return isHidden(photo, "forward_enter_hide");
    }

    public static boolean isExtractTextForbidden(PhotoObject photo) {
        return isHidden(photo, "send_extract_hide");
    }

    public static boolean isMailForwardForbidden(PhotoObject photo) {
        return isHidden(photo, "send_as_email_hide");
    }

    public static boolean isSaveForbidden(PhotoObject photo) {
        return isHidden(photo, "save_to_phone_enter_hide");
    }

    public static boolean isSaveToSpaceForbidden(PhotoObject photo) {
        return isHidden(photo, "save_space_enter_hide");
    }

    public static boolean isPrintForbidden(PhotoObject photo) {
        return isHidden(photo, "send_print_hide");
    }
}
