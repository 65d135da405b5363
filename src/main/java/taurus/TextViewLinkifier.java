/*
 * Convenience entry points over LinkifyHelper.linkifyTextView; linkify covers web URLs only.
 */
package taurus;

import android.text.util.Linkify;
import android.widget.TextView;

public class TextViewLinkifier {
    public static void linkify(TextView textView, boolean setMovementMethod) {
        linkifyWithMode(textView, Linkify.WEB_URLS, setMovementMethod);
    }

    public static void linkifyWithMode(TextView textView, int mode, boolean setMovementMethod) {
        LinkifyHelper.linkifyTextView(textView, mode);
        // Applied whether or not a link was found, replacing any movement method that
        // linkifyTextView installed.
        if (setMovementMethod) {
            textView.setMovementMethod(LinkMovementProvider.getInstance());
        }
    }
}
