package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view: a plain text view whose text style (normal or bold) can be switched in
 * code.
 */
public class TaurusTextView extends AppCompatTextView {

    public TaurusTextView(Context context) {
        super(context);
    }

    public TaurusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaurusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the style of the current typeface: a Typeface style constant (0 normal, 1 bold, 2
     * italic, 3 bold italic).
     */
    public void setTextStyle(int style) {
        Typeface typeface = getTypeface();
        setTypeface(typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style));
    }
}
