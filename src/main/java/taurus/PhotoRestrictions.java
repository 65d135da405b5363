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
}
