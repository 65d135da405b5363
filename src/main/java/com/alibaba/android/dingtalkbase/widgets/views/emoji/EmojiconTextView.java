/*
 * Provides an AppCompatTextView that turns any non-empty text into a SpannableString with emoji
 * images before showing it. When emotion is enabled, EmotionSpanBuilder builds the spans first,
 * using the size converted to pixels, and addEmojis then runs with the raw size. Setting the size
 * or the flag only affects later setText calls.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.EmotionSpanBuilder;
import taurus.ResourceLookup;

public class EmojiconTextView extends AppCompatTextView {
    /**
     * Comes from the emojiconSize attribute, or the line height when no attrs are given.
     */
    protected int mEmojiconSize;

    private boolean emotionEnabled = false;

    public EmojiconTextView(Context context) {
        this(context, null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            mEmojiconSize = getLineHeight();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(AppResources.styleable.Emojicon_emojiconSize, getLineHeight());
            a.recycle();
        }

        // Runs the text through the setText override again so the size just read is applied.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null or empty text is passed through unchanged.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
        } else {
            SpannableString spannableString = null;

            if (this.emotionEnabled) {
                // Only this path converts the size with convertToPixel; the addEmojis call below
                // gets mEmojiconSize as it is.
                float pixelEmojiconSize = ActivityUtils.convertToPixel(
                    this.getContext(),
                    mEmojiconSize);
                spannableString = EmotionSpanBuilder.getInstance().build(this.getContext(),
                    text,
                    pixelEmojiconSize);
            } else {
                spannableString = new SpannableString(text);
            }

            ResourceLookup.addEmojis(getContext(), spannableString, mEmojiconSize);
            super.setText(spannableString, type);
        }
    }

    public int getEmojiconSize() {
        return mEmojiconSize;
    }

    public void setEmojiconSize(int emojiconSize) {
        mEmojiconSize = emojiconSize;
    }

    public void setEmotionEnabled(boolean enable) {
        this.emotionEnabled = enable;
    }
}
