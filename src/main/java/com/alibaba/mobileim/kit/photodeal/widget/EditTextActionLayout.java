/*
 * Overlays a single-line text field that starts hidden. onBeginAddText applies the given colour,
 * clears the field, shows the layout and asks for the soft keyboard. Colour picks from a
 * ColorPickBox change the text colour while the user types. notifyFinishEdit reads and trims the
 * text, hides the layout and the keyboard, and passes any non-empty text with the current colour
 * to the StopAddTextListener.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The text entry of the photo editor: shown when a text is begun, it hands the typed text and
 * colour to its listener when the edit finishes (the keyboard's done key or notifyFinishEdit).
 */
public class EditTextActionLayout extends FrameLayout implements BeginAddTextListener,
        ColorPickBox.ColorPickListener {


    private final EditText editText;
    private StopAddTextListener stopAddTextListener;
    /**
     * This is the colour handed on with the text: the latest value from onColorPicked or
     * onBeginAddText.
     */
    private int color = Color.WHITE;

    public EditTextActionLayout(Context context) {
        this(context, null);
    }

    public EditTextActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setBackgroundColor(0x66000000);
        editText.setTextColor(color);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(true);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action finishes the edit; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyFinishEdit();
                    return true;
                }
                return false;
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layout stays hidden until onBeginAddText, and notifyFinishEdit relies on this
        // visibility to tell whether an edit is under way.
        setVisibility(GONE);
    }

    public void setmStopAddTextListener(StopAddTextListener listener) {
        this.stopAddTextListener = listener;
    }

    @Override
    public void onColorPicked(int color) {
        this.color = color;
        editText.setTextColor(color);
    }

    @Override
    public void onBeginAddText(int color) {
        onColorPicked(color);
        editText.setText("");
        setVisibility(VISIBLE);
        // Focus is requested first because showSoftInput acts on the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Ends an edit under way: the text typed (if any) goes to the listener and the entry hides. */
    public void notifyFinishEdit() {
        // Visibility doubles as the in-edit flag, so a second call, such as the done key followed
        // by an outside call, does nothing.
        if (getVisibility() != VISIBLE) {
            return;
        }
        String text = editText.getText().toString().trim();
        editText.setText("");
        setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Whitespace-only input trims to an empty string and is dropped, so "  " sends nothing to
        // the listener.
        if (stopAddTextListener != null && text.length() > 0) {
            stopAddTextListener.onStopAddText(text, color);
        }
    }
}
