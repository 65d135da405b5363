/*
 * Restyles the links in a TextView's spanned text. Each URL span's range gets a PrivacyLinkSpan
 * and a colour span, and LinkMovementMethod is set so those spans receive taps. Text that is not
 * spanned, or has no URL spans, is left as it was.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkUtil {

    /**
     * Replaces every URLSpan with a PrivacyLinkSpan plus a colour span over the same range.
     */
    public static void applyLinkStyle(TextView textView, int linkColor, boolean singleLine) {
        textView.setHighlightColor(textView.getContext().getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Clearing drops every span copied from the text, including non-link styling, so only
            // the new spans remain; the ranges are therefore read from the original sp, not from
            // builder.
            builder.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                String href = url.getURL();
                PrivacyLinkSpan span = new PrivacyLinkSpan(textView.getContext(), href, singleLine);
                builder.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(linkColor), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }
    }

}
