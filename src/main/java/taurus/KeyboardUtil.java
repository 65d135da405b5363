/*
 * Hides or shows the soft keyboard for an activity's focused view. It can also focus an EditText
 * and open the keyboard for it after a short delay.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token or target view, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.showSoftInput(view, 0);
            }
        }

    }

    public static void focusAndShowKeyboard(final Context context, final EditText editText) {
        if (context == null) {
            return;
        }

        // The focusable flags must be set before the delayed requestFocus, which cannot succeed on
        // a view that is not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Runs 200 ms later on the view's message queue, then requests focus and asks the input
        // method manager to show the keyboard for this field.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 200);
    }


}
