/*
 * Infers soft-keyboard show and hide events from changes in the window's visible height, checked
 * on every global layout pass of the activity's decor view. observeKeyboard builds a watcher and
 * attaches the listener only afterwards, so earlier passes can set the baseline without notifying
 * anyone.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardWatcher {

    private int lastHeight;

    private KeyboardListener listener;
    private View decorView;

    public KeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardHeight);
    }

    /**
     * The first reading sets the baseline. A drop of more than 200 px reports shown, a rise of
     * more than 200 px reports hidden, and both move the baseline. From 1800 down to 1000,
     * onKeyboardShown gets 800 and 1000; a change of 200 or less leaves the baseline as it was.
     */
    private void checkKeyboardHeight() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int newHeight = r.height();
        System.out.println("" + newHeight);
        if (lastHeight == 0) {
            lastHeight = newHeight;
        } else if (lastHeight == newHeight) {
            return;
        } else if (lastHeight - newHeight > 200) {
            if (listener != null) {
                listener.onKeyboardShown(lastHeight - newHeight, newHeight);
            }
            lastHeight = newHeight;
        } else if (newHeight - lastHeight > 200) {
            if (listener != null) {
                listener.onKeyboardHidden(newHeight - lastHeight, newHeight);
            }
            lastHeight = newHeight;
        }
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int deltaHeight, int nowWindowVisibleHeight);

        void onKeyboardHidden(int deltaHeight, int nowWindowVisibleHeight);
    }

    public static void observeKeyboard(Activity activity, KeyboardListener listener) {
        new KeyboardWatcher(activity).setListener(listener);
    }
}
