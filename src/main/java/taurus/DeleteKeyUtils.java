/*
 * Dispatches a KEYCODE_DEL key-down and then key-up straight to the given view, and does nothing
 * for a null view.
 */
package taurus;

import android.view.KeyEvent;
import android.view.View;

public class DeleteKeyUtils {
    public static void sendDeleteKeyEvents(View view) {
        if (view == null) {
            return;
        }
        // The pair simulates one backspace press.
        KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        view.dispatchKeyEvent(keyDownEvent);
        view.dispatchKeyEvent(keyUpEvent);
    }
}
