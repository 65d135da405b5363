package taurus;

import android.view.KeyEvent;
import android.view.View;

public class DeleteKeyUtils {
    public static void sendDeleteKeyEvents(View view) {
        if (view == null) {
            return;
        }
        // Action 0/1 are ACTION_DOWN/ACTION_UP and 67 is KEYCODE_DEL, so the pair simulates one
        // backspace press.
        KeyEvent keyDownEvent = new KeyEvent(0, 67);
        KeyEvent keyUpEvent = new KeyEvent(1, 67);
        view.dispatchKeyEvent(keyDownEvent);
        view.dispatchKeyEvent(keyUpEvent);
    }
}
