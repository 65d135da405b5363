/*
 * A text view that keeps the raw text it is given, shows a glyph name extracted from that text by
 * IconFontHelper, and picks its typeface from the raw text. setText stores the raw value, sets the
 * typeface and hands the extracted name to the base class. onAttachedToWindow reapplies the
 * typeface from the stored text and turns off font padding. getTypeface reports the typeface
 * derived from the stored text, not the one the base view holds.
 */
package com.alibaba.android.dingtalkbase.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import taurus.DingLog;
import taurus.IconFontHelper;
import taurus.StringUtils3;

public class IconFontTextView extends TextView {
    private CharSequence text;

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Exceptions from the helper are logged, not thrown, so attaching the view goes on even
        // when no typeface can be found.
        try {
            setTypeface(IconFontHelper.getTypeface(text));
        } catch (Exception e) {
            DingLog.log(StringUtils3.join(new String[]{"setTypeface exception: ", e.getLocalizedMessage()}));
        }

        this.setIncludeFontPadding(false);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) {
            this.text = null;
        } else {
            this.text = text;
            // The displayed text becomes the extracted glyph name, while this.text keeps the
            // caller's original value for later typeface lookups.
            text = IconFontHelper.extractGlyphName(this.text);
            try {
                setTypeface(IconFontHelper.getTypeface(this.text));
            } catch (Exception e) {
                DingLog.log(StringUtils3.join(new String[]{"setTypeface exception: ", e.getLocalizedMessage()}));
            }
        }

        super.setText(text, type);
    }

    @Override
    public Typeface getTypeface() {
        return IconFontHelper.getTypeface(text);
    }

    @Override
    public boolean isImportantForAccessibility() {
        // A view with no content description reports itself as not important for accessibility;
        // with one, the platform default decides.
        if (TextUtils.isEmpty(getContentDescription())) {
            return false;
        }
        return super.isImportantForAccessibility();
    }

}
