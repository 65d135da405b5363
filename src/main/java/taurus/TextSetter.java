package taurus;

import android.widget.TextView;

/**
 * Sets a message text on its view. A text whose spans the view can't lay out is logged and shown
 * as plain characters instead of failing the bind.
 */
public class TextSetter {

    public static void setText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        try {
            textView.setText(text);
        } catch (RuntimeException e) {
            LogUtils.warn("TextSetter", "setText failed: " + e.getMessage());
            textView.setText(text == null ? null : text.toString());
        }
    }
}
