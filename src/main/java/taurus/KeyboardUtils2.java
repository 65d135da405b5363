package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers of the document editor: shows and hides the keyboard, and keeps the last
 * measured keyboard height in the preferences so that panels can open at that height.
 */
public class KeyboardUtils2 {
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "doc_soft_keyboard_height";

    /**
     * The last saved keyboard height in pixels, or 0 when none was saved yet.
     */
    public static int getSoftKeyboardHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return PreferenceStore.getInt(context, KEY_SOFT_KEYBOARD_HEIGHT, 0);
    }

    public static void saveSoftKeyboardHeight(Context context, int height) {
        if (context == null) {
            return;
        }
        PreferenceStore.putInt(context, KEY_SOFT_KEYBOARD_HEIGHT, height);
    }

    /**
     * Shows the keyboard for the focused view of the activity that the context is.
     */
    public static void showKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            showSoftInput(view);
        }
    }

    /** Shows the soft keyboard for the view; the context is the view's own. */
    public static void showSoftInput(Context context, View view) {
        showSoftInput(view);
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hides the keyboard of the activity that the context is, from its focused view or its window.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
