/*
 * EditText that starts masked and shows an eye icon as its right-hand compound drawable; touching
 * that icon switches between masked and plain text. setPasswordVisible swaps the transformation
 * method and the icon together and moves the cursor to the end.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import taurus.ResIds;

public class PasswordSwitchEditText extends AppCompatEditText {
    private Drawable eyeDrawable;
    private boolean passwordVisible = false;

    public PasswordSwitchEditText(Context context) {
        this(context, null);
    }

    public PasswordSwitchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, ResIds.attr.editTextStyle);
    }

    public PasswordSwitchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPasswordState();
    }

    public void setEyeDrawable(Drawable drawable) {
        if (drawable != null) {
            this.eyeDrawable = drawable;
            // Bounds are the intrinsic size plus 4 pixels each way, so a 48 by 48 icon is drawn at
            // 52 by 52, because setCompoundDrawables uses each drawable's bounds as given.
            this.eyeDrawable.setBounds(0, 0, this.eyeDrawable.getIntrinsicWidth() + 4, this.eyeDrawable.getIntrinsicHeight() + 4);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCompoundDrawables()[2] != null) {
            // A touch on the right-hand eye icon toggles password visibility
            boolean isTouch = event.getX() > (float) (this.getWidth() - this.getPaddingRight() - this.eyeDrawable.getIntrinsicWidth() - 20);

            if (isTouch) {
                // Toggles only on ACTION_UP. Down and move events in the zone are still consumed,
                // so the base handler never sees them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setPasswordVisible(!this.passwordVisible);
                }

                return true;
            }
        }

        // Exceptions from the base handler are swallowed, and the event is reported as not
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Throwable e) {
            return false;
        }
    }

    public void setPasswordVisible(boolean visible) {
        if (visible) {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Drawable drawable = this.getResources().getDrawable(ResIds.drawable.icon_eye);
            this.setEyeIcon(drawable);
            // Places the cursor after the last character, or at 0 when the text is null.
            this.setSelection(this.getText() != null ? this.getText().length() : 0);
            this.passwordVisible = true;
        } else {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Drawable drawable = this.getResources().getDrawable(ResIds.drawable.ic_icon_eye_close_line);
            this.setEyeIcon(drawable);
            this.setSelection(this.getText() != null ? this.getText().length() : 0);
            this.passwordVisible = false;
        }

    }

    /**
     * Called from the constructor, so every instance starts masked with the closed-eye icon.
     */
    private void initPasswordState() {
        this.setPasswordVisible(false);
    }

    private void setEyeIcon(Drawable drawable) {
        this.setEyeDrawable(drawable);
        // Replaces only the right-hand slot, keeping the left, top and bottom drawables.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], drawable, this.getCompoundDrawables()[3]);
    }
}
