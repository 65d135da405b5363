/*
 * Base for form rows built around an editable text field with a label and an alert line. Tapping
 * the row calls startInputting, which makes the field focusable, focuses it and moves the cursor
 * to the end. Losing focus calls endInputting, which makes the field unfocusable again, and then
 * runs the optional TextChecker to show or hide the alert. Any text edit hides a showing alert.
 * Subclasses supply the edit text and alert views plus the expand, collapse and animation-reset
 * steps, and they extend the start and end steps to drive the label.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkui.form.AbstractFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import taurus.KeyboardUtils2;
import taurus.UiResource;

public abstract class AbstractInputFormView extends AbstractFormView {

    /**
     * Returns true when the text is acceptable; a false result makes the row show the alert text
     * when the field loses focus.
     */
    public interface TextChecker {
        boolean check(String text);
    }

    protected AbstractEditText mAbstractEditText;
    protected AbstractTextView mAlert;
    protected TextChecker mTextCheckListener;
    protected String mAlertText;

    protected boolean mHasHint = false;
    protected boolean hasTextCheckListener = false;
    /**
     * True only between showAlert and the next dismissAlert, so text changes clear the alert only
     * while it is visible.
     */
    private boolean alertShowing = false;

    public AbstractInputFormView(Context context) {
        super(context);
        initView(null);
    }

    public AbstractInputFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractInputFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Uses mAbstractEditText right away, so findViews must already have assigned it by the time a
     * constructor reaches this call; attrs is null when called from the one-argument constructor.
     */
    private void initView(AttributeSet attr) {
        readAttributes(attr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputting(true);
            }
        });

        mAbstractEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onInputFocusChange(hasFocus);
            }
        });

        mAbstractEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AbstractInputFormView.this.onTextChanged(s);
            }
        });
    }

    /**
     * On focus loss the field is closed first and then checked; the check runs only after
     * setTextCheckListener, and its result decides between showing mAlertText and dismissing the
     * alert.
     */
    protected void onInputFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            endInputting(true);
            if (hasTextCheckListener) {
                if (!isTextValid()) {
                    showAlert(mAlertText);
                } else {
                    dismissAlert();
                }
            }
        } else {
            // Gaining focus by any route opens the soft keyboard for the field.
            KeyboardUtils2.showSoftInput(getContext(), mAbstractEditText);
        }
    }

    /**
     * Runs after every edit, so an error shown by the last check disappears as soon as the user
     * changes the text.
     */
    protected void onTextChanged(Editable s) {
        if (alertShowing) {
            dismissAlert();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        mAbstractEditText = getEditTextInParent();
        mAlert = getAlertViewInParent();
    }

    protected abstract AbstractEditText getEditTextInParent();

    protected abstract AbstractTextView getAlertViewInParent();

    protected void startInputting(boolean withAnimation) {
        mAbstractEditText.setFocusable(true);
        mAbstractEditText.setFocusableInTouchMode(true);
        mAbstractEditText.requestFocus();
        // The cursor goes after the last character, e.g. to index 5 for a 5-character text.
        mAbstractEditText.setSelection(mAbstractEditText.getText().length());
    }

    /**
     * With selection reset to 0 and focusability turned off, the field can be focused again only
     * through startInputting.
     */
    protected void endInputting(boolean withAnimation) {
        mAbstractEditText.setSelection(0);
        mAbstractEditText.clearFocus();
        mAbstractEditText.setFocusable(false);
        mAbstractEditText.setFocusableInTouchMode(false);
    }

    protected abstract void expand(boolean withAnimation);

    protected abstract void collapse(boolean withAnimation);

    /**
     * Only reached when hasTextCheckListener is true, which setTextCheckListener sets together
     * with the checker, so the checker is present here.
     */
    private boolean isTextValid() {
        String text = getText();
        return mTextCheckListener.check(text);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractInputFormView);
        String hint = typedArray.getString(UiResource.styleable.AbstractInputFormView_android_hint);
        // -1 marks an integer attribute as not set, so only attributes present in XML override the
        // edit text's defaults.
        int type = typedArray.getInt(UiResource.styleable.AbstractInputFormView_android_inputType, -1);
        int maxEms = typedArray.getInt(UiResource.styleable.AbstractInputFormView_android_maxEms, -1);
        String digits = typedArray.getString(UiResource.styleable.AbstractInputFormView_android_digits);
        // Recycled before the setters run; the values have already been copied into locals.
        typedArray.recycle();
        if (hint != null) {
            setHint(hint);
        }
        if (type != -1) {
            setInputType(type);
        }
        if (digits != null) {
            setDigits(digits);
        }
        if (maxEms != -1) {
            setMaxEms(maxEms);
        }
    }

    private void setMaxEms(int maxEms) {
        mAbstractEditText.setMaxEms(maxEms);
    }

    public void setTextCheckListener(String alertText, TextChecker textCheckObject) {
        mAlertText = alertText;
        mTextCheckListener = textCheckObject;
        hasTextCheckListener = true;
    }

    public void setInputType(int type) {
        mAbstractEditText.setInputType(type);
    }

    /**
     * DigitsKeyListener accepts only the characters in the given string, e.g. "0123456789" limits
     * typing to decimal digits; it replaces whatever key listener the field had.
     */
    public void setDigits(String digits) {
        KeyListener digitsKeyListener = DigitsKeyListener.getInstance(digits);
        mAbstractEditText.setKeyListener(digitsKeyListener);
    }

    public void setHint(String hint) {
        // Null and empty hints both clear the hint and record mHasHint as false.
        if (TextUtils.isEmpty(hint)) {
            mAbstractEditText.setHint("");
            mHasHint = false;
        } else {
            mAbstractEditText.setHint(hint);
            mHasHint = true;
        }
    }

    public void showAlert(String alert) {
        alertShowing = true;
        mAlert.setText(alert);
        mAlert.setVisibility(VISIBLE);
    }

    public void dismissAlert() {
        alertShowing = false;
        mAlert.setText("");
        mAlert.setVisibility(GONE);
    }

    /**
     * Wraps the update in the full start and end cycle so the focus listener and subclass hooks
     * run and the label ends in the state that matches the new text; the text watcher also clears
     * any showing alert.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.startInputting();
        mAbstractEditText.setText(text);
        this.endInputting();
    }

    /**
     * Sets the text directly without the focus cycle, so subclass label state is not updated; does
     * nothing if findViews has not yet assigned the field.
     */
    public void setEditText(String text) {
        if (text == null) {
            text = "";
        }
        if (mAbstractEditText != null) {
            mAbstractEditText.setText(text);
        }
    }

    public void startInputting() {
        this.startInputting(false);
    }

    public void endInputting() {
        this.endInputting(false);
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        mAbstractEditText.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return this.mAbstractEditText.getText().toString();
    }

    /**
     * The cast requires the subclass layout to supply a FormLabelTextView as the label; any other
     * type throws ClassCastException.
     */
    protected FormLabelTextView getLabel() {
        return (FormLabelTextView) mLabel;
    }

    protected DtRedAsteriskView getMustFillIndicator() {
        return (DtRedAsteriskView) mMustFillIndicator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets subclasses stop running label animations once the view leaves the window.
        resetAnimation();
    }

    protected abstract void resetAnimation();
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mAbstractEditText.setEnabled(enabled);
        mAlert.setEnabled(enabled);
    }
}
