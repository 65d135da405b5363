package taurus;

import android.text.Spannable;
import android.widget.TextView;

/**
 * Shows a spannable text in a TextView as the very object given, not a copy, so spans and text
 * appended to it later (nicknames that arrive asynchronously) show in the view as they come.
 */
public class SpanTextHelper {

    private static final Spannable.Factory SAME_SPANNABLE = new Spannable.Factory() {
        @Override
        public Spannable newSpannable(CharSequence source) {
            if (source instanceof Spannable) {
                return (Spannable) source;
            }
            return super.newSpannable(source);
        }
    };

    private SpanTextHelper() {
    }

    public static void applyText(TextView textView, Spannable text) {
        if (textView == null) {
            return;
        }
        textView.setSpannableFactory(SAME_SPANNABLE);
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }
}
