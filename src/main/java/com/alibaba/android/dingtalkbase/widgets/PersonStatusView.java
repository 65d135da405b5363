/*
 * Shows a status on one ellipsized line and, unless emotions are enabled, strips image spans from
 * any spanned text before TextView gets it, so the characters those images stood for show as plain
 * text.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line showing a person's status. Emotion pictures in the status are shown only after
 * setEmotionEnabled(true); otherwise the text is shown without them.
 */
public class PersonStatusView extends TextView {

    private boolean mEmotionEnabled;

    public PersonStatusView(Context context) {
        super(context);
        init();
    }

    public PersonStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setEmotionEnabled(boolean enabled) {
        mEmotionEnabled = enabled;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Runs for every setText, including any call from the TextView constructor, when
        // mEmotionEnabled is still false. The flag is read only here, so changing it does not redo
        // the text already shown.
        if (!mEmotionEnabled && text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            if (images.length > 0) {
                // Copying leaves the caller's Spanned untouched; spans other than images stay.
                SpannableStringBuilder plain = new SpannableStringBuilder(text);
                for (ImageSpan image : images) {
                    plain.removeSpan(image);
                }
                text = plain;
            }
        }
        super.setText(text, type);
    }
}
