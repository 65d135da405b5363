/*
 * Rewrites bracketed emotion labels into English text when translation is enabled and the locale
 * is not Chinese. setText sends the text through replaceToEnglish, which splits Spannable text at
 * each ParcelableSpan and passes every piece to replaceStringToEnglish. It then puts the spans
 * back over the rewritten pieces. Any throwable during the rewrite makes setText fall back to the
 * untouched text and record a trace.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;

import taurus.ActivityUtils;
import taurus.EmotionManagerProxy;
import taurus.StringUtils3;
import taurus.TraceUtil;

@Deprecated
public class AutoTranslateTextView extends EmojiconTextView {

    private boolean autoTranslate = true;

    public AutoTranslateTextView(Context context) {
        super(context);
    }

    public AutoTranslateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTranslateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text, disabled translation or a Chinese locale pass the text straight through.
        if (!autoTranslate || TextUtils.isEmpty(text) || ActivityUtils.isChineseLocale()) {
            super.setText(text, type);
        } else {
            try {
                super.setText(replaceToEnglish(text), type);
            } catch (Throwable e) {
                super.setText(text, type);
                TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{"AutoTranslateTextView setText error=", e.getMessage()}));
            }
        }
    }

    public void setAutoTranslateEnabled(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }

    /**
     * Scans once, copying each character. A '[' remembers where a label starts, and the next ']'
     * looks up the text from that '[' through the ']' in the emotion manager when it is ready,
     * else in EmotionParser. A non-empty result cuts the builder back to just before the '[' and
     * appends the English text: if "[x]" maps to "E", "a[x]b" becomes "aEb". An empty result
     * leaves the label and keeps the '[' open, so a later ']' retries a longer label. Null input
     * gives an empty result.
     */
    public static CharSequence replaceStringToEnglish(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            int left = -1;
            int start = -1;
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                sb.append(c);
                if (c == '[') {
                    left = i;
                    start = sb.length();
                } else if (left > -1 && c == ']') {
                    int right = i;
                    CharSequence emotionLabel = text.subSequence(left, right + 1);
                    String tmpEnglish = null;
                    if (EmotionManagerProxy.getInstance().isReady()) {
                        tmpEnglish = EmotionManagerProxy.getInstance().getEmotionText(emotionLabel.toString());
                    } else {
                        tmpEnglish = EmotionParser.getEnglishText(emotionLabel.toString());
                    }

                    if (!TextUtils.isEmpty(tmpEnglish)) {
                        sb.setLength(start - 1);
                        sb.append(tmpEnglish);
                        left = -1;
                    }
                }
            }
        }

        return sb.toString();
    }

    public static CharSequence replaceToEnglish(CharSequence text) {
        if (!(text instanceof Spannable)) {
            return replaceStringToEnglish(text);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Spannable spanned = (Spannable) text;
            int spanEnd = 0;
            int spanStart = 0;
            // Only ParcelableSpan spans are carried over; other span types are not copied to the
            // result.
            ParcelableSpan[] spans = spanned.getSpans(0, text.length(), ParcelableSpan.class);
            if (spans != null) {
                ParcelableSpan[] spanArray = spans;
                int spanCount = spans.length;

                // spanStart is a source index at loop entry but an output index between the two
                // appends. Text before the span is copied first, and the output length is taken as
                // the new span's start. The span's own text is then rewritten and spanned with the
                // original flags, and spanStart moves to the span's source end.
                for (int spanIndex = 0; spanIndex < spanCount; ++spanIndex) {
                    ParcelableSpan span = spanArray[spanIndex];
                    spanEnd = spanned.getSpanStart(span);
                    int spanLimit = spanned.getSpanEnd(span);
                    ssb.append(replaceStringToEnglish(text.subSequence(spanStart, spanEnd)));
                    spanStart = ssb.length();
                    ssb.append(replaceStringToEnglish(text.subSequence(spanEnd, spanLimit)));
                    ssb.setSpan(span, spanStart, ssb.length(), spanned.getSpanFlags(span));
                    spanStart = spanLimit;
                }

                // The remainder after the last span is rewritten without spans.
                ssb.append(replaceStringToEnglish(text.subSequence(spanStart, text.length())));
            } else {
                ssb.append(replaceStringToEnglish(text));
            }

            return ssb;
        }
    }
}
