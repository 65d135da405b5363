package taurus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Puts text on the system clipboard and tells the user with a short toast.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * Copies text as plain text; shows toastText when the copy went through and it is not empty.
     */
    public static boolean copyText(Context context, CharSequence text, String toastText) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
        if (!TextUtils.isEmpty(toastText)) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /** Same as {@link #copyText}. */
    public static boolean copyToClipboard(Context context, CharSequence text, String toastText) {
        return copyText(context, text, toastText);
    }
}
