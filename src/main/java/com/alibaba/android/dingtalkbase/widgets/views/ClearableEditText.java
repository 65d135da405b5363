/*
 * An EditText that shows a clear icon in the right compound drawable slot while it has focus,
 * holds text and clearing is allowed. Releasing a touch over the icon empties the text and calls
 * OnClearListener. The view registers itself through super as its own touch and focus listener.
 * The public setters only store the caller's listeners, which onTouch and onFocusChange forward
 * to, and a text watcher added at init keeps the icon in step with the text while focused.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import taurus.TextChangeWatcher;

public class ClearableEditText extends EditText implements OnFocusChangeListener, OnTouchListener, TextChangeWatcher.OnTextChangedListener {
    private Drawable clearDrawable;
    private OnFocusChangeListener focusChangeListener;
    private OnTouchListener touchListener;
    private OnClearListener listener;
    /**
     * When false, setClearIconVisible always hides the icon.
     */
    private boolean clearable = true;


    public void setListener(OnClearListener listener) {
        this.listener = listener;
    }

    public ClearableEditText(Context context) {
        super(context);
        this.initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initClearIcon();
    }

    /**
     * The caller's listener is stored rather than installed so this view stays the real touch
     * listener; onTouch calls it for touches outside the icon.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.getCompoundDrawables()[2] != null) {
            // The hit area is the icon width plus 20 px left of the right padding: with width 400,
            // padding 16 and a 48 px icon, any x above 316 counts. Index 2 of getCompoundDrawables
            // is the right drawable, so this runs only while the icon is shown.
            boolean touchable = event.getX() > (float)(this.getWidth() - this.getPaddingRight() - this.clearDrawable.getIntrinsicWidth()) - 20.0F;
            if (touchable) {
                // The text clears only on release. Down and move events in the hit area are still
                // consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                    if (this.listener != null) {
                        this.listener.onClear();
                    }
                }

                return true;
            }
        }

        // Returning false when no delegate is set lets EditText handle the touch normally.
        return this.touchListener != null && this.touchListener.onTouch(v, event);
    }

    /**
     * Gaining focus shows the icon only for non-empty text, and losing focus always hides it; the
     * caller's listener runs afterwards.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.setClearIconVisible(!TextUtils.isEmpty(this.getText()));
        } else {
            this.setClearIconVisible(false);
        }

        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(v, hasFocus);
        }

    }

    @Override
    public void onTextChanged(EditText editText, String text) {
        // Text changes while unfocused leave the icon alone; onFocusChange sets it when focus
        // arrives.
        if (this.isFocused()) {
            this.setClearIconVisible(!TextUtils.isEmpty(text));
        }

    }

    public void setClearAble(boolean clearable) {
        this.clearable = clearable;
        if (this.isFocused()) {
            this.setClearIconVisible(!TextUtils.isEmpty(this.getText().toString()));
        }
    }

    public boolean isClearAble() {
        return this.clearable;
    }

    private void initClearIcon() {
        // A right drawable from XML becomes the clear icon; otherwise a drawable is loaded by a
        // fixed resource id.
        this.clearDrawable = this.getCompoundDrawables()[2];
        if (this.clearDrawable == null) {
            this.clearDrawable = this.getResources().getDrawable(17301560);
        }

        // setCompoundDrawables does not size drawables, so bounds are set here, 4 px larger than
        // the intrinsic size in each direction.
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth()+4, this.clearDrawable.getIntrinsicHeight()+4);

        this.setClearIconVisible(false);
        // super is needed because this class's overrides only store listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        this.addTextChangedListener(new TextChangeWatcher(this, this));
    }

    protected void setClearIconVisible(boolean visible) {
        boolean v = this.clearable && visible;
        Drawable right = v ? this.clearDrawable : null;
        // Keeps the other three compound drawables in place and swaps only the right one.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], right, this.getCompoundDrawables()[3]);
    }

    public void setClearDrawable(Drawable clearDrawable) {
        // Null is ignored. The new drawable appears the next time visibility is set, and a
        // currently shown old icon stays until then.
        if (clearDrawable != null) {
            this.clearDrawable = clearDrawable;
            this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth()+4, this.clearDrawable.getIntrinsicHeight()+4);
        }
    }

    public interface OnClearListener {
        void onClear();
    }
}
