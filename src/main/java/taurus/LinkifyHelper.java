/*
 * Finds web URLs, email addresses, phone numbers and map addresses in text, chosen by Linkify mask
 * bits, and turns them into clickable spans. linkifySpannable strips existing URLSpans, then
 * collectMatches, addSystemLinks and addAddressLinks append EmojiInfo records holding a url, start
 * and end. sortAndRemoveOverlaps resolves overlaps, and setLinkSpan attaches one span for each
 * record that is left. linkifyTextView wraps this for a TextView and turns on link movement when
 * something was linked. The public filters and the transform decide which regex matches become
 * links and what URL they carry.
 */
package taurus;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.span.NoUnderlineURLSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyHelper {

    public static final MatchFilter notAfterAtFilter = new MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            return (start == 0) || (s.charAt(start - 1) != '@');
        }
    };

    // Accepts a match only if it contains at least five digits.
    public static final MatchFilter phoneNumberFilter = new MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            int digitCount = 0;

            for (int i = start; i < end; i++) {
                if (Character.isDigit(s.charAt(i))) {
                    digitCount++;
                    // Returns at the fifth digit: 123-45 is accepted, while 12-34, with four
                    // digits, is not.
                    if (digitCount >= 5) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public interface MatchFilter {
        boolean acceptMatch(CharSequence s, int start, int end);
    }

    public interface MatchTransform {
        public String transformUrl(Matcher match, String url);
    }

    /**
     * Ignores the url argument and builds the link from the matcher's groups through
     * LinkPatterns.buildUrl.
     */
    public static final MatchTransform matchTransform = new MatchTransform() {
        @Override
        public final String transformUrl(Matcher match, String url) {
            return LinkPatterns.buildUrl(match);
        }
    };

    /**
     * When mask is 0 it returns false and leaves the text as it is. For any other mask the old
     * URLSpans are removed even if no new link is found and false is returned.
     */
    public static final boolean linkifySpannable(Spannable spannable, int mask, View contextView) {

        if (mask == 0) {
            return false;
        }

        URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            spannable.removeSpan(old[i]);
        }

        // Every detector adds to this one list, so ranges may overlap or repeat until
        // sortAndRemoveOverlaps runs.
        ArrayList<EmojiInfo> uniqueUrls = new ArrayList<EmojiInfo>();

        if ((mask & Linkify.WEB_URLS) != 0) {
            final String[] schemes = {"http://", "https://", "rtsp://"};
            collectMatches(uniqueUrls, spannable, LinkPatterns.webUrlPattern, schemes, notAfterAtFilter, null);
        }

        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            final String[] schemes = {"mailto:"};
            collectMatches(uniqueUrls, spannable, LinkPatterns.emailPattern, schemes, null, null);
        }

        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
            addSystemLinks(uniqueUrls, spannable);
        }

        if ((mask & Linkify.MAP_ADDRESSES) != 0) {
            addAddressLinks(uniqueUrls, spannable);
        }

        sortAndRemoveOverlaps(uniqueUrls);
        if (uniqueUrls.size() == 0) {
            return false;
        }

        for (EmojiInfo inf : uniqueUrls) {
            setLinkSpan(inf.url, inf.start, inf.end, spannable, contextView);
        }

        return true;
    }

    public static final boolean linkifyTextView(TextView textView, int mask) {
        if (mask == 0) {
            return false;
        }

        CharSequence text = textView.getText();

        // An existing Spannable is edited in place. Other text is copied into a builder, which is
        // set back on the view only when at least one link was added.
        if (text instanceof Spannable) {
            if (linkifySpannable((Spannable) text, mask, textView)) {
                enableLinkMovement(textView);
                return true;
            } else {
                return false;
            }
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(text);

            if (linkifySpannable(spannable, mask, textView)) {
                enableLinkMovement(textView);
                textView.setText(spannable);
                return true;
            } else {
                return false;
            }
        }
    }

    private static final void enableLinkMovement(TextView textView) {
        MovementMethod movementMethod = textView.getMovementMethod();
        // An existing LinkMovementMethod is left alone; a new one is installed only when the view
        // allows clickable links.
        if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static final void setLinkSpan(String url, int start, int end, Spannable spannable, View contextView) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Object span;

        // ContextLinkSpan, which receives the view's Context, is used only when a context exists
        // and the URL passes isSpecialScheme. Every other URL gets a NoUnderlineURLSpan.
        if (!(contextView == null || contextView.getContext() == null || !isSpecialScheme(url))) {
            span = new ContextLinkSpan(contextView.getContext(), url);
        } else {
            span = new NoUnderlineURLSpan(url);
        }

        // With exclusive-exclusive, text typed later at either edge does not extend the link.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The prefix checks are case-sensitive. The configured LinkPatterns.specialSchemes entries are
     * tried first, then the fixed list below; an empty url is never special.
     */
    private static boolean isSpecialScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (LinkPatterns.specialSchemes != null && LinkPatterns.specialSchemes.size() > 0) {
            int size = LinkPatterns.specialSchemes.size();
            for (int i = 0; i < size; i++) {
                if (LinkPatterns.specialSchemes.get(i).schemes != null) {
                    String[] schemes = LinkPatterns.specialSchemes.get(i).schemes;
                    for (String scheme : schemes) {
                        if (url.startsWith(scheme)) {
                            return true;
                        }
                    }
                }
            }
        }

        return url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("tel:") ||
                url.startsWith("dingtalk://") ||
                url.startsWith("alipays://");

    }

    public static final String buildLinkUrl(final String url, final String[] schemes, final Matcher match, final MatchTransform transform) {

        String result = (transform != null) ? transform.transformUrl(match, url) : url;

        boolean schemeMatched = false;

        for (int i = 0; i < schemes.length; i++) {
            if (result.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                schemeMatched = true;

                if (!result.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                    result = schemes[i] + result.substring(schemes[i].length());
                }
                break;
            }
        }

        return schemeMatched ? result : (schemes[0] + result);
    }

    public static final void collectMatches(ArrayList<EmojiInfo> uniqueUrls, Spannable spannable,
                                            Pattern pattern, String[] schemes, MatchFilter matchFilter, MatchTransform transform) {
        Matcher m = pattern.matcher(spannable);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if ((matchFilter != null) && !matchFilter.acceptMatch(spannable, start, end)) {
                continue;
            }

            EmojiInfo info = new EmojiInfo();
            // group(0) is the whole match, and start and end are offsets into the spannable
            // itself, so they go straight to setSpan.
            info.url = buildLinkUrl(m.group(0), schemes, m, transform);
            info.start = start;
            info.end = end;
            uniqueUrls.add(info);
        }
    }

    /**
     * The platform phone detection needs API 27 or later plus the navigator's tel switch. Any
     * Throwable from these lookups is logged and gives false, so the regex path is used.
     */
    private static final boolean isTelLinkifyEnabled() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && AppContextHolder.getInstance().getNavigator().isTelEnabled();
        }
        catch (Throwable e) {
            Logger3.logError("im", "DingTalkBase userGatherTelLinksV2 exception " + e.getMessage());
            return false;
        }
    }

    public static final void addSystemLinks(ArrayList<EmojiInfo> uniqueUrls, Spannable spannable) {
        if (isTelLinkifyEnabled()) {
            // Null inputs are checked only on this branch; the regex branch passes them straight
            // on.
            if (uniqueUrls == null || spannable == null) {
                return;
            }
            // Let the platform find phone numbers on a copy without existing URL spans.
            Spannable spannableTest = new SpannableString(spannable);
            int startPos = 0;
            int endPos = spannableTest.length();
            URLSpan[] urlSpans = spannableTest.getSpans(startPos, endPos, URLSpan.class);
            if (urlSpans != null && urlSpans.length > 0) {
                for (int i = urlSpans.length - 1; i >= 0; i--) {
                    spannableTest.removeSpan(urlSpans[i]);
                }
            }
            Linkify.addLinks(spannableTest, Linkify.PHONE_NUMBERS);
            // The copy holds the same text as the original, so span offsets read here apply
            // unchanged to the original; the URL is whatever Linkify produced.
            URLSpan[] urlSpanArray = spannableTest.getSpans(0, spannableTest.length(), URLSpan.class);
            if (null != urlSpanArray) {
                for (URLSpan span : urlSpanArray) {
                    int spanStart = spannableTest.getSpanStart(span);
                    int spanEnd = spannableTest.getSpanEnd(span);
                    String spanUrl = span.getURL();
                    final EmojiInfo info = new EmojiInfo();
                    info.start = spanStart;
                    info.end = spanEnd;
                    info.url = spanUrl;
                    uniqueUrls.add(info);
                }
            }
        } else {
            final String[] schemes = {"tel:"};
            try {
                // Exceptions are printed and swallowed, so matches collected before the failure
                // stay in the list.
                collectMatches(uniqueUrls, spannable, LinkPatterns.phonePattern, schemes, phoneNumberFilter, matchTransform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static final void addAddressLinks(ArrayList<EmojiInfo> uniqueUrls, Spannable spannable) {
        String rawText = spannable.toString();
        // Offset of rawText within the original text.
        int base = 0;
        // WebView.findAddress returns the address text or null. Each pass searches only the text
        // after the previous address, and base maps positions back to the full string.
        while (true) {
            String address = WebView.findAddress(rawText);
            if (address == null) {
                break;
            }
            int start = rawText.indexOf(address);
            if (start < 0) {
                break;
            }
            final EmojiInfo info = new EmojiInfo();
            int length = address.length();
            int end = start + length;
            // Example: an address of length 10 found at 4 gives 4..14 and sets base to 14. A next
            // address of length 5 at offset 3 of the remainder gives 17..22.
            info.start = start + base;
            base += end;
            info.end = base;
            rawText = rawText.substring(end);
            String encodeAddress = null;
            try {
                encodeAddress = URLEncoder.encode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The remainder has already been cut, so skipping here still moves the search
                // forward.
                continue;
            }
            info.url = "geo:0,0?q=" + encodeAddress;
            uniqueUrls.add(info);

        }
    }

    // Sorts links by start (longer first on ties) and drops overlapping ones, keeping the longer link.
    public static final void sortAndRemoveOverlaps(ArrayList<EmojiInfo> uniqueUrls) {
        // The comparator puts the smaller start first and, at equal starts, the larger end first;
        // its equals override does not affect the sort.
        Collections.sort(uniqueUrls, new Comparator() {
            @Override
            public final int compare(Object o1, Object o2) {
                EmojiInfo a = (EmojiInfo) o1;
                EmojiInfo b = (EmojiInfo) o2;

                if (a.start < b.start) {
                    return -1;
                } else if (a.start > b.start) {
                    return 1;
                } else if (a.end < b.end) {
                    return 1;
                } else if (a.end > b.end) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public final boolean equals(Object o) {
                return false;
            }
        });

        int len = uniqueUrls.size();
        int i = 0;
        // Only neighbours are compared, and after a removal i stays put so the new neighbour gets
        // checked. Example: [0,10) and [5,12) keep [0,10), while [0,5) and [3,12) keep [3,12).
        // Partial overlaps of equal length, such as [0,6) and [3,9), both stay, and of two
        // identical ranges the second is removed.
        while (i < len - 1) {
            EmojiInfo a = uniqueUrls.get(i);
            EmojiInfo b = uniqueUrls.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    uniqueUrls.remove(remove);
                    len--;
                    continue;
                }
            }
            i++;
        }
    }
}
