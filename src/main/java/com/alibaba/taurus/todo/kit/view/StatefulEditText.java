/*
 * Adds a clear button to an EditText. The right compound drawable shows a clear icon only while
 * the field is clearable, focused and non-empty, and releasing a touch over it empties the text.
 * Focus and text callbacks both call updateClearIcon, which recomputes visibility through
 * setClearIconVisible. onError swaps in an error icon and turns clearing off, and onNormal turns
 * clearing back on and reloads the clear icon.
 */
package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import taurus.AppResources11;

public class StatefulEditText extends AppCompatEditText {

    private boolean clearable;
    private Drawable clearIcon;

    public StatefulEditText(Context context) {
        this(context, null);
    }

    public StatefulEditText(Context context, AttributeSet attrs) {
        this(context, attrs, AppResources11.AttrRes.editTextStyle);
    }

    public StatefulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources11.StyleableRes.ClearableEditText);
        // Clearing is on unless the XML sets clearable to false. The flag is set before
        // initClearIcon so that its first visibility check sees it.
        setClearable(typedArray.getBoolean(AppResources11.StyleableRes.ClearableEditText_clearable, true));

        initClearIcon();

        typedArray.recycle();
    }

    public void setClearable(boolean e) {
        clearable = e;
    }

    public boolean isClearable() {
        return clearable;
    }

    protected void setClearIconVisible(boolean visible) {

        // Only the right drawable changes; the left, top and bottom drawables are kept.
        visible = clearable && visible;
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        clearIcon = drawable;
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set
        // here. Each side is enlarged by 4 pixels, so a 48x48 icon gets 52x52 bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() + 4, clearIcon.getIntrinsicHeight() + 4);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getCompoundDrawables()[2] != null) {
            // A touch over the right-hand icon area is consumed; releasing it clears the text
            boolean isTouched = (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() - 20);

            // With width 600, right padding 16 and a 48-pixel icon, touches with x above 516
            // (600-16-48-20) land in the zone. Every action there returns true, so the cursor does
            // not move, and only ACTION_UP clears the text.
            if (isTouched) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                return true;
            }
        }
        // Exceptions from the base handler are swallowed and reported as an unhandled event.
        try {
            return super.onTouchEvent(event);
        } catch (Throwable t) {
            return false;
        }
    }

    private void updateClearIcon() {
        boolean visible = false;
        if (clearable && isFocused() && getText() != null && getText().toString().length() > 0) {
            visible = true;
        }
        setClearIconVisible(visible);
    }

    private void initClearIcon() {
        // A right drawable given in XML becomes the clear icon; otherwise icon_close is used.
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable == null) {
            drawable = getResources().getDrawable(AppResources11.DrawableRes.icon_close);
        }
        setDrawable(drawable);
        updateClearIcon();
    }


    /**
     * The error icon is placed directly because setClearIconVisible would hide it once clearable
     * is false. The next focus or text change runs updateClearIcon and removes it.
     */
    public void onError() {
        setClearable(false);
        Drawable drawable = getResources().getDrawable(AppResources11.DrawableRes.icon_common_error);
        setDrawable(drawable);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }


    public void onNormal() {
        setClearable(true);
        initClearIcon();
    }

}
