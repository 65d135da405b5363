/*
 * Turns a TextView's links into privacy links: each URLSpan becomes a PrivacyLinkSpan to the same
 * URL plus a ForegroundColorSpan in the given colour, and link clicks are enabled with a
 * transparent highlight.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkTextHelper {
    public static void applyLinkColor(TextView textView, int color) {
        applyLinkColorAndUnderline(textView, color, false);
    }

    public static void applyLinkColorAndUnderline(TextView textView, int color, boolean isShowUnderline) {
        // The highlight and movement method are set even when the text is not Spannable or has no
        // links.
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

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span copied from the text, not only the URLSpans, so only
            // the new link and colour spans remain.
            style.clearSpans();
            for (URLSpan url : urls) {
                String hrefLink = url.getURL();
                PrivacyLinkSpan urlClick = new PrivacyLinkSpan(textView.getContext(), hrefLink, isShowUnderline);
                // Positions come from the original sp, because the builder no longer holds the
                // URLSpans after clearSpans.
                style.setSpan(urlClick, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }
}
