/*
 * Base text view that first applies a baseline style (vertically centred text), then reads
 * android:enabled from XML and routes it through the overridden setEnabled, which dims the view to
 * 0.4 alpha when disabled. Subclasses can override setStyle to change the baseline. It runs inside
 * this base constructor, so it runs before the subclass's own field initializers.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import taurus.UiResource;

public abstract class AbstractTextView extends AppCompatTextView {

    public AbstractTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AbstractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AbstractTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * configure this view with params specified by attribute set
     *
     * @param attrs
     */
    private void applyAttributes(AttributeSet attrs) {

        // baseline view
        setStyle();

        // decorate with custom attributes
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractTextView);
        // Defaults to true when the attribute is absent or attrs is null, so a plain view starts
        // enabled at full opacity.
        boolean enabled = typedArray.getBoolean(UiResource.styleable.AbstractTextView_android_enabled, true);
        typedArray.recycle();

        setEnabled(enabled);
    }

    /**
     * configure this view with some default settings.
     */
    protected void setStyle() {
        // Called on every construction path, so any gravity set from XML before this point is
        // replaced by CENTER_VERTICAL.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            setAlpha(0.4f);
        } else {
            setAlpha(1.0f);
        }
    }
}
